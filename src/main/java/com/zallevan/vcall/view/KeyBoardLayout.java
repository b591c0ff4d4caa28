/*
 * Root layout that treats a height change as the soft keyboard opening or closing, and tells its
 * listener.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：高度变化时判断软键盘弹出(-3)或收起(-2)并通知监听器
 */
public class KeyBoardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface OnKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private OnKybdsChangeListener mListener;

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(OnKybdsChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the first layout (oldh 0) is not a keyboard change
        if (oldh == 0 || h == oldh || mListener == null) {
            return;
        }
        // A shrink, such as 1800 to 1000 pixels, reports KEYBOARD_STATE_SHOW, and growing back
        // reports KEYBOARD_STATE_HIDE. Width-only changes report nothing.
        mListener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }
}
