/*
 * Empty-list placeholder whose click asks the given PullToRefreshListView to start refreshing. The
 * text and the list are fixed at construction.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.StringUtil;

/**
 * 列表无数据时显示的提示，点击后重新刷新列表
 */
public class NoDataView extends LinearLayout {

    private PullToRefreshListView mListView;

    /**
     * @param text 提示文字，为空时显示默认提示
     */
    public NoDataView(Context context, PullToRefreshListView listView, String text) {
        super(context);
        mListView = listView;
        View child = LayoutInflater.from(context).inflate(R.layout.view_no_data, this, false);
        addView(child);
        // Blank or whitespace-only text, as judged by StringUtil.isNotBlank, keeps the text set in
        // the layout.
        if (StringUtil.isNotBlank(text)) {
            ((TextView) child.findViewById(R.id.view_no_data_tv)).setText(text);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list is allowed, and the click then does nothing.
                if (mListView != null) {
                    mListView.setRefreshing();
                }
            }
        });
    }
}
