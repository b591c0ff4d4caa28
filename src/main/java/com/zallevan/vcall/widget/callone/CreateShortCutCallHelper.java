/*
 * Builds the result intent for a launcher shortcut that calls one contact. The intent carries the
 * contact's name, a click intent for HomeActivity, and an icon made from the contact's photo with
 * the launcher logo drawn in its top-right corner. createShortCut picks the photo URL and takes
 * the bitmap from the cache or loads it. It reports through OnCreateShortCut, at once on a cache
 * hit or later from the loader callback. createShortIcon and createClickIntent are its helpers and
 * share only the stored Context.
 */
package com.zallevan.vcall.widget.callone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zallevan.vcall.R;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.main.activity.HomeActivity;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.ImageUtil;

public class CreateShortCutCallHelper {

    private Context mContext;

    public CreateShortCutCallHelper(Context context) {
        mContext = context;
    }

    /**
     * onFailed is reached only for a null contact. Once a contact is given, onSuccess is always
     * called, with the nophoto drawable standing in when the photo cannot be loaded.
     */
    public void createShortCut(MyContacts selectContacts, final OnCreateShortCut onCreateShortCut) {
        if (selectContacts == null) {
            if (onCreateShortCut != null) {
                onCreateShortCut.onFailed();
            }
        } else {
            final Intent addShortCut = new Intent();
            // 添加onclick跳转Activity
            addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, selectContacts.getName());
            addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createClickIntent(selectContacts));
            // Directory contacts (isAdType) have a server-relative photo path, which is prefixed
            // with the server URL. Any other contact is cast to LocalContacts, so it must be one,
            // and its thumbnail URI is used.
            String url;
            if (selectContacts.isAdType()) {
                url = Parmater.getServerUrl() + selectContacts.getPhotoUrl();
            } else {
                url = ((LocalContacts) selectContacts).getPhotoThumbUri();
            }
            Bitmap bitmap = BitmapUtil.getBitmapFromCache(url);
            if (bitmap != null) {
                addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, createShortIcon(ImageUtil.copyBitmap(bitmap)));
                if (onCreateShortCut != null) {
                    onCreateShortCut.onSuccess(addShortCut);
                }
            } else {
                // On a cache miss the loader needs a view, so a throwaway ImageView is passed and
                // the icon is built in the callback instead; the caller then gets onSuccess
                // asynchronously.
                BitmapUtil.getBitmapUtils().display(new ImageView(mContext), url, new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, createShortIcon(ImageUtil.copyBitmap(bitmap)));
                        if (onCreateShortCut != null) {
                            onCreateShortCut.onSuccess(addShortCut);
                        }
                    }

                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                        Bitmap nophoto = ImageUtil.copyBitmap(ImageUtil.drawableToBitmapByBD(
                                mContext.getResources().getDrawable(R.drawable.nophoto)));
                        addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, createShortIcon(nophoto));
                        if (onCreateShortCut != null) {
                            onCreateShortCut.onSuccess(addShortCut);
                        }
                    }
                });
            }
        }
    }

    /**
     * Recycles the bitmap it is given, which is why every caller passes a result of
     * ImageUtil.copyBitmap. The logo is scaled into a square one third of the icon width at the
     * top right: for a 120 px wide icon, width2 is 40 and the logo fills Rect(80, 0, 120, 40). The
     * square's height is also taken from width.
     */
    private Bitmap createShortIcon(Bitmap bitmap) {
        Bitmap icon = ImageUtil.getRoundedBitmap(bitmap);
        bitmap.recycle();
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        int width = icon.getWidth();
        int width2 = width / 3;
        Bitmap baseLogo = ImageUtil
                .drawableToBitmapByBD(mContext.getResources().getDrawable(R.drawable.ic_launcher));
        Rect r1 = new Rect(0, 0, baseLogo.getWidth(), baseLogo.getHeight());
        Rect r2 = new Rect(width - width2, 0, width, width2);

        canvas.drawBitmap(baseLogo, r1, r2, paint);
        return icon;
    }

    /**
     * The contact id goes under "selectContactid", the key ShortCutCallActivity reads. A null
     * contact yields a null intent.
     */
    private Intent createClickIntent(MyContacts selectContacts) {
        Intent actClick;
        if (selectContacts == null) {
            actClick = null;
        } else {
            actClick = new Intent(mContext, HomeActivity.class);
            actClick.setAction("action_call_one");
            actClick.putExtra("selectContactid", selectContacts.getId());
        }
        return actClick;
    }

    /**
     * onSuccess receives the intent holding the shortcut name, click intent and icon extras.
     */
    public interface OnCreateShortCut {
        void onSuccess(Intent addShortCut);

        void onFailed();
    }
}
