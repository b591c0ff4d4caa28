/*
 * REPLACEMENT: the drag-sort controller of the mobeta library (not served by any registry), written
 * from its caller. As the list's touch listener it starts a drag when a row's drag handle is touched
 * (ON_DOWN: at once; other modes: when the finger moves), moves it with the finger and drops it on
 * release. As the float view manager it gives a picture of the dragged row. Removing rows by
 * gesture is not done by this replacement.
 */
package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public static final int ON_DOWN = 0;

    public static final int FLING_REMOVE = 1;

    private final DragSortListView mDslv;
    private int mDragHandleId;
    private boolean mSortEnabled = true;
    private int mDragInitMode = ON_DOWN;

    private int mHitPos = AdapterView.INVALID_POSITION;

    public DragSortController(DragSortListView dslv) {
        mDslv = dslv;
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    /** Removing rows by gesture is not done here. */
    public void setRemoveEnabled(boolean enabled) {
    }

    /**
     * The mode is ignored; in the library it chooses between click and fling removal.
     */
    public void setRemoveMode(int mode) {
    }

    public void setSortEnabled(boolean enabled) {
        mSortEnabled = enabled;
    }

    /**
     * Any mode other than ON_DOWN starts the drag on the first move, whereas the library waits for
     * a long press in ON_LONG_PRESS mode.
     */
    public void setDragInitMode(int mode) {
        mDragInitMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!mSortEnabled || !mDslv.isDragEnabled()) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHitPos = handlePosition(x, y);
                if (mHitPos != AdapterView.INVALID_POSITION && mDragInitMode == ON_DOWN) {
                    return mDslv.startDrag(mHitPos, y);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDslv.isDragging() && mHitPos != AdapterView.INVALID_POSITION) {
                    mDslv.startDrag(mHitPos, y);
                }
                if (mDslv.isDragging()) {
                    mDslv.dragTo(y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHitPos = AdapterView.INVALID_POSITION;
                if (mDslv.isDragging()) {
                    mDslv.stopDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                return false;
            default:
                return mDslv.isDragging();
        }
    }

    /** The list position of the row whose visible drag handle is under (x, y), else INVALID_POSITION. */
    private int handlePosition(int x, int y) {
        int position = mDslv.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return position;
        }
        View row = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
        if (row == null) {
            return AdapterView.INVALID_POSITION;
        }
        View handle = mDragHandleId == 0 ? row : row.findViewById(mDragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return AdapterView.INVALID_POSITION;
        }
        Rect r = new Rect();
        handle.getDrawingRect(r);
        if (row instanceof ViewGroup) {
            ((ViewGroup) row).offsetDescendantRectToMyCoords(handle, r);
        }
        r.offset(row.getLeft(), row.getTop());
        return r.contains(x, y) ? position : AdapterView.INVALID_POSITION;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        ImageView image = new ImageView(mDslv.getContext());
        image.setImageBitmap(bitmap);
        image.setAlpha(0.8f);
        return image;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        if (floatView instanceof ImageView) {
            ((ImageView) floatView).setImageDrawable(null);
        }
    }
}
