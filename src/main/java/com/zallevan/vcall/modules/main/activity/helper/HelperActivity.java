/*
 * Guide screen that pages through guide images in HelperFragment pages, with a circle indicator
 * and a title that follows the selected page. Creating it marks the guide as shown through
 * Parmater. Login simply closes it. Register opens RegistActivity with request 2000, and a
 * RESULT_OK reply is passed on with its data to this screen's caller before it closes. Back closes
 * it the same way as login, with no transition animation.
 */
package com.zallevan.vcall.modules.main.activity.helper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.main.activity.regist.RegistActivity;

/**
 * 使用说明
 */
public class HelperActivity extends BaseActivity {

	/**
	 * Page count. Pages are indexed 0 to 4, so drawables guide_0 to guide_4 and strings
	 * guide_title_text_0 to guide_title_text_4 must exist.
	 */
	private static final int HELPER_IMG_COUNT = 5;
	private static final String TITLE_STR_RES_NAME = "guide_title_text_";
	@ViewInject(R.id.pager)
	private ViewPager viewPager;
	@ViewInject(R.id.indicator)
	private CirclePageIndicator indicator;
	@ViewInject(R.id.title_tv)
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helper);
		// inject must come after setContentView, so the annotated fields can find their views in
		// the inflated layout.
		ViewUtils.inject(this);
		HelperPagerAdapter adapter = new HelperPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		initIndicator();

		Parmater.setGuideHasShow();
	}

	private void initIndicator() {
		indicator
				.setPageColor(getResources().getColor(R.color.text_color_light_light_gary));
		indicator
				.setStrokeColor(getResources().getColor(R.color.text_color_white));
		indicator.setFillColor(getResources().getColor(R.color.common_color_blue));
		// The indicator registers itself on the pager, so the listener below gets page changes
		// relayed through the indicator and must be set on it, not on the pager.
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// The resource name is built from the position, so page 2 reads
				// guide_title_text_2. The title is only set on selection, so the first page keeps
				// whatever text the layout holds.
				int resid = getResources().getIdentifier(
						TITLE_STR_RES_NAME + position, "string",
						getPackageName());
				titleTv.setText(getString(resid));
			}
		});
	}

	@OnClick(R.id.login_button)
	public void onLoginClick(View v) {
		finishActivity();
	}

	@OnClick(R.id.regist_button)
	public void onRegistClick(View v) {
		// Request code 2000 is matched in onActivityResult below.
		startActivityForResult(new Intent(this, RegistActivity.class),
				2000);
	}

	/**
	 * getItem creates a fresh HelperFragment and passes the page index as its argument. The
	 * fragment uses that index to choose its image.
	 */
	public class HelperPagerAdapter extends FragmentPagerAdapter {

		public HelperPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = new HelperFragment();
			Bundle args = new Bundle();
			args.putInt(HelperFragment.ARG_INT_HELPER_INDEX, index);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return HELPER_IMG_COUNT;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, and the guide stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2000:
				setResult(RESULT_OK, data);
				finishActivity();
				break;

			default:
				break;
			}
		}
	}


	private void finishActivity() {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected boolean onBackKeyDown() {
		finishActivity();
		return true;
	}
}
