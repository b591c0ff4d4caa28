/*
 * Builds the launcher shortcut result for a group meeting: the shortcut carries a name, a click
 * intent holding the members serialized as JSON, and an icon made from the composed group photo
 * with the app icon drawn over its top-right corner. The icon is ready only after GroupManager
 * finishes composing the photo, so success and the photo-loading failure are reported through the
 * OnCreateShortCut callback rather than a return value.
 */
package com.zallevan.vcall.widget.callGroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.GroupManager;
import com.zallevan.vcall.modules.contact.group.dto.GroupDTO;
import com.zallevan.vcall.modules.main.activity.HomeActivity;
import com.zallevan.vcall.utils.ImageUtil;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.io.IOException;
import java.util.List;

/**
 * 创建快捷群组会议的帮助类
 * 
 * 
 */
public class CreateShortGroupMeetingCallHelper {
	private Context mContext;

	public CreateShortGroupMeetingCallHelper(Context context) {
		mContext = context;
	}

	/**
	 * Builds the launcher shortcut intent once the group photo is composed (after the members'
	 * photos have loaded). An empty list or a blank name reports failure. The callback may be null.
	 */
	public void createShortCut(final String name,
			final List<MyContacts> contactses, final OnCreateShortCut onCreateShortCut) {
		if (contactses == null || contactses.size() == 0
				|| StringUtil.isBlank(name)) {
			if (onCreateShortCut != null) {
				onCreateShortCut.onFailed();
			}
			return;
		}
		final Intent shortcutIntent = new Intent();
		// 名字title
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

		Intent actShortcut = createClickIntent(contactses);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actShortcut);// 标签对应activity
		
		final GroupDTO groupDTO = new GroupDTO();
		groupDTO.setModifyTime(System.currentTimeMillis());
		// createPhoto fills in the group's photo uri and then runs this Runnable; only an
		// IOException while loading the bitmap is reported as failure here.
		GroupManager.getInstance().createPhoto(groupDTO, contactses, new Runnable() {
			@Override
			public void run() {
				// The photo uri is read back from groupDTO once createPhoto has composed it.
				String url = groupDTO.getPhotoUri();

				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(BaseApp
							.getContext().getContentResolver(), Uri.parse(url));
					shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
							createShortIcon(bitmap));

					if (onCreateShortCut != null) {
						onCreateShortCut.onSuccess(shortcutIntent);
					}
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.print("无法获取快捷会议的图片");
					if (onCreateShortCut != null) {
						onCreateShortCut.onFailed();
					}
					return;
				}
			}
		});
	}

	/**
	 * The loaded bitmap is copied and then recycled, so the caller must not use it afterwards. The
	 * app icon is scaled into the top-right third: for a 300-pixel-wide icon smallW is 100 and the
	 * destination rectangle is (200, 0, 300, 100).
	 */
	private Bitmap createShortIcon(Bitmap bitmap) {
		Bitmap icon = ImageUtil.copyBitmap(bitmap);
		bitmap.recycle();

		Canvas canvas = new Canvas(icon);
		Paint paint = new Paint();
		PorterDuffXfermode mode = new PorterDuffXfermode(
				PorterDuff.Mode.SRC_OVER);
		paint.setXfermode(mode);

		// 把小图画到大图的右上角
		int w = icon.getWidth();
		int smallW = w / 3;
		Drawable smallD = mContext.getResources().getDrawable(
				R.drawable.ic_launcher);
		Bitmap smallBmp = ImageUtil.drawableToBitmapByBD(smallD);
		Rect src = new Rect(0, 0, smallBmp.getWidth(), smallBmp.getHeight());
		Rect dst = new Rect(w - smallW, 0, w, smallW);
		canvas.drawBitmap(smallBmp, src, dst, paint);

		return icon;
	}

	/**
	 * The click intent targets HomeActivity with action action_meeting_group and puts the members
	 * under selectContactids, the same extra key ShortCutGroupMeetingActivity reads back.
	 */
	private Intent createClickIntent(List<MyContacts> contactses) {
		Intent actClick = null;
		if (contactses == null) {
			return actClick;
		} else {
				actClick = new Intent(mContext, HomeActivity.class);
				actClick.setAction("action_meeting_group");
				actClick.putExtra("selectContactids", getIds(contactses));
			return actClick;
		}
	}

	/**
	 * Serializes the whole contact list, not just ids, to JSON; an empty list or a serialization
	 * error yields an empty string.
	 */
	private String getIds(List<MyContacts> contactses) {
		if (contactses == null || contactses.size() == 0) {
			return "";
		}
		String result = "";
		try {
			result = JSONUtils.toJson(contactses);
		} catch (Exception e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * onSuccess receives the fully built shortcut intent; onFailed covers an empty list, a blank
	 * name and an unreadable photo.
	 */
	public interface OnCreateShortCut {
		public void onSuccess(Intent shortcutIntent);

		public void onFailed();
	}
}
