/*
 * Asks for the current user's history records of type 5 with isMine 0, taking the first 50 entries
 * from offset 0, and hands the request to CaasHelper, whose result goes to the callback inherited
 * from MeetingListBaseFragment.
 */
package com.zallevan.vcall.modules.meeting.fragment;

import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistory;

public class MeetingListHistoryFragment extends MeetingListBaseFragment {

    @Override
    public void loadRecords() {
        GetCaasHistory caasHistory = new GetCaasHistory();
        caasHistory.setCaller(Parmater.getCurrUserId());
        caasHistory.setType(5);
        caasHistory.setIsMine(0);
        caasHistory.setOffset(0);
        caasHistory.setLength(50);
        CaasHelper callHelper = new CaasHelper();
        callHelper.getHistory(caasHistory, callback);
    }

}
