/*
 * One guide page. It reads the index argument set by HelperActivity's adapter and shows the
 * drawable named guide_ plus that index, resolved at runtime.
 */
package com.zallevan.vcall.modules.main.activity.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallevan.vcall.R;

public class HelperFragment extends Fragment {

	public static final String ARG_INT_HELPER_INDEX = "index";
	public static final String ARG_BOOL_SHOW_BUTTON = "showButton";
	private static final String BG_DRAWABLE_NAME = "guide_";
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_helper, container, false);
		// getInt returns 0 when the key is absent, so a fragment created without an index shows
		// the first image.
		int index = getArguments().getInt(ARG_INT_HELPER_INDEX);

		// For index 3 this looks up guide_3. getIdentifier returns 0 when no drawable has that
		// name.
		int resId = getActivity().getResources().getIdentifier(
				BG_DRAWABLE_NAME + index, "drawable",
				getActivity().getPackageName());
		ImageView iv = (ImageView) rootView.findViewById(R.id.helper_fragment_iv);
		iv.setImageDrawable(getResources().getDrawable(resId));
		return rootView;
	}
}
