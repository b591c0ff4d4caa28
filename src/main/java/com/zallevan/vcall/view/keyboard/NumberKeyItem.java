/*
 * Builds one dial key that shows either a number with its letters or an image with a title, chosen
 * by XML attributes. Construction inflates the key layout, finds its child views and then applies
 * the attributes. A key built in code gets no attributes and keeps the layout's defaults.
 */
package com.zallevan.vcall.view.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;

/**
 * key item 可显示为图片或者数字
 * 
 * 
 */
public class NumberKeyItem extends RelativeLayout {
    private TextView numberTv;
    private TextView charTv;
    private RelativeLayout numberLayout;
    private RelativeLayout imageLayout;
    private ImageView favoriteIv;
    private TextView titleTv;

    public NumberKeyItem(Context context) {
        super(context);
        init(null);
    }

    public NumberKeyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NumberKeyItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * findViews must run before setAttrs because every setter writes into the child views it
     * finds.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 让inflate生成的View不带root属性时生成的布局的宽高才有效
        View view = layoutInflater.inflate(R.layout.number_key_item, this, false);
        addView(view);

        findViews();

        setAttrs(attrs);
    }

    private void findViews() {
        numberTv = (TextView) findViewById(R.id.number_tv);
        charTv = (TextView) findViewById(R.id.char_tv);

        numberLayout = (RelativeLayout) findViewById(R.id.number_ly);
        imageLayout = (RelativeLayout) findViewById(R.id.image_ly);

        favoriteIv = (ImageView) findViewById(R.id.favorite_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
    }

    /**
     * Reads the keyItem styleable by position, so indices 0 to 5 must match the order of its
     * entries. Missing booleans default to letters shown and image hidden, and a missing drawable
     * leaves the layout's picture in place.
     */
    private void setAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.keyItem);
            // 获取key
            setNumber(typedArray.getString(0));
            // 获取char
            setCharacter(typedArray.getString(1));
            // 获取charVisible;
            setCharVisible(typedArray.getBoolean(2, true));
            // showImage
            setShowImage(typedArray.getBoolean(3, false));
            // imageSrc
            setImageSrc(typedArray.getDrawable(4));
            // imageTitle
            setImageTitle(typedArray.getString(5));

        }
    }

    private void setImageTitle(String title) {
        titleTv.setText(title);
    }

    private void setImageSrc(Drawable drawable) {
        if (drawable != null) {
            favoriteIv.setImageDrawable(drawable);
        }
    }

    /**
     * Shows one of the two layouts: true hides the number layout and shows the image layout, and
     * false does the reverse.
     */
    private void setShowImage(boolean isShowImage) {
        numberLayout.setVisibility(isShowImage ? View.GONE : View.VISIBLE);
        imageLayout.setVisibility(isShowImage ? View.VISIBLE : View.GONE);

    }

    /**
     * Hiding uses GONE, so the letter line also gives up its space in the layout.
     */
    public void setCharVisible(boolean isCharVisible) {
        charTv.setVisibility(isCharVisible ? View.VISIBLE : View.GONE);
    }

    public void setNumber(String number) {
        numberTv.setText(number);
    }

    public void setCharacter(String character) {
        charTv.setText(character);
    }
}
