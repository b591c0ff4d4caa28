/*
 * Feature-intro pager with five pages, each a `HelperFragment` told its page index, and a circle
 * indicator under it. Page changes reach the indicator's listener, which looks up each page's
 * title by building a string resource name. Opening the screen marks the guide as shown in
 * `Parmater`, and the button closes it.
 */
package com.zallevan.vcall.modules.setting.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.main.activity.helper.HelperFragment;

/**
 * 功能介绍界面
 */
public class FunctionsActivity extends FragmentActivity {
    /**
     * The prefix plus the page index names a string resource; page 2 reads "guide_title_text_2".
     */
    private static final String TITLE_STR_RES_NAME = "guide_title_text_";
    /**
     * The page count; string resources for indices 0 to 4 must exist to match it.
     */
    private static final int HELPER_IMG_COUNT = 5;
    @ViewInject(R.id.pager)
    private ViewPager viewPager;
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_functions);
        ViewUtils.inject(this);
        HelperPagerAdapter adapter = new HelperPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        initIndicator();
        // The guide is marked as shown as soon as the screen opens, not when the last page is
        // reached.
        Parmater.setGuideHasShow();
    }

    /**
     * 实力化指示器并设置监听
     */
    private void initIndicator() {
        indicator.setPageColor(getResources().getColor(R.color.text_color_light_light_gary));
        indicator.setStrokeColor(getResources().getColor(R.color.text_color_white));
        indicator.setFillColor(getResources().getColor(R.color.common_color_blue));
        indicator.setViewPager(viewPager);
        // The listener is set on the indicator, which passes on the pager's events after
        // `setViewPager`.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // `getIdentifier` returns 0 when no resource has that name, and `getString(0)`
                // then throws. This fires only on page changes, so the first page's title comes
                // from the layout.
                int titleRsIds = getResources().getIdentifier(TITLE_STR_RES_NAME + position, "string",
                        getPackageName());
                titleTv.setText(getString(titleRsIds));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 返回事件
     */
    @OnClick(R.id.regist_btn)
    public void onRegistClick(View v) {
        finish();
    }

    public class HelperPagerAdapter extends FragmentPagerAdapter {

        public HelperPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // `FragmentPagerAdapter` calls this only when the fragment manager holds no fragment
            // for the position; the index argument tells the fragment which page to show.
            Fragment fragment = new HelperFragment();
            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return HELPER_IMG_COUNT;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // No titles are supplied; the indicator draws circles only.
            return null;
        }
    }
}
