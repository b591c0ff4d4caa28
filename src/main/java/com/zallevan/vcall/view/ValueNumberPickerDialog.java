/*
 * Holds settings for a numeric picker dialog through a chained Builder: total text length, number
 * of decimal places and a starting value. It also defines the callback interface for reporting a
 * confirmed value or a cancel.
 */
package com.zallevan.vcall.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 描述：自定义数值选择器
 */
public class ValueNumberPickerDialog extends Dialog {

    /**
     * Defaults for the builder: 4 characters in total, 2 decimal places and a starting value of
     * 1000.
     */
    private static final int DEFAULT_LENGTH = 4;
    private static final int DEFAULT_DEC_LENGTH = 2;
    private static final double DEFAULT_INIT_NUMBER_VALUE = 1000;

    private OnNumberSetListener mOnNumberSetListener;

    public ValueNumberPickerDialog(Context context) {
        super(context);
    }

    public ValueNumberPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ValueNumberPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A non-static inner class, so it is created from an existing dialog as picker.new
     * Builder(activity); it then builds its own dialog from the activity.
     */
    public class Builder {

        private int length = DEFAULT_LENGTH;

        private int decLength = DEFAULT_DEC_LENGTH;

        private double initValue = DEFAULT_INIT_NUMBER_VALUE;

        private ValueNumberPickerDialog dialog;

        public Builder(Activity activity) {
            dialog = new ValueNumberPickerDialog(activity);
        }

        /**
         * 设置文本总长度
         */
        public Builder setLength(int value) {
            this.length = value;
            return this;
        }

        /**
         * 设置小数位数
         */
        public Builder setDecLength(int value) {
            this.decLength = value;
            return this;
        }

        /**
         * 默认值
         */
        public Builder setDefaultValue(double value) {
            this.initValue = value;
            return this;
        }

        /**
         * 绑定监听器
         */
        public Builder setOnNumberSetListener(OnNumberSetListener onNumberSetListener) {
            // Writes the field of the enclosing dialog that created this builder, not the one held
            // in dialog.
            mOnNumberSetListener = onNumberSetListener;
            return this;
        }

        /**
         * 展示
         */
        public Builder show() {
            return null;
        }

    }

    /**
     * 点击确定/取消回调
     */
    public interface OnNumberSetListener {

        /**
         * 确定
         */
        public void onSet(double value);

        /**
         * 取消
         */
        public void onCancel();

    }
}
