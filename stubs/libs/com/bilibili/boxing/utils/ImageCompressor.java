// Stand-in for Boxing (com.bilibili.boxing): ImageCompressor, writes a JPEG copy of a picture into the app's cache,
// made smaller (fewer pixels, lower quality) until it fits the given number of bytes.
package com.bilibili.boxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    private static final int MAX_SIDE = 1920;
    private static final int MIN_QUALITY = 30;

    private final File outDir;

    public ImageCompressor(Context context) {
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        outDir = new File(cache, "boxing");
    }

    /** The compressed file for source, at most maxSize bytes unless even the smallest try is larger. */
    public File compress(File source, long maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        byte[] bytes = encode(bitmap, maxSize);
        while (bytes.length > maxSize && Math.min(bitmap.getWidth(), bitmap.getHeight()) > 64) {
            Bitmap smaller = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4, true);
            bitmap.recycle();
            bitmap = smaller;
            bytes = encode(bitmap, maxSize);
        }
        bitmap.recycle();
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            throw new IOException("cannot make " + outDir);
        }
        File out = new File(outDir, "compress_" + Integer.toHexString(source.getAbsolutePath().hashCode()) + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(bytes);
        }
        return out;
    }

    private static byte[] encode(Bitmap bitmap, long maxSize) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        while (stream.size() > maxSize && quality > MIN_QUALITY) {
            quality -= 10;
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        return stream.toByteArray();
    }
}
