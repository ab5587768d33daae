// Stand-in for Boxing (com.bilibili.boxing): CompressTask, gives a picked picture a compressPath of at most maxSize
// bytes: the picture itself when it is small enough, else a copy from ImageCompressor.
package com.bilibili.boxing.utils;

import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.io.IOException;

public class CompressTask {

    /** True when image has a compressPath afterwards. */
    public static boolean compress(ImageCompressor imageCompressor, ImageMedia image, long maxSize) {
        if (image == null || image.getPath() == null) {
            return false;
        }
        File source = new File(image.getPath());
        if (!source.isFile()) {
            return false;
        }
        if (source.length() <= maxSize) {
            image.setCompressPath(source.getAbsolutePath());
            return true;
        }
        try {
            image.setCompressPath(imageCompressor.compress(source, maxSize).getAbsolutePath());
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
