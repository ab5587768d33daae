// Stand-in for Boxing (com.bilibili.boxing): IBoxingMediaLoader, the app's image loader that the picker shows
// pictures through.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {

    void displayThumbnail(ImageView img, String absPath, int width, int height);

    void displayRaw(ImageView img, String absPath, int width, int height, IBoxingCallback callback);
}
