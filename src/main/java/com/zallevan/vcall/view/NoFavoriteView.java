/*
 * Placeholder shown when there are no favorite contacts. It inflates a fixed layout and, when
 * clicked, starts a refresh on the given PullToRefreshListView, doing nothing if that list is
 * null.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevan.vcall.R;

/**
 * 常用联系人为空时列表的表头提示，点击后重新刷新列表
 */
public class NoFavoriteView extends LinearLayout {

    private PullToRefreshListView mListView;

    public NoFavoriteView(Context context, PullToRefreshListView listView) {
        super(context);
        mListView = listView;
        addView(LayoutInflater.from(context).inflate(R.layout.view_no_favorite, this, false));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    mListView.setRefreshing();
                }
            }
        });
    }
}
