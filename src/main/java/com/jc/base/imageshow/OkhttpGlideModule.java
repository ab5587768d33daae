/*
 * An app Glide module with no overrides, so Glide keeps its default options.
 */
package com.jc.base.imageshow;

import com.bumptech.glide.module.AppGlideModule;

public final class OkhttpGlideModule extends AppGlideModule {

}
