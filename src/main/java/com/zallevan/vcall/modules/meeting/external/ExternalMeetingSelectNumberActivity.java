/*
 * Lets the user pick which number to use for an external meeting and returns that choice to the
 * caller as an activity result. onCreate reads the starting choice and a display mode from the
 * launching intent. initViews wires the listeners and pre-checks the matching option, and
 * initUiForInitType decides which of the user's own numbers are offered. The check mark image
 * beside the text box records whether typed input is the current choice: tapping the box shows it
 * and clears the radio group, and tapping a radio option hides it. The back key and the toolbar's
 * left button both run selectFinish, which reads that view state and replies with the same two
 * extra keys the screen was started with.
 */
package com.zallevan.vcall.modules.meeting.external;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.Toolbar;

public class ExternalMeetingSelectNumberActivity extends BaseActivity {

	@ViewInject(R.id.external_meeting_number_toolbar)
	private Toolbar toolbar;

	@ViewInject(R.id.input_number_et)
	private EditText inputEt;
	@ViewInject(R.id.input_ck)
	private ImageView inputCheckIv;
	@ViewInject(R.id.radiao_mobile_1)
	private RadioButton mobile1Bt;
	@ViewInject(R.id.radiao_mobile_2)
	private RadioButton mobile2Bt;
	@ViewInject(R.id.radiao_phone)
	private RadioButton phoneBt;
	@ViewInject(R.id.radio_gp)
	private RadioGroup radioGroup;
	@ViewInject(R.id.radiao_mobile_1_splite)
	private TextView spliteMobile1;
	@ViewInject(R.id.radiao_mobile_2_splite)
	private TextView spliteMobile2;
	@ViewInject(R.id.radiao_phone_splite)
	private TextView splitephone;
	@ViewInject(R.id.radiao_sip)
	private RadioButton sipBt;

