/*
 * Lays adapter items out left to right in one row that can be dragged sideways, and reports taps
 * to the OnItemClickListener. Each layout pass asks the adapter for every item again, passing the
 * view that held the same position last time as convertView. It then re-adds all children, shifted
 * left by mScrollOffset. Gestures come from a GestureDetector fed by dispatchTouchEvent, and a
 * scroll only changes the offset and requests a layout.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：按顺序把适配器的每一项从左到右排成一行，可左右拖动，点击时回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** 当前向左滚动的距离 */
    private int mScrollOffset = 0;
    /** 全部项目的总宽度 */
    private int mContentWidth = 0;
    /**
     * Views from the last layout pass, indexed by adapter position, which are offered to getView
     * as convertView.
     */
    private List<View> mOldViews = new ArrayList<View>();
    private GestureDetector mGestureDetector;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data drops the cached views so none of them is reused as a convertView,
            // whereas onChanged keeps them.
            mOldViews.clear();
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollByOffset((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickChildAt((int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes stop triggering layouts here. Switching
        // adapters also resets the scroll offset and the cached views.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mOldViews.clear();
        mScrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width is always the spec size. Only a non-exact height is computed: it is the tallest
        // item measured at its natural size, plus padding, capped by the spec size under AT_MOST.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 高度取最高的一项
            int max = 0;
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, i < mOldViews.size() ? mOldViews.get(i) : null, this);
                measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                max = Math.max(max, child.getMeasuredHeight());
            }
            max += getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(max, height) : max;
        }
        setMeasuredDimension(width, height);
    }

    private void measureItem(View child, int heightSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int widthSpec;
        // Only a positive pixel width is enforced. MATCH_PARENT and WRAP_CONTENT both leave the
        // item at its natural width.
        if (params != null && params.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 每次都按适配器重新放置全部子项；旧的子项作为convertView复用
        List<View> views = new ArrayList<View>();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        int childHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View old = i < mOldViews.size() ? mOldViews.get(i) : null;
            views.add(mAdapter.getView(i, old, this));
        }
        // Removal comes after every getView call so the old children can still be handed out as
        // convertView. The InLayout variants swap children without requesting another layout pass.
        removeAllViewsInLayout();
        int x = getPaddingLeft();
        for (View child : views) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // Items are measured no taller than the content height, which is clamped to 0 when the
            // padding exceeds the view height.
            measureItem(child, MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.AT_MOST));
            x += child.getMeasuredWidth();
        }
        mContentWidth = x - getPaddingLeft();
        // The offset is clamped again because the content or the view may have shrunk since the
        // last scroll.
        mScrollOffset = clampOffset(mScrollOffset);

        int childLeft = getPaddingLeft() - mScrollOffset;
        for (View child : views) {
            int childTop = getPaddingTop() + (childHeight - child.getMeasuredHeight()) / 2;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
        mOldViews = views;
    }

    /**
     * Limits the offset to 0..(content width - visible width). For example, content 500 and
     * visible 300 give a range of 0..200, so 250 becomes 200 and -10 becomes 0. Content narrower
     * than the view allows only 0.
     */
    private int clampOffset(int offset) {
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int max = Math.max(0, mContentWidth - visibleWidth);
        return Math.max(0, Math.min(offset, max));
    }

    /**
     * The detector's distanceX is positive when the finger moves left, which raises the offset and
     * moves items left. A layout is requested only when the clamped offset actually changes.
     */
    private void scrollByOffset(int dx) {
        int offset = clampOffset(mScrollOffset + dx);
        if (offset != mScrollOffset) {
            mScrollOffset = offset;
            requestLayout();
        }
    }

    /**
     * The child index equals the adapter position because children are added in adapter order. The
     * first child whose hit rectangle contains the point wins, and a tap on empty space reports
     * nothing.
     */
    private void clickChildAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                OnItemClickListener listener = getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(this, child, i, mAdapter.getItemId(i));
                }
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 子项不处理点击，拖动和点击都由本控件处理
        super.dispatchTouchEvent(ev);
        // Children still receive each event through the super call, but its result is ignored.
        // Returning true keeps the whole gesture coming here, so the detector sees every event.
        mGestureDetector.onTouchEvent(ev);
        return true;
    }
}
