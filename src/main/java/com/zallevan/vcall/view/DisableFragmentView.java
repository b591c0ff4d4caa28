/*
 * Overlay that displays a message saying a named module is disabled, and absorbs the touches that
 * reach it.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;

public class DisableFragmentView extends RelativeLayout {

	private TextView textView;
	
	public DisableFragmentView(Context context) {
		super(context);
		init();
	}

	public DisableFragmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View child = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.view_disable_fragment, this, false);
		textView = (TextView)child.findViewById(R.id.text);
		addView(child);
	}

	/**
	 * Returning true consumes every touch delivered here, so it is not handed on to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	/**
	 * moduleName is substituted into the function_had_disable format string, so this must be
	 * called before the message reads correctly.
	 */
	public void setModuleName(String moduleName) {
		textView.setText(getContext().getString(R.string.function_had_disable, moduleName));
	}
}
