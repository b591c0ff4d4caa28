/*
 * Shows one contact photo full screen, filling the whole view, and closes on any tap on the image.
 * Server photos are loaded in two steps: the thumbnail URL first, then the full-size URL with
 * whatever the thumbnail step left on screen as placeholder. Contacts that are not of the ad type
 * are instead looked up by name through `LocalContactsHelper` and shown directly. The static entry
 * points encode the choice in the intent action and extras that `onCreate` reads back.
 */
package com.zallevan.vcall.modules.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.contact.LocalContactsHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.StringUtil;

public class ImageDetailActivity extends BaseSessionActivity {

    private static final String ACTION_SHOW_LOCAL_CONTACTS = "action_show_local_contacts";

    /**
     * A null contact, or an ad-type contact with a blank photo URL, opens nothing; `replace`
     * rewrites every ".jpg" in the URL, so "x/p.jpg" becomes "x/p.big.jpg" while a URL without
     * ".jpg" is used unchanged as the full-size one.
     */
    public static void showBigPhoto(Activity activity,
                                    MyContacts contact) {
        if (contact != null) {

            if (contact.isAdType()) {
                String thumbnailUrl = contact.getPhotoUrl();
                if (StringUtil.isNotBlank(thumbnailUrl)) {
                    String bigImageUrl = contact.getPhotoUrl().replace(
                            ".jpg", ".big.jpg");
                    showImage(activity, bigImageUrl, thumbnailUrl);
                }
            } else {
                Intent intent = new Intent(activity,
                        ImageDetailActivity.class);
                intent.putExtra("localContactsName", contact.getName());
                intent.setAction(ACTION_SHOW_LOCAL_CONTACTS);
                activity
                        .startActivity(intent);
            }
        }
    }

    /**
     * The "imageUrl" and "imageThumbnailUrl" extras are read back by `showBig` and `startShow`.
     */
    public static void showImage(Activity activity, String url, String thumbnailUrl) {
        Intent intent = new Intent(activity,
                ImageDetailActivity.class);
        intent.putExtra("imageUrl", url);
        intent.putExtra("imageThumbnailUrl", thumbnailUrl);
        activity.startActivity(intent);
    }

    @ViewInject(R.id.image)
    private ImageView photoIv;

    @OnClick(R.id.image)
    private void onClickImage(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_detail);
        ViewUtils.inject(this);

        // The action set by `showBigPhoto` selects the local-contact path; any other launch goes
        // through the two-step URL load.
        if (ACTION_SHOW_LOCAL_CONTACTS.equals(getIntent().getAction())) {
            String name = getIntent().getStringExtra("localContactsName");
            photoIv.setImageBitmap(LocalContactsHelper.getBigPhoto(name));
        } else {
            startShow();
        }
    }

    /**
     * The `nophoto` drawable stands in while the thumbnail loads; both the completion and failure
     * callbacks continue to `showBig`, so the full image is requested even when the thumbnail
     * fails.
     */
    private void startShow() {
        String thumbUrl = getIntent().getStringExtra("imageThumbnailUrl");

        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingDrawable(getResources().getDrawable(R.drawable.nophoto));
        // 缩略图
        BitmapUtil.getBitmapUtils().display(photoIv, BitmapUtil.checkUrlFormat(thumbUrl), config,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView view, String uri,
                                                Bitmap bitmap, BitmapDisplayConfig displayConfig,
                                                BitmapLoadFrom from) {
                        photoIv.setImageBitmap(bitmap);
                        showBig();
                    }

                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                        photoIv.setImageDrawable(drawable);
                        showBig();
                    }
                });
    }

    private void showBig() {
        // The cache entry for the full URL is removed first, so `displayImage` fetches it again
        // instead of reusing a stored copy.
        String url = getIntent().getStringExtra("imageUrl");
        BitmapUtil.removeCache(url);

        // 原图
        BitmapUtil.displayImage(photoIv, url, photoIv.getDrawable(), photoIv.getDrawable());
    }
}
