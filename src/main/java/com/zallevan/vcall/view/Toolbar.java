/*
 * A title bar made from the toolbar layout: a left button that finishes the host activity, a
 * title, and a right side with a text button, an image area and a message-count badge.
 * Construction inflates the layout and finds its views. It then puts the previous activity's title
 * on the left button and applies XML attributes, so an XML left text replaces that title. The
 * public setters change the same views afterwards.
 */
package com.zallevan.vcall.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;

public class Toolbar extends RelativeLayout {

    /**
     * Filled in by findViews during construction.
     */
    public Button leftBt;
    public ImageView rightIv;
    public TextView titleTv;
    public Button rightBt;
    public RelativeLayout rightLy;
    public TextView msgCountTv;// 信息数量

    public Toolbar(Context context) {
        super(context);
        init(null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added by addView, so the layout root becomes a
        // child of this view with params generated for it.
        RelativeLayout toolbar = (RelativeLayout) inflater.inflate(R.layout.toolbar, this, false);
        addView(toolbar);
        // Must run before showPreActivityTitle and getAttrs, which write to the views it finds.
        findViews();
        showPreActivityTitle();
        getAttrs(attrs);
    }

    /**
     * 显示上一个activity的标题
     */
    private void showPreActivityTitle() {
        try {
            // The cast throws when the host is not a BaseActivity; the catch then leaves the left
            // button's text as inflated.
            BaseActivity context = (BaseActivity) getContext();
            BaseActivity preActivity = BaseActivity.getPreActivity();
            // Without a previous activity the left text stays unchanged.
            if (preActivity != null) {
                leftBt.setText(preActivity.getToolbarTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        leftBt = (Button) findViewById(R.id.toolbar_left_bt);
        rightIv = (ImageView) findViewById(R.id.toolbar_right_iv);
        rightBt = (Button) findViewById(R.id.toolbar_right_bt);
        titleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        rightLy = (RelativeLayout) findViewById(R.id.toolbar_right_ly);
        msgCountTv = (TextView) findViewById(R.id.msg_count_tv);
        // A click finishes the host; a context that is not an Activity throws ClassCastException,
        // which is swallowed, so the click does nothing.
        leftBt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    ((Activity) getContext()).finish();
                } catch (Exception e) {
                    // do nothing
                }
            }
        });
    }

    private void getAttrs(AttributeSet attrs) {
        // Programmatic construction passes null, keeping the layout's defaults and applying no
        // visibility flags.
        if (attrs == null) return;
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.toolbar);
        // Indices in the toolbar styleable: 0 title, 1 left text, 2 right text, 3 right image, 4
        // hide left icon, 5 show left button, 6 show right image, 7 show right text.
        String title = t.getString(0);
        if (title != null)
            setTitle(title);

        String leftText = t.getString(1);
        if (leftText != null)
            setLeftBtText(leftText);

        String rightText = t.getString(2);
        if (rightText != null)
            setRightBtText(rightText);

        // With no flags in XML, the left button shows and both right buttons are hidden, since
        // their defaults are true, false and false.
        boolean showLeftBt = t.getBoolean(5, true);
        showLeftBt(showLeftBt);

        boolean hideLeftBtIcon = t.getBoolean(4, false);
        if (hideLeftBtIcon)
            hideLeftBtIcon();

        boolean showRightImg = t.getBoolean(6, false);
        showRightImageBt(showRightImg);

        boolean showRightText = t.getBoolean(7, false);
        showRightTextBt(showRightText);

        int rightImgResId = t.getResourceId(3, 0);
        // A resource id of 0 means the attribute is absent, so the image stays as inflated.
        if (rightImgResId != 0)
            setRightImageSrc(t.getResourceId(3, 0));
    }

    public void setTitle(int stringId) {
        setTitle(getContext().getString(stringId));
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setRightBtText(int stringId) {
        setRightBtText(getContext().getString(stringId));
    }

    public void setRightBtText(String text) {
        rightBt.setText(text);
    }

    public void setRightImageSrc(int resId) {
        rightIv.setImageDrawable(getContext().getResources().getDrawable(resId));
    }

    public void showRightTextBt(boolean isShow) {
        rightBt.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showRightImageBt(boolean isShow) {
        rightLy.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showLeftBt(boolean isShow) {
        leftBt.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setLeftBtText(int stringId) {
        setLeftBtText(getContext().getString(stringId));
    }

    public void setLeftBtText(String text) {
        leftBt.setText(text);
    }

    public void hideLeftBtIcon() {
        // Removes all four compound drawables; no method here puts them back.
        leftBt.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 设置信息数量
     */
    public void setMsgCount(int count) {
        // Zero or negative counts use INVISIBLE, which keeps the badge's space while the text is
        // still set; e.g. 0 hides "0" and 3 shows "3".
        msgCountTv.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        msgCountTv.setText(count + "");
    }

}
