/*
 * Shrinks a single-line text view's font until its text fits the width inside the paddings,
 * refitting whenever the text or the width changes.
 */
package com.zallevan.vcall.view.autoFixTextView;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字过长时自动缩小字号以放下全部文字（最小8sp）
 */
public class AutofitTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;
    private float maxTextSize;
    private TextPaint fitPaint;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taken once, in pixels, as the upper bound: the smaller sizes refitting sets later never
        // lower it.
        maxTextSize = getTextSize();
        // Separate paint, so measuring trial sizes leaves the drawing paint alone.
        fitPaint = new TextPaint(getPaint());
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height-only changes keep the current size.
        if (w != oldw) {
            refitText(w);
        }
    }

    private void refitText(int viewWidth) {
        // called from the super constructor before fitPaint is set
        if (fitPaint == null || viewWidth <= 0) {
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        float size = maxTextSize;
        fitPaint.setTextSize(size);
        // Steps of one pixel: from 40px it tries 39, 38 and so on, stopping at the first size that
        // fits or once the size is at or below the 8sp floor.
        while (size > minSize && fitPaint.measureText(text) > available) {
            size -= 1f;
            fitPaint.setTextSize(size);
        }
        // If the last step went below the floor, for example from 16.5px to 15.5px with a 16px
        // floor, the floor is used.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
    }
}
