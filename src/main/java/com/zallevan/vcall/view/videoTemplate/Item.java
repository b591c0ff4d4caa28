/*
 * A relative layout that shows one seat of a video template: it inflates its child layout, reads
 * its indices and host flag from XML attributes, and renders either an add-attendee placeholder or
 * the bound contact's name, photo and SIP badge. Binding goes through setMyContacts or reset, each
 * of which stores the contact and redraws at once through notifyData, so callers never need to
 * refresh the child views themselves.
 */
package com.zallevan.vcall.view.videoTemplate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;

public class Item extends RelativeLayout {

	private ImageView photoIv;
	private TextView nameTv;
	private ImageView sipIv;

	private int dataIndex;
	private int showIndex;
	private boolean isHost;
	private MyContacts myContacts = null;

	public Item(Context context) {
		super(context);
		init(null);
	}

	public Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public Item(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public Item(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	/**
	 * The inflated layout must be added before findViews runs, since the three child views are
	 * looked up inside this view's own hierarchy.
	 */
	private void init(AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.video_template_item, this, false);
		addView(view);
		findViews();
		setAttrs(attrs);
	}

	private void findViews() {
		this.photoIv = (ImageView) findViewById(R.id.photo_iv);
		this.nameTv = (TextView) findViewById(R.id.name_tv);
		this.sipIv = (ImageView) findViewById(R.id.sip_sign_iv);
	}

	/**
	 * Attributes are read by raw styleable index: showIndex from index 0, dataIndex from index 1
	 * and isHost from index 2, defaulting to 0, 0 and false; without XML attributes all three keep
	 * their field defaults.
	 */
	private void setAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray t = getContext()
					.obtainStyledAttributes(attrs, R.styleable.templateItem);
			setDataIndex(t.getInt(0x01, 0));
			setShowIndex(t.getInt(0x00, 0));
			setIsHost(t.getBoolean(0x02, false));
		}
	}

	/**
	 * A null contact shows the add prompt and icon and hides the SIP badge; INVISIBLE rather than
	 * GONE keeps the badge's space, so the layout does not shift between the two states.
	 */
	public void notifyData() {
		if (myContacts == null) {
			nameTv.setText(R.string.add_attends_text);
			photoIv.setImageDrawable(getResources().getDrawable(
					R.drawable.ico_add_new_contacts));
			sipIv.setVisibility(View.INVISIBLE);
		} else {
			this.nameTv.setText(myContacts.getName());
			BitmapUtil.displayUserPhoto(photoIv,
					myContacts);
			// select type 3 marks a SIP contact
			sipIv.setVisibility(3 == myContacts
					.getSelectType() ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public int getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(int dataIndex) {
		this.dataIndex = dataIndex;
	}

	public int getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}

	public boolean isHost() {
		return isHost;
	}

	public void setIsHost(boolean isHost) {
		this.isHost = isHost;
	}

	public MyContacts getMyContacts() {
		return myContacts;
	}

	public void setMyContacts(MyContacts myContacts) {
		this.myContacts = myContacts;
		notifyData();
	}

	public void reset() {
		this.myContacts = null;
		notifyData();
	}
}
