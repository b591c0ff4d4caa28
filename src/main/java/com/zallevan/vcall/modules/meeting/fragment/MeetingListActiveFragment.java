package com.zallevan.vcall.modules.meeting.fragment;

import com.zallevan.vcall.modules.caas.CaasHelper;

/**
 * active meeting list fragment
 */
public class MeetingListActiveFragment extends MeetingListBaseFragment {

    /**
     * load data from server, update UI
     */
    @Override
    public void loadRecords() {
        // Asks for the active meetings and hands the result to the shared base callback, which
        // fills the list.
        CaasHelper newCaasHelper = new CaasHelper();
        newCaasHelper.getActiveMeeting(callback);
    }

    /**
     * jump to detail
     * @param index
     */
    @Override
    protected void itemClick(int index) {
        // Active meetings open their details straight away, skipping the status query the base
        // class does.
        startDetail(index);
    }
}
