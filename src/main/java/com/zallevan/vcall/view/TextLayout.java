/*
 * Flow layout for text chips. addText appends a styled single-line TextView. onMeasure groups
 * visible children into lines that fit the available width, with mSpacing between items and
 * between lines, and onLayout places them by the same wrapping rule, each line top-aligned. Gone
 * children are skipped in both passes.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.PlatformUtil;

/**
 * 文字流式布局：每段文字一个TextView，从左到右排列，一行放不下时换行
 */
public class TextLayout extends ViewGroup {

    /**
     * Gap in pixels between neighbors on a line and between lines: 6dp, converted by
     * PlatformUtil.dip2px in init.
     */
    private int mSpacing;

    public TextLayout(Context context) {
        super(context);
        init();
    }

    public TextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mSpacing = PlatformUtil.dip2px(6f);
    }

    /**
     * 添加一段文字，返回显示它的TextView
     */
    public TextView addText(SpannableString text) {
        // Every chip gets the same 14sp size, color and background, with padding of 10dp
        // horizontally and 4dp vertically. The caller may restyle the returned view.
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView.setTextColor(getResources().getColor(R.color.text_color_black));
        textView.setBackgroundResource(R.drawable.view_text_item_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        int h = PlatformUtil.dip2px(10f);
        int v = PlatformUtil.dip2px(4f);
        textView.setPadding(h, v, h, v);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void clearText() {
        removeAllViews();
    }

    public void removeText(View view) {
        removeView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing ever wraps, and all items form one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A line breaks when the next item plus one spacing would pass maxWidth, but never
            // before its first item, so an item wider than maxWidth sits alone on its line. With
            // maxWidth 200, spacing 12 and widths 80, 80, 50, the first line grows to 80 and then
            // 172, and 172 + 12 + 50 = 234 starts a second line.
            if (lineWidth > 0 && lineWidth + mSpacing + cw > maxWidth) {
                totalHeight += lineHeight + mSpacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last line is added after the loop, so totalHeight has one spacing between lines but
        // none after the last line.
        totalHeight += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);

        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x already includes the spacing after the previous item, so this test matches the one
            // in onMeasure. An x beyond the left padding means the line is not empty.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
