/*
 * A dialog shown while waiting for a call. Each show inflates the layout, colors the start of the
 * description text and starts a rotation animation on the image. Setting the content after
 * super.show replaces the dialog's default body.
 */
package com.zallevan.vcall.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;

/**
 * 描述：自定义提示框
 */
public class VWaitingCallDialog extends AlertDialog {

    private CharSequence mTitle;

    private Activity mActivity;

    private View mContentView;

    public VWaitingCallDialog(Context context) {
        super(context);
        // The context must be an Activity, otherwise the cast throws ClassCastException; its
        // inflater is used in show.
        mActivity = (Activity) context;
    }


    public VWaitingCallDialog(Context context, int theme) {
        super(context, theme);
        mActivity = (Activity) context;
    }


    public VWaitingCallDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mActivity = (Activity) context;
    }

    @Override
    public void show() {
        super.show();
        // A new content view is inflated on every show, so the text and the animation are set up
        // again each time.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_waiting_call_dialog, (ViewGroup) getWindow().getDecorView(), false);
        TextView textView = (TextView) mContentView.findViewById(R.id.des_tv);
        initDesText(textView);
        ImageView imageView = (ImageView) mContentView.findViewById(R.id.anim_iv);
        initAnim(imageView);
        setContentView(mContentView);
    }

    /**
     * 初始化描述文案
     */
    private void initDesText(TextView textView) {
        String des = getContext().getString(R.string.waiting_call_des);
        SpannableString ss = new SpannableString(des);
        // Colors characters 0 to 3 blue; waiting_call_des must be at least 4 characters long,
        // otherwise setSpan throws IndexOutOfBoundsException.
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_color_blue)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    /**
     * 初始化旋转动画
     */
    private void initAnim(ImageView imageView) {
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.waiting_call_roate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // The LinearInterpolator gives a constant rotation rate and replaces any interpolator set
        // in the animation resource.
        operatingAnim.setInterpolator(lin);
        imageView.startAnimation(operatingAnim);
    }
}
