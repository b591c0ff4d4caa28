/*
 * Two-option toggle built from two RadioButtons in an inflated layout. A click on either button
 * goes through setChecked, which sets every button's state and notifies the listener.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zallevan.vcall.R;

/**
 * 两个选项的切换按钮组，下标0和1
 */
public class SwitchGroupView extends LinearLayout {

    public interface OnCheckChange {
        void onCheck(int index);
    }

    private RadioButton[] buttons;
    private OnCheckChange mOnCheckChange;

    public SwitchGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View child = LayoutInflater.from(getContext()).inflate(R.layout.view_switch_group, this, false);
        addView(child);
        buttons = new RadioButton[]{
                (RadioButton) child.findViewById(R.id.view_switch_group_0),
                (RadioButton) child.findViewById(R.id.view_switch_group_1)};
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(index);
                }
            });
        }
    }

    public void setText(String text, int index) {
        // Index must be 0 or 1, and any other value throws ArrayIndexOutOfBoundsException.
        buttons[index].setText(text);
    }

    /**
     * 选中一项并通知监听器（再次选中同一项也会通知）
     */
    public void setChecked(int index) {
        // Every button is set explicitly, so only the matching one ends up checked. An index
        // outside 0..1, such as 2, unchecks both and is still passed to the listener.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setChecked(i == index);
        }
        if (mOnCheckChange != null) {
            mOnCheckChange.onCheck(index);
        }
    }

    public void setOnCheckChange(OnCheckChange onCheckChange) {
        this.mOnCheckChange = onCheckChange;
    }
}
