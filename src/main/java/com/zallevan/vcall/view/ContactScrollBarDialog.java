/*
 * Shows a single section letter in a transparent popup that does not dim the screen. setLetter
 * stores the text and pushes it into the view when one exists. show inflates a fresh content view
 * on each call and applies the stored text, so a letter set before show still appears.
 */
package com.zallevan.vcall.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallevan.vcall.R;

public class ContactScrollBarDialog extends AlertDialog {

	private View mContentView;
	private TextView letterView;
	private CharSequence mTitle = null;
	private Activity mActivity;
	
	public ContactScrollBarDialog(Context context) {
		super(context);
		// The context must be an Activity, because show inflates through the Activity's layout
		// inflater; any other context fails this cast.
		mActivity = (Activity)context;
	}

	public ContactScrollBarDialog(Context context, int theme) {
		super(context, theme);
		mActivity = (Activity)context;
	}

	public ContactScrollBarDialog(Context context, boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mActivity = (Activity)context;
	}
	
	public void setLetter(CharSequence title) {
		mTitle = title;
		refreshLetter();
	}
	
	private void refreshLetter() {
		if (letterView != null) {
			// Skips setText when the displayed text already equals the stored one, avoiding
			// redundant updates during repeated move events.
			if (!letterView.getText().equals(mTitle)) {
				letterView.setText(mTitle);
			}
		}
	}

	@Override
	public void show() {
		super.show();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// These window attributes are changed after super.show, and a dimAmount of 0 leaves the
		// screen behind the popup undimmed.
		lp.dimAmount = 0f;
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		mContentView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_contact_scoll_bar_alert,
				(ViewGroup) getWindow().getDecorView(), false);
		letterView = (TextView) mContentView.findViewById(R.id.letter_tv);
		refreshLetter();
		setContentView(mContentView);
	}

}
