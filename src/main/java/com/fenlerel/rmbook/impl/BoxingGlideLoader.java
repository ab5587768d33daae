/*
 * Shows picture files in the picker through Glide. displayThumbnail decodes a file at exactly the
 * given size and crops it to fill the view. displayRaw loads the file at the given size, or the
 * original size on any axis given as zero or less, and reports the outcome to an optional callback
 * through a Glide request listener attached before the load starts.
 */
package com.fenlerel.rmbook.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Loads the picker's pictures with Glide: small centre-cropped thumbnails, and the raw picture at
 * the asked size with a callback.
 */
public class BoxingGlideLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {
        Glide.with(img).load(new File(absPath)).override(width, height).centerCrop().into(img);
    }

    @Override
    public void displayRaw(@NonNull ImageView img, @NonNull String absPath, int width, int height, final IBoxingCallback callback) {
        // A width or height of zero or less becomes Target.SIZE_ORIGINAL on that axis alone, so
        // (0, 600) keeps the source width and asks for a height of 600.
        Glide.with(img).load(new File(absPath)).override(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A null callback means the load runs without reporting its result.
                        if (callback != null) {
                            callback.onFail(e);
                        }
                        // Returning false leaves the failure to Glide's own handling, such as an
                        // error drawable, instead of marking it as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // False lets Glide still put the drawable into the ImageView after the
                        // callback has been told.
                        return false;
                    }
                }).into(img);
    }
}
