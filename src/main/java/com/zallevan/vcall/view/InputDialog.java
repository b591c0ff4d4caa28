/*
 * A dialog with a title, one text field and confirm and cancel buttons, built through the nested
 * Builder and reporting back through OnValueSetListener. The Builder constructor creates the
 * dialog and inflates its content right away, so setTitle, setInitValue and setInputType act on
 * views that already exist and can be chained before show. Confirm passes the current text to
 * onSet and closes the dialog only if onSet returns true. The cancel button, the back key and a
 * touch outside all go through the dialog's cancel path, which reports onCancel.
 */
package com.zallevan.vcall.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;

public class InputDialog extends Dialog {

    public InputDialog(Context context) {
        super(context);
    }

    public InputDialog(
            Context context, int theme) {
        super(context, theme);
    }

    public InputDialog(Context context, boolean cancelable,
                       OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /*
    * 输入弹窗构建器（带标题、输入框和2个按钮）
    */
    public static class Builder {
        private Context mContext;
        private InputDialog dialog;
        private EditText editText;
        /**
         * Set by createContentView while the constructor runs; setTitle looks up the title view
         * through it.
         */
        private RelativeLayout layout = null;
        /**
         * Overwritten by setInputType, which also applies the new value to the edit text.
         */
        private int inputType = 8192;
        private OnValueSetListener mOnValueSetListener;
        /**
         * Builds the whole dialog at once, so editText and layout are non-null before any setter
         * runs.
         */
        public Builder(Context context) {
            this.mContext = context;
            dialog = new InputDialog(context);
            init();
        }

        private void init() {
            // createContentView also stores the inflated view in the layout field, so this local
            // and the field are the same object.
            RelativeLayout layout = createContentView();
            // 无title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 自定义内容
            dialog.setContentView(layout);
            // 设置背景
            dialog.getWindow().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tras_parent_sharp));
            // 点击外部取消
            dialog.setCanceledOnTouchOutside(true);
            // 按返回键取消
            dialog.setCancelable(true);
            // 取消监听
            dialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // With no listener set, cancelling just closes the dialog.
                    if (mOnValueSetListener != null) {
                        mOnValueSetListener.onCancel();
                    }
                }
            });
            // 弹出输入法
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        public Builder setOnValueSetListener(OnValueSetListener onValueSetListener) {
            this.mOnValueSetListener = onValueSetListener;
            return this;
        }

        /**
         * Fills the field and puts the cursor after the last character; for "abc" the selection
         * goes to index 3, so typing appends.
         */
        public Builder setInitValue(String value) {
            // 初始设置
            editText.setText(value);
            editText.setSelection(editText.getText().length());
            return this;
        }

        public Builder setTitle(String title) {
            TextView titleTv = (TextView) layout.findViewById(R.id.title_tv);
            titleTv.setText(title);
            return this;
        }

        public Builder setTitle(int res) {
            setTitle(mContext.getString(res));
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            editText.setInputType(inputType);
            return this;
        }

        /**
         * The builder keeps a single dialog, so showing it again after a dismiss brings back the
         * same views with their current text.
         */
        public void show() {
            dialog.show();
        }

        private RelativeLayout createContentView() {
            layout = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_input_dialog,
                    null);
            editText = (EditText) layout.findViewById(R.id.input_et);
            // Focus on the field, together with the visible soft-input mode set in init, opens the
            // keyboard on this field when the dialog shows.
            editText.requestFocus();
            // 确认
            layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, confirm does nothing and the dialog stays open.
                    if (mOnValueSetListener != null) {
                        String valueStr = editText.getText().toString();
                        // Returning false keeps the dialog open, for example so the listener can
                        // reject an empty value and let the user correct it.
                        if(mOnValueSetListener.onSet(valueStr)) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            // 取消
            layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses cancel rather than dismiss so the cancel listener set in init fires and
                    // onCancel is reported.
                    dialog.cancel();
                }
            });
            return layout;
        }
    }

    /**
     * onSet returns whether the dialog should close; onCancel covers the cancel button, the back
     * key and a touch outside.
     */
    public interface OnValueSetListener {
        public boolean onSet(String value);

        public void onCancel();
    }
}
