/*
 * Connectivity banner. The constructor inflates its layout, registers a receiver for connectivity
 * broadcasts and sets visibility from the current network, and each broadcast checks the network
 * again. Visibility holds the state: the OnStatusChange listener hears only real transitions, plus
 * one immediate report when it is set. The receiver stays registered until destroy is called, and
 * a click opens NoConnectDesActivity only while the action arrow is visible.
 */
package com.zallevan.vcall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.main.activity.NoConnectDesActivity;

/**
 * 网络未连接提示条：监听网络状态，无网络时显示，有网络时隐藏；点击打开无网络说明页面
 */
public class NoConnectView extends RelativeLayout {

    public interface OnStatusChange {
        /**
         * @param show true 无网络，提示条显示
         */
        void onChange(boolean show);
    }

    private OnStatusChange mOnStatusChange;
    private View actionView;
    /**
     * Guards destroy so the receiver is unregistered at most once, since unregistering a receiver
     * that is not registered throws.
     */
    private boolean registered = false;

    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshStatus();
        }
    };

    public NoConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View child = LayoutInflater.from(getContext()).inflate(R.layout.view_no_connect, this, false);
        addView(child);
        actionView = child.findViewById(R.id.view_no_connect_action_iv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideAction hides this arrow, which also turns the click into a no-op.
                if (actionView.getVisibility() == VISIBLE) {
                    getContext().startActivity(new Intent(getContext(), NoConnectDesActivity.class));
                }
            }
        });
        getContext().registerReceiver(connectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
        setVisibility(isConnected() ? GONE : VISIBLE);
    }

    /**
     * 标题后追加的未连接提示
     */
    public static String getTip() {
        return BaseApp.getContext().getString(R.string.view_no_connect_tip);
    }

    /**
     * 设置后立即按当前网络状态回调一次
     */
    public void setOnStatusChange(OnStatusChange onStatusChange) {
        this.mOnStatusChange = onStatusChange;
        if (mOnStatusChange != null) {
            // The report reads the current visibility, so it matches the last broadcast or the
            // constructor's check rather than a fresh query.
            mOnStatusChange.onChange(getVisibility() == VISIBLE);
        }
    }

    /**
     * 隐藏右侧箭头，点击不再打开说明页面（通话界面中使用）
     */
    public void hideAction() {
        actionView.setVisibility(GONE);
    }

    /**
     * 停止监听网络状态，所在页面销毁时调用
     */
    public void destroy() {
        if (registered) {
            registered = false;
            getContext().unregisterReceiver(connectReceiver);
        }
    }

    private void refreshStatus() {
        boolean show = !isConnected();
        // The change is computed before setVisibility, so repeated broadcasts with the same
        // connectivity do not notify the listener again.
        boolean changed = show != (getVisibility() == VISIBLE);
        setVisibility(show ? VISIBLE : GONE);
        if (changed && mOnStatusChange != null) {
            mOnStatusChange.onChange(show);
        }
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no active network counts as disconnected.
        return info != null && info.isConnected();
    }
}
