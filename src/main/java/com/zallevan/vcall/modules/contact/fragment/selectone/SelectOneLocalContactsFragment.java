/*
 * Local contact list for choosing a single contact. It uses the single-select local adapter and
 * reshapes the toolbar, hiding the right image button and showing a Select text button whose tap
 * asks the host activity to confirm the choice.
 */
package com.zallevan.vcall.modules.contact.fragment.selectone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainLocalContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.selectone.SelectOneLocalContactsAdapter;
import com.zallevan.vcall.modules.contact.fragment.main.MainLocalContactsFragment;

/**
 * 联系人列表
 */
public class SelectOneLocalContactsFragment extends MainLocalContactsFragment {

	/**
	 * Only forwards to the parent, so view creation is unchanged.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected MainLocalContactsAdapter getLocalAdapter() {
		return new SelectOneLocalContactsAdapter(getActivity());
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		// Turns off the parent's right image button so the Select text button shown next takes its
		// place.
		toolbar.showRightImageBt(false);
		// 右侧文字按钮
		toolbar.showRightTextBt(true);
		toolbar.rightBt.setText(R.string.btn_select);
		// The cast requires the host to be SelectOneContactsActivity; any other host throws
		// ClassCastException when the button is tapped.
		toolbar.rightBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SelectOneContactsActivity)getActivity()).selectOneConfirm();
			}
		});
	}

}
