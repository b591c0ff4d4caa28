/*
 * Inflates one key layout and exposes its circular image view, which ImageKeyBoard fills with a
 * favourite's photo or the add-quick-call picture.
 */
package com.zallevan.vcall.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallevan.vcall.R;
import com.zallevan.vcall.view.CircleImageView;

/**
 * key item 显示为图片
 * 
 * 
 */
public class ImageKeyItem extends RelativeLayout {
    private CircleImageView favoriteIv;

    public ImageKeyItem(Context context) {
        super(context);
        init();
    }

    public ImageKeyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageKeyItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The inflated layout must contain image_iv as a CircleImageView, or the cast in findViews
     * fails. Because inflate does not attach, addView attaches the view.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 让inflate生成的View不带root属性时生成的布局的宽高才有效
        View view = layoutInflater.inflate(R.layout.image_key_item, this, false);
        addView(view);

        findViews();

    }

    private void findViews() {
        favoriteIv = (CircleImageView) findViewById(R.id.image_iv);
    }

    /**
     * @return the favoriteIv
     */
    public CircleImageView getImageView() {
        // Returns the view found during construction; it is null if the layout has no image_iv.
        return favoriteIv;
    }

}
