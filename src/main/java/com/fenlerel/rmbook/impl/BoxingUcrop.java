/*
 * Adapts the uCrop library to Boxing's crop interface. onStartCrop packs the source path,
 * destination URI, PNG output, maximum size and aspect ratio into uCrop's intent extras and starts
 * UCropActivity from the given fragment. onCropFinish later reads the output URI or error back out
 * of the returned intent.
 */
package com.fenlerel.rmbook.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.yalantis.ucrop.UCropActivity;

public class BoxingUcrop implements IBoxingCrop {

    @Override
    public Uri onCropFinish(int resultCode, Intent data) {
        // The outcome is read from the extras alone: no data or an error extra both give null,
        // otherwise the output URI uCrop stored is returned.
        if (data == null) {
            return null;
        }
        Throwable throwable = (Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error");
        if (throwable != null) {
            return null;
        } else {
            return data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        }
    }


    @Override
    public void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropOption, String srcPath, int requestCode) {
        // The source path is turned into a file-scheme URI for uCrop's input.
        Uri sourceUri = new Uri.Builder().scheme("file").appendPath(srcPath).build();
        Bundle options = new Bundle();
        options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
        int maxSizeX = cropOption.getMaxWidth();
        int maxSizeY = cropOption.getMaxHeight();
        options.putInt("com.yalantis.ucrop.MaxSizeX", maxSizeX);
        options.putInt("com.yalantis.ucrop.MaxSizeY", maxSizeY);
        float aspectRatioX = cropOption.getAspectRatioX();
        float aspectRatioY = cropOption.getAspectRatioY();
        options.putFloat("com.yalantis.ucrop.AspectRatioX", aspectRatioX);
        options.putFloat("com.yalantis.ucrop.AspectRatioY", aspectRatioY);
        Uri destination = cropOption.getDestination();
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putParcelable("com.yalantis.ucrop.InputUri", sourceUri);
        extras.putParcelable("com.yalantis.ucrop.OutputUri", destination);
        // Crop options go into the same bundle as the input and output URIs, since UCropActivity
        // reads them all from the intent extras.
        extras.putAll(options);
        intent.setClass(context, UCropActivity.class);
        intent.putExtras(extras);
        // Started from the fragment so the result returns to it under requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }
}
