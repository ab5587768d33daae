/*
 * A Glide transformation that returns a blurred, smaller copy of the loaded image. transform()
 * downscales the image and copies its pixels into an int array. It then runs blur() along rows
 * into a buffer and along columns back again, once per pass, and writes the result into a pool
 * bitmap. The fixed ID feeds both the disk cache key and hashCode. All instances compare equal, so
 * Glide treats any two as the same transformation.
 */
package com.fenlerel.rmbook.views

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs a bitmap for a backdrop: the image is scaled down by SAMPLING, then box-blurred RADIUS
 * pixels around each pixel, horizontally and then vertically, PASSES times.
 */
class GlideBlurTransformation(context: Context) : BitmapTransformation() {

    companion object {
        private const val ID = "com.fenlerel.rmbook.views.GlideBlurTransformation.1"
        private const val SAMPLING = 4
        private const val RADIUS = 8
        private const val PASSES = 2
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Integer division, floored at 1: a 10x3 bitmap becomes 2x1. outWidth and outHeight are
        // not used, so the result keeps the downscaled size.
        val width = maxOf(1, toTransform.width / SAMPLING)
        val height = maxOf(1, toTransform.height / SAMPLING)
        val scaled = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        // createScaledBitmap can return the source itself when the size is unchanged. Recycling it
        // then would destroy Glide's input, so only a new bitmap is recycled.
        if (scaled !== toTransform) scaled.recycle()
        val buffer = IntArray(pixels.size)
        repeat(PASSES) {
            blur(pixels, buffer, width, height, 1, width)
            blur(buffer, pixels, height, width, width, 1)
        }
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /**
     * Averages each pixel with its neighbours along one direction: `length` pixels per line,
     * `step` apart, lines `lineStep` apart.
     */
    private fun blur(src: IntArray, dst: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
        for (line in 0 until lines) {
            val start = line * lineStep
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                // The window is clipped at each end of the line, so edge pixels average fewer
                // neighbours. With RADIUS 8, pixel 0 averages pixels 0..8, giving n = 9.
                val from = maxOf(0, i - RADIUS)
                val to = minOf(length - 1, i + RADIUS)
                for (j in from..to) {
                    val p = src[start + j * step]
                    a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
                }
                val n = to - from + 1
                dst[start + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?) = other is GlideBlurTransformation

    override fun hashCode() = ID.hashCode()
}