	// select types: -1 input, 0 phone, 1 mobile 1, 2 mobile 2, 3 sip
	private int initType = 0;
	/**
	 * Defaults to 3 when the intent has no "ext_select_number_type"; it is read only by the switch
	 * in initViews to choose the pre-checked option.
	 */
	private int selectType = 3;
	private String selectNumber = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_external_meeting_select_number);
		ViewUtils.inject(this);
		// The extras must be read before initViews, because its switch on selectType picks the
		// pre-checked option.
		initType = getIntent().getIntExtra("ext_meeting_init_type", 0);
		selectType = getIntent().getIntExtra("ext_select_number_type", 3);
		selectNumber = getIntent().getStringExtra("ext_select_number");
		initViews();
		initUiForInitType();
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The checked state is drawn as an icon at the right end of each option, and null
			// removes it, so unchecking, including through clearCheck, also clears the icon.
			buttonView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					isChecked ? getResources().getDrawable(R.drawable.ico_check) : null, null);
		}
	};

	private void initViews() {
		inputEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				radioGroup.clearCheck();
				inputCheckIv.setVisibility(View.VISIBLE);
			}
		});
		// A first tap on an unfocused box only gives it focus and fires no click, so the same
		// selection is also made when the touch ends.
		inputEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					radioGroup.clearCheck();
					inputCheckIv.setVisibility(View.VISIBLE);
				}
				// Returning false lets the EditText still handle the touch, so focus, cursor
				// placement and the keyboard keep working.
				return false;
			}
		});

		mobile1Bt.setOnClickListener(onSelectNumberGroupClick);
		mobile2Bt.setOnClickListener(onSelectNumberGroupClick);
		phoneBt.setOnClickListener(onSelectNumberGroupClick);
		sipBt.setOnClickListener(onSelectNumberGroupClick);

		mobile1Bt.setOnCheckedChangeListener(onCheckedChangeListener);
		mobile2Bt.setOnCheckedChangeListener(onCheckedChangeListener);
		phoneBt.setOnCheckedChangeListener(onCheckedChangeListener);
		sipBt.setOnCheckedChangeListener(onCheckedChangeListener);

		toolbar.leftBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectFinish();
			}
		});

		// A value outside -1..3 matches no case, so nothing is pre-checked and the check mark
		// keeps its layout visibility.
		switch (selectType) {
			case 3:
				sipBt.setChecked(true);
				break;
			case 1:
				mobile1Bt.setChecked(true);
				break;
			case 2:
				mobile2Bt.setChecked(true);
				break;
			case 0:
				phoneBt.setChecked(true);
				break;
			case -1:
				// Restores the previously typed number; the cleared radio group together with the
				// visible check mark marks typed input as the current choice.
				inputEt.setText(selectNumber);
				inputCheckIv.setVisibility(View.VISIBLE);
				radioGroup.clearCheck();
				break;
		}
	}

	@Override
	protected boolean onBackKeyDown() {
		selectFinish();
		return true;
	}

	/**
	 * click on a number option hides the input check mark
	 */
	private View.OnClickListener onSelectNumberGroupClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			inputCheckIv.setVisibility(View.GONE);
		}
	};

	/**
	 * return the selected number and finish
	 */
	private void selectFinish() {
		// These locals shadow the fields, so the result comes only from the current view state and
		// not from what the activity was started with.
		int selectType = 3;
		String selectNumber = null;
		// isShown is true only while the check mark and all its ancestors are visible, so typed
		// input takes priority over any radio state.
		if (inputCheckIv.isShown()) {
			selectType = -1;
			selectNumber = inputEt.getText().toString();
			if (StringUtil.isBlank(selectNumber)) {
				Util.sendToast(R.string.external_meeting_title_enter_number_error);
				return;
			} else if (!ContactNumberHelper.checkNumFormat(selectNumber)) {
				Util.sendToast(R.string.external_meeting_title_enter_number_format_error);
				return;
			}
		} else {
			if (sipBt.isChecked()) {
				selectType = 3;
				// The sip choice carries an empty string, not null. If no option is checked and no
				// check mark is shown, the defaults 3 and null are returned.
				selectNumber = "";
			} else if (mobile1Bt.isChecked()) {
				selectType = 1;
				// The number is taken from the button label, which initUiForInitType set to the
				// contact's number.
				selectNumber = mobile1Bt.getText().toString();
			} else if (mobile2Bt.isChecked()) {
				selectType = 2;
				selectNumber = mobile2Bt.getText().toString();
			} else if (phoneBt.isChecked()) {
				selectType = 0;
				selectNumber = phoneBt.getText().toString();
			}
		}
		Intent i = new Intent();
		i.putExtra("ext_select_number_type", selectType);
		i.putExtra("ext_select_number", selectNumber);
		this.setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * show number options for initType
	 */
	private void initUiForInitType() {
		// With initType 0 only sip and typed input are offered. Any other value shows each own
		// number that is not blank, read from the cached "me" contact.
		if (initType == 0) {
			mobile1Bt.setVisibility(View.GONE);
			mobile2Bt.setVisibility(View.GONE);
			phoneBt.setVisibility(View.GONE);
		} else {
			// If the cache has no "me" entry, the three buttons keep their layout visibility and
			// labels.
			MyContacts me = ContactsCache.getInstance().getMe();
			if (me != null) {
				String mobile1 = me.getMobileNumber();
				// The second mobile option shows the home phone and the phone option shows the IP
				// phone, so a returned type 2 or 0 carries these values.
				String mobile2 = me.getHomePhone();
				String phone = me.getIpPhone();
				if (StringUtil.isNotBlank(mobile1)) {
					mobile1Bt.setVisibility(View.VISIBLE);
					spliteMobile1.setVisibility(View.VISIBLE);
					mobile1Bt.setText(mobile1);
				}
				if (StringUtil.isNotBlank(mobile2)) {
					mobile2Bt.setVisibility(View.VISIBLE);
					spliteMobile2.setVisibility(View.VISIBLE);
					mobile2Bt.setText(mobile2);
				}
				if (StringUtil.isNotBlank(phone)) {
					phoneBt.setVisibility(View.VISIBLE);
					splitephone.setVisibility(View.VISIBLE);
					phoneBt.setText(phone);
				}
			}
		}
	}
}
