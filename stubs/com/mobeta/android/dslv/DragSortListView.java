/*
 * REPLACEMENT: the drag-sort list of the mobeta library (not served by any registry), written from
 * its caller. A ListView whose rows can be dragged to a new place: the touch listener (a
 * DragSortController) starts a drag from a row's handle, the row's picture (from the float view
 * manager) follows the finger, and on release the drop listener gets the data positions (headers
 * not counted) it was moved from and to.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    /** Makes the picture of a dragged row and lets it go again. */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private DropListener mDropListener;
    private FloatViewManager mFloatViewManager;
    private boolean mDragEnabled = true;

    private View mFloatView;
    private int mSrcPos = INVALID_POSITION;
    private int mFloatPos = INVALID_POSITION;
    private int mFloatTop;
    private int mTouchOffset;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener l) {
        mDropListener = l;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public boolean isDragging() {
        return mSrcPos != INVALID_POSITION;
    }

    /**
     * Starts dragging the row at the given list position (headers counted), touched at y (in list
     * coordinates).
     */
    public boolean startDrag(int position, int y) {
        if (!mDragEnabled || isDragging() || mFloatViewManager == null || position == INVALID_POSITION
                || position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        mFloatView = mFloatViewManager.onCreateFloatView(position);
        if (mFloatView == null) {
            return false;
        }
        mFloatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        mFloatView.layout(0, 0, row.getWidth(), row.getHeight());
        mSrcPos = position;
        mFloatPos = position;
        mTouchOffset = y - row.getTop();
        mFloatTop = row.getTop();
        invalidate();
        return true;
    }

    /** Moves the dragged row's picture to the touch at y. */
    public void dragTo(int y) {
        if (!isDragging()) {
            return;
        }
        // The list never scrolls when the finger nears an edge, unlike the library, which scrolls
        // while dragging.
        mFloatTop = y - mTouchOffset;
        int pos = pointToPosition(getWidth() / 2, y);
        if (pos == INVALID_POSITION) {
            pos = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        mFloatPos = Math.max(first, Math.min(last, pos));
        invalidate();
    }

    /** Ends the drag; when drop is true the drop listener is told where the row went. */
    public void stopDrag(boolean drop) {
        if (!isDragging()) {
            return;
        }
        int from = mSrcPos - getHeaderViewsCount();
        int to = mFloatPos - getHeaderViewsCount();
        if (mFloatViewManager != null) {
            mFloatViewManager.onDestroyFloatView(mFloatView);
        }
        mFloatView = null;
        mSrcPos = INVALID_POSITION;
        mFloatPos = INVALID_POSITION;
        invalidate();
        if (drop && mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    /**
     * The other rows stay in place and only the picture is drawn over them, whereas the library
     * moves rows aside to show the drop gap.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFloatView != null) {
            canvas.save();
            canvas.translate(0, mFloatTop);
            mFloatView.draw(canvas);
            canvas.restore();
        }
    }
}
