/*
 * Attendee grid made read-only, whose height is just enough rows of five items for the adapter's
 * count.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zallevan.vcall.R;

/**
 * 任务成员显示：只读，按成员数展开全部行
 */
public class TaskMemberGridView extends AttendGridView {

    private static final int COLUMNS_COUNT = 5;

    public TaskMemberGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemClickAble(false);
    }

    @Override
    protected int getHeightByCount() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count == 0) {
            return 0;
        }
        int rowHeight = getResources().getDimensionPixelOffset(R.dimen.attend_grid_view_row_height);
        // Rows round up: 6 members give (5 / 5) + 1 = 2 rows, 5 members give 1 row, and an empty
        // or missing adapter gives a height of 0.
        return rowHeight * ((count - 1) / COLUMNS_COUNT + 1);
    }
}
