/*
 * Adds nothing to VSwitch. Its one constructor only passes the context and attributes through.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滑动开关，与VSwitch相同
 */
public class SlideSwitch extends VSwitch {

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
