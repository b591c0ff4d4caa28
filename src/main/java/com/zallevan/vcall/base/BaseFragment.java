/*
 * Base fragment that is retained across activity recreation and sends its progress-dialog calls to
 * the host activity. It casts the host to BaseSessionActivity and catches and logs any exception,
 * such as when the host is another type or the fragment is detached. A subclass that opts in via
 * isNeedShowPreTitleForFragment gets the top activity's toolbar title copied into its left toolbar
 * button, at most once per instance, when it is first un-hidden.
 */
package com.zallevan.vcall.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.LogUtil;

import java.io.Serializable;

public class BaseFragment extends Fragment implements Serializable {

	private static final long serialVersionUID = 5033065664182086076L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields, including hasShowSubTitle, when the host activity
		// is recreated.
		setRetainInstance(true);
		LogUtil.print("FRAGMENT CREATE", getClass().toString() + " has create");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	protected void showProgress() {
		// A ClassCastException for another host type or a NullPointerException when detached lands
		// here, so the call becomes a log line.
		try {
			((BaseSessionActivity) getActivity()).showProgress();
		} catch (Exception e) {
			LogUtil.print("显示进度条出现异常，该fragment可能不在baseactivity中");
		}
	}

	protected void showProgress(String string) {
		try {
			((BaseSessionActivity) getActivity()).showProgress(string);
		} catch (Exception e) {
			LogUtil.print("显示进度条出现异常，该fragment可能不在baseactivity中");
		}
	}

	protected void showProgress(String string, boolean cancelAble) {
		try {
			((BaseSessionActivity) getActivity()).showProgress(string,
					cancelAble);
		} catch (Exception e) {
			LogUtil.print("显示进度条出现异常，该fragment可能不在baseactivity中");
		}
	}

	protected void hideProgress() {
		try {
			((BaseSessionActivity) getActivity()).hideProgress();
		} catch (Exception e) {
			LogUtil.print("隐藏进度条出现异常，该fragment可能不在baseactivity中");
		}
	}

	public SpannableStringBuilder getTitle() {
		// 子类覆写该方法，决定显示的标题
		return null;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			// Runs only when the fragment becomes visible, the subclass opts in and the title was
			// not copied before.
			if (isNeedShowPreTitleForFragment() && !hasShowSubTitle){
				showFragmentPreActivityTitle(this);
			}
		}
		
	}
	
	protected boolean isNeedShowPreTitleForFragment() {
		return false;
	}
	
	private boolean hasShowSubTitle = false;
	
	private void showFragmentPreActivityTitle(BaseFragment baseFragment) {
		// The flag is set before the view check, so a null view means the title is never copied
		// for this instance.
		hasShowSubTitle = true;
		View view = baseFragment.getView();
		if (view == null) {
			return ;
		}
		TextView textView = (TextView) view.findViewById(R.id.toolbar_left_bt);
		if (textView != null) {
			// Reads the last resumed BaseActivity's title, which may belong to a different
			// activity than this fragment's host.
			String value = BaseActivity.getTopActivity().getToolbarTitle();
			textView.setText(value);
		}
	}

}
