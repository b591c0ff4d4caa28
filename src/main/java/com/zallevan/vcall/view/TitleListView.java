/*
 * Wraps a pull-to-refresh expandable list and paints a copy of the topmost visible group's header
 * over the rows, so that header stays pinned while its group scrolls. setAdapter takes the
 * adapter's group view as the pinned view and hooks scrolling so that each scroll calls
 * configureHeaderView. onMeasure and onLayout size and place that view. configureHeaderView then
 * uses the first visible position to hide it, pin it at the top, or push it up as the next group
 * arrives. dispatchDraw paints it after the rows whenever mHeaderViewVisible is set.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

/**
 * 可下拉刷新的分组列表，滚动时当前分组的标题固定在顶部
 */
public class TitleListView extends PullToRefreshExpandableListView {
	/**
	 * Kept so configureHeaderView can ask for the current group's view again, passing mHeaderView
	 * back as the convert view.
	 */
	private ExpandableListAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Written by configureHeaderView and read by dispatchDraw.
	 */
	private boolean mHeaderViewVisible;

	/**
	 * Cached by onMeasure and used in every later manual layout of the header, since no parent
	 * lays it out.
	 */
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	private Context mContext;
	private static final String LOG_TAG = "titleExpandListView";

	public TitleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		getRefreshableView().setGroupIndicator(null);
	}

	public TitleListView(Context context) {
		super(context);
		mContext = context;
		getRefreshableView().setGroupIndicator(null);
	}

	/**
	 * Fading edges are turned off only for a non-null view; requestLayout makes onMeasure and
	 * onLayout size and place the new view.
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
		Log.i(LOG_TAG, "set adapter");
		mAdapter = adapter;
		// Group 0's view is requested at once, so the adapter must be able to build group 0 when
		// it is set; the wrapper, not the inner list, is passed as parent.
		mHeaderView = mAdapter.getGroupView(0, true, mHeaderView, this);
		mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Uses the inner list's first visible position rather than the firstVisibleItem
				// argument.
				configureHeaderView(getRefreshableView().getFirstVisiblePosition());
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// With the MATCH_PARENT width set in setAdapter, the header is measured to the list's
			// width.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			// Reset to the top on each layout, after which configureHeaderView may shift it up
			// again.
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getRefreshableView().getFirstVisiblePosition());
		}
	}

	public void configureHeaderView(int position) {
		showLog(LOG_TAG, "current position is: " + position);
		getRefreshableView().getHeaderViewsCount();
		// getGroupByPosition gives -1 for positions that are neither group nor child rows, which
		// leaves status 0 and hides the header.
		int group = getGroupByPosition(position);
		int nextPostionAddition = getNextPosition();
		showLog(LOG_TAG, "next position is: " + nextPostionAddition);
		int nextGroup = getGroupByPosition(position + nextPostionAddition);
		showLog(LOG_TAG, "current group is: " + group);
		showLog(LOG_TAG, "next group is: " + nextGroup);
		// The values 0, 1 and 2 match PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE and
		// PINNED_HEADER_PUSHED_UP; if nextGroup is below group, the status stays 0.
		int headerViewStatus = 0;
		if (group != -1) {
			if (nextGroup == group) {
				headerViewStatus = 1;
				mHeaderView = mAdapter.getGroupView(group, true, mHeaderView, this);
			}
			if (nextGroup > group) {
				headerViewStatus = 2;
				mHeaderView = mAdapter.getGroupView(group, true, mHeaderView, this);
			}
		}
		showLog(LOG_TAG, "header view status is: " + headerViewStatus);
		switch (headerViewStatus) {
			case 0:
				mHeaderViewVisible = false;
				break;
			case 1:
				if (mHeaderView.getTop() != 0) {
					mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
				}
				mHeaderViewVisible = true;
				break;
			case 2:
				View nextGroupView = getRefreshableView().getChildAt(nextPostionAddition);
				if (nextGroupView != null) {
					int groupEndPosition = nextGroupView.getTop();
					int height = mHeaderView.getHeight();
					showLog(LOG_TAG, "next view top: " + groupEndPosition);
					showLog(LOG_TAG, "header view height: " + height);
					int pos = 0;
					// Example: with a header height of 60 and a next-group top of 40, pos is -20
					// and the header spans -20 to 40, so its bottom meets the next group's top; a
					// top of 60 or more keeps pos at 0.
					if (groupEndPosition < height) {
						pos = groupEndPosition - height;
					}
					if (mHeaderView.getTop() != pos) {
						mHeaderView.layout(0, pos, mHeaderViewWidth, mHeaderViewHeight + pos);
					}
					mHeaderViewVisible = true;
				} else {
					// Leaves visibility as it was and skips invalidate.
					return;
				}
				break;
		}
		showLog(LOG_TAG, "mHeaderView visiable is: " + mHeaderViewVisible);
		// Triggers dispatchDraw so the header is repainted at its new place.
		invalidate();
	}

	private void showLog(String title, String log) {
	}

	/**
	 * Chooses the child index, counted from the first visible row, whose group is compared. If the
	 * second child's bottom lies above the header's bottom edge, the header covers it fully, so
	 * the third child is used; e.g. height 60 and bottom 50 give 2. With fewer than two children,
	 * the result is 1.
	 */
	private int getNextPosition() {
		int childPos = 1;
		View nextGroup = getRefreshableView().getChildAt(1);
		if (nextGroup == null) {
			return 1;
		}
		if (nextGroup.getBottom() < mHeaderViewHeight) {
			childPos = 2;
		} else {
			childPos = 1;
		}
		return childPos;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the header is painted over them.
		super.dispatchDraw(canvas);
		showLog(LOG_TAG, "dispatchdraw");
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	public int getGroupByPosition(int position) {
		// Turns a flat list position into a packed group/child position, then takes its group
		// part.
		long lpos = getRefreshableView().getExpandableListPosition(position);
		int gp = ExpandableListView.getPackedPositionGroup(lpos);
		return gp;
	}


	@Override
	protected void onOverScrolled(int scrollX, int scrollY,
								  boolean clampedX, boolean clampedY) {
		Log.i(LOG_TAG, "on over scrolled");
		// Rechecks the header when the wrapper itself over-scrolls.
		configureHeaderView(getRefreshableView().getFirstVisiblePosition());
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolling of the wrapper itself, such as the pull, also repositions the header.
		configureHeaderView(getRefreshableView().getFirstVisiblePosition());
	}
	/**
	 * Names for the three status values that configureHeaderView switches on as plain literals.
	 */
	public final static int PINNED_HEADER_GONE = 0;
	public final static int PINNED_HEADER_VISIBLE = 1;
	public final static int PINNED_HEADER_PUSHED_UP = 2;
}
