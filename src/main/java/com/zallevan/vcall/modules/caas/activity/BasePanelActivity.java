/*
 * Base screen for call panels that reads the call record passed in the launch intent under
 * EXT_CALL_INFO. Subclasses then use two checks on it: whether the signed-in user created the
 * call, and whether a callee row's callee differs from its dialed number.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.os.Bundle;

import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.utils.StringUtil;

import java.util.ArrayList;

public class BasePanelActivity extends BaseSessionActivity {

	public static final boolean NO_HOST_MODE = true;
	public static final String EXT_CALL_INFO = "callInfo";
	protected CaasHistoryRecord historyRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate so that the record, with a non-null caller status list,
		// is ready before base setup runs. A missing extra leaves historyRecord null.
		historyRecord = (CaasHistoryRecord) getIntent().getSerializableExtra(EXT_CALL_INFO);
		if (historyRecord != null && historyRecord.getCallerStatus() == null) {
			historyRecord.setCallerStatus(new ArrayList<CaasCallerStatus>());
		}
		super.onCreate(savedInstanceState);
	}

	protected boolean isCurrentIsCreater() {
		// This throws if historyRecord is null, so it must only be called when the launch intent
		// carried a record.
		return Parmater.getCurrUserId().equals(historyRecord.getUserId());
	}

	protected boolean isAdStatus(CaasCallerStatus status) {
		// This is true only when the callee is non-blank and differs from calleeNbr, with nulls
		// compared as blank through null2blank.
		return !StringUtil.null2blank(status.getCalleeNbr()).equals(StringUtil.null2blank(status.getCallee()))
				&& !StringUtil.isBlank(status.getCallee());
	}

}
