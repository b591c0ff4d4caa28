/*
 * A toast with a custom layout showing an icon and a message, placed 100dp above the screen
 * center. Callers fill it with makeText and then show it.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.PlatformUtil;

public class VToast extends Toast {

    private Context mContext;
    private View mContentView;

    public VToast(Context context) {
        super(context);
        this.mContext = context;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_toast, null);
        setView(mContentView);
        // With CENTER gravity a negative y offset moves the toast up; 100dp is converted to pixels
        // first.
        setGravity(Gravity.CENTER, 0, 0 - PlatformUtil.dip2px(100f));
    }

    /**
     * An instance method, separate from the static Toast.makeText. A null or empty string keeps
     * the previous text, imageId must be a valid drawable resource, and it returns this so show
     * can be chained.
     */
    public VToast makeText(String str, int imageId) {
        if (str != null && !"".equals(str)) {
            TextView textView = (TextView) mContentView.findViewById(R.id.message_tv);
            textView.setText(str);
        }
        ImageView imageView = (ImageView) mContentView.findViewById(R.id.icon_iv);
        imageView.setImageDrawable(mContext.getResources().getDrawable(imageId));
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
