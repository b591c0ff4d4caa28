/*
 * Side index bar for a sectioned contact list. init lays out one equally weighted label per
 * section title, and touch handling maps the finger's vertical position to a section index. That
 * index goes to the OnScrolling callback on down and on move, and onEnd fires on up or cancel. A
 * floating ContactScrollBarDialog shows the current section title while the gesture lasts.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.TitledContactList;
import com.zallevan.vcall.utils.StringUtil;

import java.util.List;

public class ContactScrollBar<T extends MyContacts> extends LinearLayout {

    public interface OnScrolling {
        public void onStart(int index);

        public void onScrolling(int index);

        public void onEnd();
    }

    private OnScrolling mOnScrolling;
    private Context mContext;

    public ContactScrollBar(Context context) {
        super(context);
        mContext = context;
    }

    public ContactScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ContactScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private List<TitledContactList<T>> mTitleList;
    ContactScrollBarDialog letterDialog;

    public void init(List<TitledContactList<T>> titleList,
                     OnScrolling onScrolling) {
        mOnScrolling = onScrolling;
        mTitleList = titleList;
        // A null list leaves the old labels in place but still replaces the stored list and
        // callback, so later touches resolve to index -1.
        if (titleList != null) {
            removeAllViews();
            for (int i = 0; i < titleList.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setText(titleList.get(i).getTitle());
                textView.setTag(Integer.valueOf(i));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(
                        R.color.text_color_dark_gary80));

                // A height of 0 with weight 1 splits the bar evenly among the labels, which is the
                // same even split that getIndexByY assumes.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        0, 1.0f);
                addView(textView, params);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float touchY = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scrollStart(touchY);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            scrollEnd(touchY);
            break;
        case MotionEvent.ACTION_MOVE:
            // Positions below the bottom are clamped so the index cannot pass the last section;
            // positions above the top are not clamped.
            if (touchY > getHeight()) {
                touchY = getHeight();
            }
            scrollTo(touchY);
            break;
        }

        // Every event is consumed, so the labels never receive touches and this view keeps
        // receiving the whole gesture.
        return true;
    }

    protected void scrollEnd(float touchY) {
        if (mOnScrolling != null) {
            mOnScrolling.onEnd();
        }
        hideLetter();
    }

    protected void scrollTo(float touchY) {
        int index = getIndexByY(touchY);
        if (mOnScrolling != null) {
            mOnScrolling.onScrolling(index);
        }
        notifyLetter(getLetterByIndex(index));
    }

    protected void scrollStart(float touchY) {
        int index = getIndexByY(touchY);
        if (mOnScrolling != null) {
            mOnScrolling.onStart(index);
        }
        showLetter(getLetterByIndex(index));
    }

    /**
     * Splits the height evenly. With 26 titles and a height of 520, y 130 gives 26*130/520 = 6.5,
     * truncated to 6. A y equal to the height would give 26, so it maps to the last index, 25. A
     * null or empty list gives -1, and a y far enough above the top gives a negative index.
     */
    private int getIndexByY(float touchY) {
        if (mTitleList == null || mTitleList.size() == 0) {
            return -1;
        }
        if (touchY == getHeight()) {
            return mTitleList.size() - 1;
        } else {
            return (int) ((mTitleList.size() * touchY) / getHeight());
        }
    }

    private String getLetterByIndex(int index) {
        // Out-of-range indexes, including -1, yield null, which showLetter and notifyLetter treat
        // as nothing to display.
        return index < 0 || index >= mTitleList.size() ? null : mTitleList
                .get(index).getTitle();
    }

    private void showLetter(String letter) {
        if (StringUtil.isNotBlank(letter)) {
            // The dialog is created lazily on the first down event that lands on a non-blank
            // title, then reused.
            if (letterDialog == null) {
                letterDialog = new ContactScrollBarDialog(mContext);
            }
            letterDialog.setLetter(letter);
            letterDialog.show();
        }
    }

    private void hideLetter() {
        if (letterDialog != null) {
            letterDialog.dismiss();
        }
    }

    private void notifyLetter(String letter) {
        // Only updates the text of an already created dialog; a move never creates or shows one.
        if (letterDialog != null && StringUtil.isNotBlank(letter)) {
            letterDialog.setLetter(letter);
        }
    }

}
