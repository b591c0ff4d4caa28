/*
 * Shows a full-screen helper image that closes on tap and records in shared preferences which
 * helper has been shown. Subclasses first store their shown flag, then call super.onCreate, then
 * pass setImage a drawable picked by is169. Their static start methods check the matching needShow
 * method, so once a flag is stored those start calls do nothing. Every close skips the transition
 * animation.
 */
package com.zallevan.vcall.modules.main.activity.helper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.config.MyPref;
import com.zallevan.vcall.utils.PlatformUtil;

public class BaseHelperActivity extends BaseSessionActivity {
	public static final String EXT_INT_IMAGE_ID = "helperImageId";

	/**
	 * Preference keys for the shown flags. A key that is missing reads as false, which means that
	 * helper has not been shown yet.
	 */
	public static final String PREF_SIMPLE_CALL_HAS_SHOW = "pref.simple.call.has.show";
	public static final String PREF_CONTACTS_HAS_SHOW = "pref.contacts.has.show";
	public static final String PREF_CONTACTS_DETAIL_HAS_SHOW = "pref.contacts.detail.has.show";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_helper);

		findViewById(R.id.helper_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * The float casts avoid integer division. A 1920x1080 screen gives 1.778, which is at least
	 * 16/9, so it returns true. A 1280x800 screen gives 1.6, so it returns false.
	 */
	protected boolean is169() {
		return (float) PlatformUtil.getscreenHeight(this)
				/ (float) PlatformUtil.getScreenWidth(this) >= 16f / 9f;
	}

	protected void setImage(int resId) {
		ImageView iv = (ImageView) findViewById(R.id.helper_iv);
		iv.setImageDrawable(this.getResources().getDrawable(resId));
	}

	protected void setSimpleCallHasShow() {
		// commit writes the flag synchronously, before the helper's layout is even set.
		MyPref.getEditor().putBoolean(PREF_SIMPLE_CALL_HAS_SHOW, true).commit();
	}

	protected void setContactsHasShow() {
		MyPref.getEditor().putBoolean(PREF_CONTACTS_HAS_SHOW, true).commit();
	}

	protected void setContactsDetailHasShow() {
		MyPref.getEditor().putBoolean(PREF_CONTACTS_DETAIL_HAS_SHOW, true)
		.commit();
	}

	/**
	 * Returns true until setSimpleCallHasShow has stored its flag. The two methods below follow
	 * the same rule for their own keys.
	 */
	protected static boolean needShowSimpleCallHelper() {
		return !MyPref.getPref().getBoolean(PREF_SIMPLE_CALL_HAS_SHOW, false);
	}

	protected static boolean needShowContactsHelper() {
		return !MyPref.getPref().getBoolean(PREF_CONTACTS_HAS_SHOW, false);
	}

	protected static boolean needShowContactsDetailHelper() {
		return !MyPref.getPref()
				.getBoolean(PREF_CONTACTS_DETAIL_HAS_SHOW, false);
	}

	/**
	 * Overriding finish applies the no-animation rule to every way the screen closes, not only to
	 * a tap on the image.
	 */
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(0, 0);
	}
}
