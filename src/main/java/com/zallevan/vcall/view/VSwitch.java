/*
 * Plain Switch subclass with only the constructor used for XML inflation; SlideSwitch extends it.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关控件
 */
public class VSwitch extends Switch {

    public VSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
