/*
 * MeetingAttendGridView that, once given its enclosing ScrollView, stops that ScrollView from
 * intercepting touches for the length of each gesture.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 放在ScrollView中的参会人显示：手指在本控件上时外层ScrollView不拦截触摸，使本控件自己能滚动
 */
public class MeetingAttendGridViewInnerScroll extends MeetingAttendGridView {

    private ScrollView parentScrollView;

    public MeetingAttendGridViewInnerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentScrollView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This is set on the first touch so the outer ScrollView cannot take over a
                    // drag that starts here. It is cleared when the gesture ends or is cancelled,
                    // so the outer view scrolls normally again. Without a parent set, touches pass
                    // through unchanged.
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parentScrollView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
