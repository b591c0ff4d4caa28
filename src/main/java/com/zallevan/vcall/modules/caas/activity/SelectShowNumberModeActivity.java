/*
 * Lets the user choose which number is shown on a call: the enterprise number built from two
 * string resources, or the contact's selected personal number. Callers start it through either
 * startForResult overload with the contact and the current mode. onCreate reads both extras into
 * the views and into selectType, which the two rows toggle and updateSelection mirrors in the
 * check icons. Both exit paths, the toolbar's left button and the back key, return the choice
 * under "call_display_mode_select_result".
 */
package com.zallevan.vcall.modules.caas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.view.Toolbar;

public class SelectShowNumberModeActivity extends BaseSessionActivity {
	@ViewInject(R.id.ent_ly)
	private RelativeLayout entLy;
	@ViewInject(R.id.personal_ly)
	private RelativeLayout personalLy;
	@ViewInject(R.id.ent_select_iv)
	private ImageView entSelectIv;
	@ViewInject(R.id.personal_select_iv)
	private ImageView personalSelectIv;
	@ViewInject(R.id.ent_tv)
	private TextView entTv;
	@ViewInject(R.id.personal_tv)
	private TextView personalTv;
	@ViewInject(R.id.ent_value_tv)
	private TextView entValueTv;
	@ViewInject(R.id.personal_value_tv)
	private TextView personalValueTv;
	@ViewInject(R.id.select_mode_toolbar)
	private Toolbar toolbar;
	/**
	 * Mode code where 0 means the enterprise number and 1 the personal one. A non-zero value
	 * passed in by the caller shows the personal check and is returned unchanged unless a row is
	 * tapped.
	 */
	private int selectType = 0;
	
	public static void startForResult(Activity activity, MyContacts contacts,
			int currentDisplayMode, int requestCode) {
		Intent intent = new Intent(activity,
				SelectShowNumberModeActivity.class);
		// Both overloads must put the same "contacts" and "mode" keys, because onCreate reads
		// exactly these.
		intent.putExtra("contacts", contacts);
		intent.putExtra("mode", currentDisplayMode);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * @param fragment
	 * @param contacts
	 * @param currentDisplayMode
	 *            当前的显示模式
	 * @param requestCode
	 */
	public static void startForResult(Fragment fragment, MyContacts contacts,
			int currentDisplayMode, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(),
				SelectShowNumberModeActivity.class);
		intent.putExtra("contacts", contacts);
		intent.putExtra("mode", currentDisplayMode);
		// Starting through the fragment sends the result to the fragment's onActivityResult rather
		// than to its host activity's.
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_show_number_mode);
		ViewUtils.inject(this);
		final MyContacts contacts = (MyContacts) getIntent().getSerializableExtra("contacts");
		// A missing mode extra falls back to 0, so the enterprise row starts selected.
		selectType = getIntent().getIntExtra("mode", 0);
		initViews(contacts);
	}
	
	private void initViews(final MyContacts contacts) {
		String entNumber = getString(R.string.virsical_name)
				+ " "
				+ getString(R.string.virsical_phone);
		entValueTv.setText(entNumber);
		
		// With no contact the personal value keeps its layout text, but the personal row can still
		// be selected.
		if(contacts != null){
			String personalNumber = ContactNumberHelper.getSelectNumber(contacts);
			personalValueTv.setText(personalNumber);
		}
		
		// Drawn once before the listeners are set, so the check reflects the incoming mode right
		// away.
		updateSelection();
		personalLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectType = 1;
				updateSelection();
			}
		});

		entLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectType = 0;
				updateSelection();
			}
		});

		toolbar.leftBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectFinish();
			}
		});
	}
	
	@Override
	protected boolean onBackKeyDown() {
		// Back returns the current choice just like the toolbar button, instead of closing without
		// a result.
		selectFinish();
		return true;
	}

	private void selectFinish(){
		Intent data = new Intent();
		data.putExtra("call_display_mode_select_result", selectType);
		// -1 is Activity.RESULT_OK, so callers treat every exit from this screen as a confirmed
		// choice.
		setResult(-1, data);
		finish();
	}

	private void updateSelection() {
		// Exactly one icon carries the check. For example, mode 1 clears the enterprise icon and
		// checks the personal one.
		if (selectType == 0) {
			personalSelectIv.setImageDrawable(null);
			entSelectIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_check));
		} else {
			entSelectIv.setImageDrawable(null);
			personalSelectIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_check));
		}
	}
	
}
