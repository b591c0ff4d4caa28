package com.zallevan.vcall.start;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part for the media store's images: Robolectric's own shadow answers getBitmap with a
 * blank 100 x 100 bitmap, whatever the uri holds. This decodes what the uri holds, as the device's
 * framework does.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreMedia {

    /**
     * Unlike Robolectric's own shadow, the bitmap's size and pixels here are those of the image at
     * the uri.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        InputStream input = cr.openInputStream(url);
        // BitmapFactory.decodeStream returns null when the stream holds no decodable image, so
        // callers can get null back.
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }
}
