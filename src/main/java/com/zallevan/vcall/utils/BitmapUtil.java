/*
 * Loads contact images into ImageViews through one shared xUtils BitmapUtils instance, and reads
 * or clears its cached copies. Every public path first passes the image path through
 * checkUrlFormat, so relative paths gain the server prefix from Parmater before they reach the
 * loader or the cache. displayPhoto uses a circular display config and displayImage a square one.
 * displayUserPhoto chooses between them by the kind of contact.
 */
package com.zallevan.vcall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.LocalContactsHelper;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.GroupContacts;

import java.io.File;

public class BitmapUtil {

	/**
	 * Created lazily by getBitmapUtils and then reused, so every method here shares the same
	 * loader and its memory and disk caches.
	 */
	private static BitmapUtils mBitmapUtils = null;

	public static BitmapUtils getBitmapUtils() {
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(BaseApp.getContext());
		}
		return mBitmapUtils;
	}

	public static void displayImage(final ImageView imageView,
			final String imagePath, Drawable drbDefault,
			final Drawable drbFailed) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapConfig(getBitmapConfig());
		config.setLoadingDrawable(drbDefault);
		config.setLoadFailedDrawable(drbFailed);
		config.setShowCircle(false);
		// Unlike the displayPhoto overloads, this config has setShowCircle(false), so the image is
		// not drawn as a circle.
		getBitmapUtils().display(imageView, checkUrlFormat(imagePath), config);
	}

	public static void displayPhoto(final ImageView imageView,
			final String imagePath) {
		getBitmapUtils().display(imageView, checkUrlFormat(imagePath),
				getDisplayConfig(imageView));
	}
	
	public static void displayPhoto(final ImageView imageView,
			final String imagePath, Drawable failedDrb, Drawable loadingDrb) {
		getBitmapUtils().display(imageView, checkUrlFormat(imagePath),
				getDisplayConfig(failedDrb, loadingDrb));
	}

	private static BitmapDisplayConfig getDisplayConfig(Drawable failedDrb,
			Drawable loadingDrb) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(failedDrb);
		config.setBitmapConfig(getBitmapConfig());
		config.setLoadingDrawable(loadingDrb);
		config.setShowCircle(true);
		return config;
	}

	/**
	 * Uses the nophoto drawable for failures and the view's current drawable as the loading
	 * placeholder, so whatever the view shows now stays visible until the new image arrives.
	 */
	private static BitmapDisplayConfig getDisplayConfig(ImageView imageView) {
		Drawable drawable = BaseApp.getContext().getResources()
				.getDrawable(R.drawable.nophoto);
		return getDisplayConfig(drawable, imageView.getDrawable());
	}

	private static Bitmap.Config getBitmapConfig() {
		return null;
	}

	/**
	 * Looks only in the disk cache and never starts a download. It returns null when no cached
	 * file exists for the formatted path, and otherwise the result of BitmapFactory.decodeFile.
	 */
	public static Bitmap getBitmapFromCache(String imagePath) {
		Bitmap bitmap = null;
		if (bitmap == null) {
			File file = getBitmapUtils().getBitmapFileFromDiskCache(
					checkUrlFormat(imagePath));
			if (file != null) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Both caches are keyed by the formatted URL, so the same checkUrlFormat step used when
	 * displaying must be applied here for the keys to match.
	 */
	public static void removeCache(String imagePath) {
		getBitmapUtils().clearMemoryCache(checkUrlFormat(imagePath));
		getBitmapUtils().clearDiskCache(checkUrlFormat(imagePath));
	}

	/**
	 * 判断文件路径，是否为云头像，如果是，则加上云的地址
	 * 
	 * @param url
	 */
	public static String checkUrlFormat(String url) {
		// Null becomes the empty string. Any string containing "://" passes through unchanged.
		// Anything else, for example "avatar/7.jpg", becomes the server URL followed by
		// "avatar/7.jpg".
		if (url == null) {
			url = "";
		} else if (!url.contains("file://") && !url.contains("content://")
				&& !url.contains("://")) {
			url = Parmater.getServerUrl() + url;
		}
		return url;
	}
	
	public static void displayUserPhoto(ImageView view, MyContacts contact){
		if (contact != null) {
			// Checked first, so an ad contact is never handled by the group or local branches.
			if(contact.isAdType()){
				//广告类型直接获取完整连接
				BitmapUtil.displayPhoto(view, contact.getPhotoUrl());
			}else if(contact instanceof GroupContacts){
				//群聊类型特殊处理
				try{
					// Group photos are shown square, with the group icon while loading and the
					// view's current drawable if loading fails.
					Drawable drawable = BaseApp.getContext().getResources().getDrawable(R.drawable.ico_group_photo);
					BitmapUtil.displayImage(view, ((GroupContacts)contact).getPhotoThumbUri(), drawable, view.getDrawable());
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				try{
					//其他情况走默认获取
					String uri = contact.getPhotoUrl();
					// If the contact has no photo URL, this falls back to LocalContactsHelper. The
					// cast throws for contacts that are not LocalContacts, and the catch below
					// absorbs that, leaving the view unchanged.
					if(StringUtil.isBlank(uri)){
						uri = LocalContactsHelper.setContactsPhoto((LocalContacts)contact);
					}
					displayPhoto(view, uri);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The non-ad branch casts to LocalContacts with no guard, so callers must pass only ad
	 * contacts or LocalContacts here.
	 */
	public static void displayUserPhoto(ImageView view, MyContacts contact, Drawable failedDrb, Drawable loadingDrb){
		if (contact != null) {
			if(contact.isAdType()){
				//广告类型直接获取完整连接
				BitmapUtil.displayPhoto(view, contact.getPhotoUrl(), failedDrb, loadingDrb);
			}else{
				//其他情况走默认获取
				displayPhoto(view, ((LocalContacts)contact).getPhotoThumbUri(), failedDrb, loadingDrb);
			}
		}
	}

	public static void removeCache(MyContacts myContacts) {
		if(myContacts != null){
			// removeCache(String) formats the path again. A path that already contains "://" after
			// the first pass is left unchanged by the second.
			removeCache(checkUrlFormat(myContacts.getPhotoUrl()));
		}
	}
}
