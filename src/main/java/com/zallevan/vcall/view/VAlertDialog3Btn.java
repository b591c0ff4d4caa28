/*
 * A three-button variant of VAlertDialog whose builder inflates a layout with an extra middle
 * button. That button is wired like the others: dismiss, then call the listener stored by
 * setThirdButton.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zallevan.vcall.R;

public class VAlertDialog3Btn extends VAlertDialog {

    public VAlertDialog3Btn(Context context) {
        super(context);
    }

    public VAlertDialog3Btn(Context context, int theme) {
        super(context, theme);
    }

    public VAlertDialog3Btn(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder extends VAlertDialog.Builder {

        protected Button middleBtn;
        protected View.OnClickListener middleBtnListener;

        public Builder(Context context) {
            super(context);
        }

        /**
         * Called from the base Builder constructor, so it runs before this builder's constructor
         * body; createContentView has already stored the three-button layout in layout.
         */
        protected void init() {
            super.init();
            // The layout needs a middle id besides the confirm, cancel and title_tv ids the base
            // builder uses.
            middleBtn = (Button) layout.findViewById(R.id.middle);
            middleBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (middleBtnListener != null) {
                        middleBtnListener.onClick(v);
                    }
                }
            });
        }

        /**
         * The narrowed return type keeps chaining on this builder; setTitle(String) and the two
         * base button setters still return the base type, so setThirdButton must come before them
         * in a chain.
         */
        @Override
        public VAlertDialog3Btn.Builder setTitle(int stringRes) {

            super.setTitle(stringRes);
            return this;
        }

        public VAlertDialog3Btn.Builder setThirdButton(String caption,
                                                       View.OnClickListener listener) {
            middleBtn.setText(caption);
            middleBtnListener = listener;
            return this;
        }

        /**
         * Called by the base init in place of the base version, so this layout becomes the dialog
         * content.
         */
        protected RelativeLayout createContentView() {

            LayoutInflater inflater = (LayoutInflater)mContext.
                                           getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflater.inflate(
                    R.layout.v_alert_dialog_3_btn, null);
            return layout;
        }
    }
}
