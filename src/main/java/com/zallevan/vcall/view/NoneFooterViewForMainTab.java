/*
 * Empty list footer with full width and a fixed height taken from the view_main_tab_height
 * dimension, given as list-row layout params.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.zallevan.vcall.R;

/**
 * 主界面列表的空白表尾，高度与底部切换栏相同，使最后一行不被切换栏挡住
 */
public class NoneFooterViewForMainTab extends View {

    public NoneFooterViewForMainTab(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.view_main_tab_height)));
    }
}
