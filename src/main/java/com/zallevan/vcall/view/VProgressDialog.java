/*
 * A loading dialog that inflates fresh content on each show. The window is 180dp wide, undimmed
 * and transparent, and holds an animated image and an optional message stored by setTitle.
 */
package com.zallevan.vcall.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.PlatformUtil;

/**
 * 描述：自定义提示框
 */
public class VProgressDialog extends AlertDialog {

    private CharSequence mTitle;

    private Activity mActivity;

    private View mContentView;

    public VProgressDialog(Context context) {
        super(context);
        // The context must be an Activity, otherwise the cast throws ClassCastException; its
        // inflater is used in show.
        mActivity = (Activity) context;
    }


    public VProgressDialog(Context context, int theme) {
        super(context, theme);
        mActivity = (Activity) context;
    }


    public VProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mActivity = (Activity) context;
    }

    /**
     * Only stores the text, which the next show puts into message_tv instead of the dialog title.
     */
    @Override
    public void setTitle(CharSequence title){
        this.mTitle = title;
    }

    @Override
    public void show() {
        // The dialog is shown first, and then its window attributes and content are set; each show
        // inflates a new view.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = PlatformUtil.dip2px(180f);
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_progress_dialog, (ViewGroup) getWindow().getDecorView(), false);
        // A null or empty title keeps the layout's default message text.
        if (mTitle != null && !"".equals(mTitle)) {
            TextView textView = (TextView) mContentView.findViewById(R.id.message_tv);
            textView.setText(mTitle);
        }

        ImageView imageView = (ImageView) mContentView.findViewById(R.id.progress_iv);
        // progress_iv's drawable must be an AnimationDrawable; it is started only when not already
        // running.
        AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
        if (!ad.isRunning()) {
            ad.start();
        }
        setContentView(mContentView);
    }
}
