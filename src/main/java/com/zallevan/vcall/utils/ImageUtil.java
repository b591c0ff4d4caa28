/*
 * Converts between Bitmap, Drawable and PNG bytes, and draws derived images: circular crops,
 * greyscale copies, a composite group avatar and a text-in-circle badge. Each drawing method
 * allocates a new ARGB_8888 bitmap and paints onto it through a Canvas, leaving the input bitmap
 * unchanged. getGroupPhoto lays out the cells and uses centerCrop so that each photo fills its
 * cell without distortion.
 */
package com.zallevan.vcall.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zallevan.vcall.base.BaseApp;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class ImageUtil {

    private static final int GROUP_PHOTO_SIZE = 200;
    private static final int GROUP_PHOTO_GAP = 4;

    public static Drawable BitmapToDrawable(Bitmap bitmap) {
        // Uses the app's resources so that the drawable scales for the screen density.
        return new BitmapDrawable(BaseApp.getContext().getResources(), bitmap);
    }

    public static Bitmap drawableToBitmapByBD(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic size is -1 for drawables without one, such as a plain colour, and createBitmap
        // rejects sizes below 1, hence the minimum of 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 可修改的副本
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        // The true flag makes the copy mutable, which drawing on it through a Canvas requires.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 裁剪为圆形
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        // The square's side is the shorter edge. Example: 300x200 gives size 200, left 50 and top
        // 0, so the middle 200x200 is used.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
                new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * 灰度图
     */
    public static Bitmap grey(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps every colour to a grey of matching brightness; alpha is kept.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * 由1到4个成员头像合成的群组头像；头像为null的位置画灰色
     */
    public static Bitmap getGroupPhoto(Bitmap... photos) {
        int size = GROUP_PHOTO_SIZE;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int count = Math.min(photos.length, 4);
        // With size 200 and gap 4, half is 98, so two cells span 0–98 and 102–200 and leave a
        // 4-pixel gap.
        int half = (size - GROUP_PHOTO_GAP) / 2;
        Rect[] cells;
        // With zero photos the four-cell layout is chosen but nothing is drawn, so the result is a
        // transparent bitmap; photos after the fourth are ignored.
        switch (count) {
            case 1:
                cells = new Rect[]{new Rect(0, 0, size, size)};
                break;
            case 2:
                cells = new Rect[]{new Rect(0, 0, half, size), new Rect(size - half, 0, size, size)};
                break;
            case 3:
                // With three photos, one tall cell sits on the left and two cells are stacked on
                // the right.
                cells = new Rect[]{new Rect(0, 0, half, size), new Rect(size - half, 0, size, half),
                        new Rect(size - half, size - half, size, size)};
                break;
            default:
                cells = new Rect[]{new Rect(0, 0, half, half), new Rect(size - half, 0, size, half),
                        new Rect(0, size - half, half, size), new Rect(size - half, size - half, size, size)};
                break;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Paint emptyPaint = new Paint();
        emptyPaint.setColor(Color.LTGRAY);
        for (int i = 0; i < count; i++) {
            Rect cell = cells[i];
            Bitmap photo = photos[i];
            if (photo == null) {
                canvas.drawRect(cell, emptyPaint);
            } else {
                // The source rectangle from centerCrop has the cell's aspect ratio, so the photo
                // is scaled into the cell without distortion.
                canvas.drawBitmap(photo, centerCrop(photo, cell), cell, paint);
            }
        }
        return output;
    }

    /**
     * 与格子同样宽高比的居中区域
     */
    private static Rect centerCrop(Bitmap photo, Rect cell) {
        // Example: a 98x200 cell has ratio 0.49; a 400x400 photo is wider than that, so cw is 196
        // and the source spans 102 to 298 across the full height.
        float cellRatio = (float) cell.width() / cell.height();
        int w = photo.getWidth();
        int h = photo.getHeight();
        // If the photo is wider than the cell, it keeps its full height and the sides are trimmed;
        // otherwise it keeps its full width and the top and bottom are trimmed.
        if ((float) w / h > cellRatio) {
            int cw = (int) (h * cellRatio);
            return new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        } else {
            int ch = (int) (w / cellRatio);
            return new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
        }
    }

    /**
     * 画一个填充色的圆，中间为白色文字
     *
     * @param size     图片宽高
     * @param textSize 文字大小
     * @param color    圆的颜色
     * @param text     文字
     */
    public static Bitmap drawCiycleByText(int size, int textSize, int color, String text) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (text != null) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative and descent positive, so this centres the glyph box vertically.
            // Example: size 100, ascent -30 and descent 8 give a baseline of 50 + 11 = 61.
            float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, size / 2f, baseline, textPaint);
        }
        return output;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
