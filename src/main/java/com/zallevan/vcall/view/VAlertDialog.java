/*
 * A two-button confirmation dialog assembled by a nested Builder. The builder creates the dialog
 * in its constructor and inflates the content through the overridable createContentView. It wires
 * the confirm and cancel buttons so each click dismisses the dialog and then calls the listener
 * stored by setPositiveButton or setNegativeButton. Callers chain setters and then call show on
 * the builder.
 */
package com.zallevan.vcall.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;

public class VAlertDialog extends Dialog {

    public VAlertDialog(Context context) {
        super(context);
    }

    public VAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public VAlertDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        protected Context mContext;
        protected VAlertDialog dialog;
        protected RelativeLayout layout = null;
        protected Button postBtn;
        protected Button negativeBtn;
        protected View.OnClickListener postBtnListener;
        protected View.OnClickListener nativeBtnListener;

        public Builder(Context context) {
            this.mContext = context;
            // The dialog and its views exist from construction, so each setter acts on live views;
            // init runs here, before a subclass builder's constructor body.
            dialog = new VAlertDialog(context);
            init();
        }

        protected void init() {
            // createContentView must also set the layout field, which setTitle reads.
            RelativeLayout contenView = createContentView();
            // Android requires requestWindowFeature before setContentView, so this order matters.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contenView);
            dialog.getWindow().setBackgroundDrawable(
                    mContext.getResources()
                            .getDrawable(R.drawable.tras_parent_sharp));
            // Found by id in the window content, so any layout from createContentView needs
            // confirm and cancel ids.
            postBtn = (Button) dialog.findViewById(R.id.confirm);
            negativeBtn = (Button) dialog.findViewById(R.id.cancel);
            postBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listener field is read at click time, so setPositiveButton may run after
                    // init; with a null listener the click only dismisses.
                    dialog.dismiss();
                    if (postBtnListener != null) {
                        postBtnListener.onClick(v);
                    }
                }
            });
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (nativeBtnListener != null) {
                        nativeBtnListener.onClick(v);
                    }
                }
            });
            // Back and taps outside cancel the dialog; no cancel listener is set here.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }

        /**
         * Writes into the title_tv view of the layout that createContentView inflated.
         */
        public Builder setTitle(String title) {
            ((TextView) layout.findViewById(R.id.title_tv)).setText(title);
            return this;
        }

        public Builder setTitle(int stringRes) {
            setTitle(mContext.getString(stringRes));
            return this;
        }

        public Builder setPositiveButton(String caption, View.OnClickListener listener) {
            postBtn.setText(caption);
            postBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(String caption, View.OnClickListener listener) {
            negativeBtn.setText(caption);
            nativeBtnListener = listener;
            return this;
        }

        /**
         * No separate build step exists; the dialog was assembled in the constructor.
         */
        public void show() {
            dialog.show();
        }

        protected RelativeLayout createContentView() {

            LayoutInflater inflater = (LayoutInflater)mContext.
                                           getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflater.inflate(
                    R.layout.v_alert_dialog, null);
            return layout;

        }
    }
}
