/*
 * Adds one trailing cell to the meeting attendee grid and turns a click on that last cell into an
 * OnAddNew callback. The adapter reports one more item than its parent, and onClickItem checks for
 * that final position.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带添加按钮的参会人显示
 */
public class MeetingAttendGridViewWithAdd extends MeetingAttendGridView {
    private OnAddNew mOnAddNew = null;
    public MeetingAttendGridViewWithAdd(Context context) {
        super(context);
    }

    public MeetingAttendGridViewWithAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingAttendGridViewWithAdd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnAddNew(OnAddNew onAddNew) {
        this.mOnAddNew = onAddNew;
    }

    @Override
    public AttendsAdapter createAttendAdapter() {
        return new MeetingAttendsAdapterWithAdd();
    }

    /**
     * Handles only the extra last cell; for example, with three attendees the count is 4 and a
     * click at position 3 calls onAdd. Other positions do nothing here because the parent handler
     * is not called.
     */
    @Override
    protected void onClickItem(int position) {
        if(position == getAdapter().getCount() - 1){
            if(mOnAddNew != null){
                mOnAddNew.onAdd();
            }
        }
    }

    protected class MeetingAttendsAdapterWithAdd extends MeetingAttendsAdapter {
        @Override
        public int getCount() {
            // The extra cell's view comes from the parent adapter's getView for the position after
            // the last attendee.
            return super.getCount() + 1;
        }
    }

    public interface OnAddNew {
        void onAdd();
    }
}
