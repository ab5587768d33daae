// Stand-in for uCrop (com.yalantis.ucrop): UCropActivity, a plain cropper with no screen of its own. It reads the
// picture at the InputUri extra, cuts the largest centred part with the AspectRatioX:AspectRatioY ratio (when
// given), scales it down to MaxSizeX x MaxSizeY (when given), writes it to the OutputUri extra in the
// CompressionFormatName format and returns OutputUri; on failure it returns the Error extra.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    private static final int RESULT_ERROR = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(EXTRA_PREFIX + ".InputUri");
        Uri output = in.getParcelableExtra(EXTRA_PREFIX + ".OutputUri");
        Intent result = new Intent();
        try {
            crop(in, input, output);
            // Only OutputUri goes back in the result here; the library's UCropActivity also
            // returns the crop's aspect ratio and the output image's width and height.
            result.putExtra(EXTRA_PREFIX + ".OutputUri", output);
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            result.putExtra(EXTRA_PREFIX + ".Error", e);
            setResult(RESULT_ERROR, result);
        }
        finish();
    }

    private void crop(Intent in, Uri input, Uri output) throws IOException {
        if (input == null || output == null) {
            throw new IOException("input and output Uri are needed");
        }
        Bitmap source;
        try (InputStream stream = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(stream);
        }
        if (source == null) {
            throw new IOException("cannot decode " + input);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float ratioX = in.getFloatExtra(EXTRA_PREFIX + ".AspectRatioX", 0f);
        float ratioY = in.getFloatExtra(EXTRA_PREFIX + ".AspectRatioY", 0f);
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                height = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int maxX = in.getIntExtra(EXTRA_PREFIX + ".MaxSizeX", 0);
        int maxY = in.getIntExtra(EXTRA_PREFIX + ".MaxSizeY", 0);
        if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
            float scale = Math.min(maxX / (float) width, maxY / (float) height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        String formatName = in.getStringExtra(EXTRA_PREFIX + ".CompressionFormatName");
        Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        try (OutputStream stream = getContentResolver().openOutputStream(output)) {
            if (stream == null || !cropped.compress(format, 90, stream)) {
                throw new IOException("cannot write " + output);
            }
        }
    }
}
