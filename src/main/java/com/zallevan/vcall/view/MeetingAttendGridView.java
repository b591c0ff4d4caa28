/*
 * An attendee grid whose number lookups go through the SIP-aware helpers of ContactNumberHelper
 * and whose items carry a marker for contacts whose selected number is a SIP number. The hooks
 * from AttendGridView are overridden to change where numbers come from, and the adapter adds the
 * marker on top of the parent's item view.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;

/**
 * 会议参会人显示（含sip号码标识）
 */
public class MeetingAttendGridView extends AttendGridView {
    /**
     * Passed to getValidNumbersWithSip; change it with setMeetingType before numbers are listed so
     * the lookup uses the new value.
     */
    private int meetingType = 2;
    public MeetingAttendGridView(Context context) {
        super(context);
    }

    public MeetingAttendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingAttendGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMeetingType(int type) {
        this.meetingType = type;
    }

    @Override
    protected Integer[] getValidNumberTypes(MyContacts contacts) {
        return ContactNumberHelper.getValidNumberTypesWithSip(contacts);
    }

    @Override
    protected String[] getValidNumbers(MyContacts contacts) {
        return ContactNumberHelper.getValidNumbersWithSip(contacts, meetingType);
    }

    @Override
    protected int getSelectNumbersIndex(MyContacts contacts) {
        return ContactNumberHelper.getSelectNumberIndexWithSip(contacts);
    }

    @Override
    protected AttendsAdapter createAttendAdapter() {
        return new MeetingAttendsAdapter();
    }

    protected class MeetingAttendsAdapter extends AttendsAdapter{
        @Override
        protected int getLayoutResId() {
            // The meeting item layout has to contain the sip_sign_iv view that getView looks up.
            return R.layout.meeting_attend_grid_item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The parent inflates or reuses the item view, and reused views keep their old marker
            // state, so the marker is set again on every call.
            View view = super.getView(position, convertView, parent);
            ImageView sipIv = (ImageView) view.findViewById(R.id.sip_sign_iv);
            // A null contact hides the marker. INVISIBLE rather than GONE keeps its space, so
            // items stay aligned.
            MyContacts contacts = getContactByPosition(position);
            // 选择类型3为sip号码
            sipIv.setVisibility(contacts != null && 3 == contacts.getSelectType() ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
