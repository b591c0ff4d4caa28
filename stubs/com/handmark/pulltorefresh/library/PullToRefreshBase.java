/*
 * REPLACEMENT: the pull-to-refresh container of the handmark library (not served by any registry),
 * written from its callers. A vertical container holding a header label, the refreshable view and a
 * footer label. Pulling down at the top (or up at the bottom, by the mode) past a threshold and
 * releasing starts a refresh, as does setRefreshing(); a refresh calls the listener and shows the
 * label until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        /**
         * This stub has only three modes; the library's Mode also has DISABLED and
         * MANUAL_REFRESH_ONLY.
         */
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    /**
     * This stub uses fixed English labels, where the library takes its labels from string
     * resources.
     */
    private static final String LABEL_PULL = "Pull to refresh";
    private static final String LABEL_RELEASE = "Release to refresh";
    private static final String LABEL_REFRESHING = "Refreshing\u2026";

    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private TextView mHeaderLayout;
    private TextView mFooterLayout;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private final int mLabelHeight;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLabelHeight = (int) (48 * context.getResources().getDisplayMetrics().density);

        // The header and footer here are plain text labels whose height grows with the pull; the
        // library uses loading layouts with an image and scrolls the whole container instead.
        mHeaderLayout = createLabel(context);
        mFooterLayout = createLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // The layout's attributes reach the list too; its visibility follows this container's.
        mRefreshableView.setVisibility(View.VISIBLE);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        showLabel(mHeaderLayout, 0, null);
        showLabel(mFooterLayout, 0, null);
    }

    /** Creates the view that is refreshed (a list). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view is scrolled to its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** Starts a refresh as a pull from the start would; the listener is called on the next frame. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh; the listener is called at once when doScroll is false, else once the view
     * has been laid out.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            mState = State.REFRESHING;
            showRefreshing();
            // With doScroll, this stub only defers the listener by one posted frame; the library
            // smooth-scrolls to show the header and calls the listener when that scroll ends.
            if (doScroll) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callRefreshListener();
                    }
                });
            } else {
                callRefreshListener();
            }
        }
    }

    /** Ends the refresh and hides the label. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            reset();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkDragStart(event);
                }
                if (mIsBeingDragged) {
                    int distance = pullDistance(event);
                    mState = distance >= mLabelHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    String label = mState == State.RELEASE_TO_REFRESH ? LABEL_RELEASE : LABEL_PULL;
                    if (mCurrentMode == Mode.PULL_FROM_START) {
                        showLabel(mHeaderLayout, distance, label);
                    } else {
                        showLabel(mFooterLayout, distance, label);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        mState = State.REFRESHING;
                        showRefreshing();
                        callRefreshListener();
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkDragStart(MotionEvent event) {
        float diff = event.getY() - mInitialMotionY;
        if (diff > mTouchSlop && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            mIsBeingDragged = true;
        } else if (diff < -mTouchSlop && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            mIsBeingDragged = true;
        }
    }

    private int pullDistance(MotionEvent event) {
        float diff = event.getY() - mInitialMotionY;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            diff = -diff;
        }
        return Math.max(0, Math.round(diff / FRICTION));
    }

    private void showRefreshing() {
        if (mCurrentMode == Mode.PULL_FROM_END) {
            showLabel(mHeaderLayout, 0, null);
            showLabel(mFooterLayout, mLabelHeight, LABEL_REFRESHING);
        } else {
            showLabel(mHeaderLayout, mLabelHeight, LABEL_REFRESHING);
            showLabel(mFooterLayout, 0, null);
        }
    }

    private void reset() {
        mState = State.RESET;
        mIsBeingDragged = false;
        showLabel(mHeaderLayout, 0, null);
        showLabel(mFooterLayout, 0, null);
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        return label;
    }

    private void showLabel(TextView label, int height, String text) {
        label.setText(text);
        label.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = label.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            label.setLayoutParams(lp);
        }
    }
}
