/*
 * Draws the view's current drawable as a circle. The drawable is turned into a bitmap, scaled and
 * centered like centerCrop through a shader matrix, and painted as a filled circle inside the
 * padding. The matrix and paint are reused across draws, while the shader is rebuilt on each draw.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallevan.vcall.utils.ImageUtil;

/**
 * 圆形头像：图片按centerCrop缩放后裁成圆形显示
 */
public class CircleImageView extends ImageView {

    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn without a drawable or when the padding leaves no room.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // a selector shows the drawable of its current state
        Bitmap bitmap = ImageUtil.drawableToBitmapByBD(drawable.getCurrent());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // centerCrop: the shorter side fills the circle, the longer one is cut evenly
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The offsets center the scaled bitmap. For a 100x100 content area and a 200x100 bitmap,
        // scale is max(0.5, 1.0) = 1.0, dx = (100 - 200) / 2 = -50 and dy = 0, so 50 pixels are
        // cut from each side.
        float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);

        // The circle's diameter is the shorter content side, and the circle is centered in the
        // padded area.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, mBitmapPaint);
    }
}
