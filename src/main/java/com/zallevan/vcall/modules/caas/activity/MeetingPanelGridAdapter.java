/*
 * Extends the call panel grid for meetings by marking the chair. After the parent binds a cell,
 * the chair icon in the same layout is shown only for a member whose status is chair. It is hidden
 * for the add cell, where getItem returns null.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallevan.vcall.R;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;

import java.util.List;

public class MeetingPanelGridAdapter extends CallPanelGridAdapter {
	private String serverUrl;
	private Context mContext;
	private List<CaasCallerStatus> mCallerStatuses;

	private CallPanelGridAdapter.OnCallerRemove mOnCallerRemove;
	private CallPanelGridAdapter.OnReCall mOnReCall;
	private CallPanelGridAdapter.OnAddNumber mOnAddNumber;

	public MeetingPanelGridAdapter(Context context, CaasHistoryRecord caasHistoryRecord,
								   OnCallerRemove onCallerRemove, OnReCall onReCall) {
		super(context, caasHistoryRecord, onCallerRemove, onReCall);
		this.mOnReCall = onReCall;
		this.mOnCallerRemove = onCallerRemove;
		this.mContext = context;
		this.serverUrl = Parmater.getServerUrl();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);


		CaasCallerStatus status = (CaasCallerStatus) getItem(position);
		// Set on every bind, because a recycled cell may have belonged to the chair.
		view.findViewById(R.id.chair_iv).setVisibility(status != null && status.isChair() ? View.VISIBLE : View.GONE);

		return view;
	}
}
