/*
 * A Glide transformation that center-crops an image and redraws it into a bitmap with rounded
 * corners. It can also outline the edges and corners with a thin stroke in a resource color. The
 * radius and stroke width are given in dp and converted to pixels.
 */
package com.jc.base.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fenlerel.bookview.utils.ScreenUtils;
import com.jc.base.R;

import java.security.MessageDigest;

public class GlideRoundTransfrom extends CenterCrop {

    /**
     * Pixel corner radius; the constructor always replaces this default with the converted dp
     * value.
     */
    public float radius = 10.0f;
    public int borderColor = 0;
    public boolean drawBorder = true;

    /**
     * 设置圆角
     */
    public GlideRoundTransfrom(Context context, int radius, boolean drawBorder) {

        /**
         * 圆角
         */
        this.radius = ScreenUtils.dpToPxf(radius);
        this.borderColor = context.getResources().getColor(R.color.trans);
        /**
         * 是否为透明加上边界
         */
        this.drawBorder = drawBorder;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {

        // super.transform scales and crops the image to outWidth by outHeight; a null crop is
        // passed through as null.
        Bitmap cropped = super.transform(pool, bitmap, outWidth, outHeight);
        if (cropped == null) {

            return null;
        }

        Bitmap result;
        // A pooled bitmap of the crop's size is reused when one is available, otherwise a new
        // ARGB_8888 bitmap is made, so the transparent corners keep an alpha channel.
        result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {

            result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the cropped pixels inside the rounded rect; CLAMP never has to stretch
        // anything because the rect matches the crop size exactly.
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, cropped.getWidth(), cropped.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Clearing the shader makes the border strokes use the flat border color instead of image
        // pixels.
        paint.setShader(null);
        if (drawBorder) {

            /**
             * 设置画笔颜色
             */
            paint.setColor(borderColor);
            /**
             * 设置空心
             */
            paint.setStyle(Paint.Style.STROKE);
            /**
             * 设置粗细
             */
            float strokeWidth = ScreenUtils.dpToPxf(0.5f);
            /**
             * 圆的直径
             */
            float diameter = radius * 2;
            paint.setStrokeWidth(strokeWidth);
            /**
             * 顶部和底部线条
             */
            canvas.drawLine(rectF.left + radius, rectF.top, rectF.right - radius, rectF.top, paint);
            canvas.drawLine(rectF.left + radius, rectF.bottom, rectF.right - radius, rectF.bottom, paint);
            /**
             * 左边和右边的线条
             */
            canvas.drawLine(rectF.left, rectF.top + radius, rectF.left, rectF.bottom - radius, paint);
            canvas.drawLine(rectF.right, rectF.top + radius, rectF.right, rectF.bottom - radius, paint);
            /**
             * 圆角弧线
             */
            paint.setStrokeWidth(strokeWidth * 0.5f);
            // Each arc sits in a square of side diameter at its corner. Angles start at 3 o'clock
            // and run clockwise, so 270 plus 90 gives the top-right corner, here the box from x 80
            // to 100 and y 0 to 20.
            RectF rf = new RectF(rectF.right - diameter, rectF.top, rectF.right, rectF.top + diameter);
            canvas.drawArc(rf, 270, 90, false, paint);
            rf.set(rectF.right - diameter, rectF.bottom - diameter, rectF.right, rectF.bottom);
            canvas.drawArc(rf, 0, 90, false, paint);
            rf.set(rectF.left, rectF.bottom - diameter, rectF.left + diameter, rectF.bottom);
            canvas.drawArc(rf, 90, 90, false, paint);
            rf.set(rectF.left, rectF.top, rectF.left + diameter, rectF.top + diameter);
            canvas.drawArc(rf, 180, 90, false, paint);
        }

        return result;
    }
}
