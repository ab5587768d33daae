/*
 * Static helpers that load a URL into an ImageView with Glide, using one drawable as placeholder,
 * error and fallback image. Each loader returns without loading when the view or its context is
 * null. The book-cover and banner shortcuts supply the drawable and a radius of 4 and funnel into
 * the two setRoundImage forms. The radius form also loads the placeholder resource, rounded the
 * same way, as a thumbnail so it shows with corners while the URL loads.
 */
package com.jc.base.widget.brah;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jc.base.R;
import com.jc.base.imageshow.GlideRoundTransfrom;

public class GlideUtils {

    public static void setImage(ImageView iv, String url) {
        setImage(iv, url, R.drawable.imgs_bookcover);
    }

    public static void setImage(ImageView iv, String url, int imageResId) {
        if (iv == null || iv.getContext() == null) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(imageResId)
                .error(imageResId).fallback(imageResId);
        RequestBuilder builder = Glide.with(iv).load(url);
        builder.apply(options).into(iv);
    }

    public static void setCircleImage(ImageView iv, String url, int imageResId) {
        if (iv == null || iv.getContext() == null) {
            return;
        }
        RequestOptions options = new RequestOptions().transform(new CircleCrop()).placeholder(imageResId)
                .error(imageResId).fallback(imageResId);

        RequestBuilder builder = Glide.with(iv).load(url);
        builder.apply(options).into(iv);
    }

    public static void setRoundImage(ImageView iv, String url, int imageResId, int radius) {
        if (iv == null || iv.getContext() == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(imageResId).error(imageResId).fallback(imageResId)
                .centerCrop()
                .transform(new GlideRoundTransfrom(iv.getContext(), radius, true));
        // the rounded local resource is shown as thumbnail while the url loads
        RequestManager manager = Glide.with(iv.getContext());
        // Passing an Integer selects RequestManager's resource-id load overload.
        Integer resourceId = imageResId;
        RequestBuilder resourceBuilder = manager.load(resourceId);
        // Loading by resource id keys cached copies of the drawable to the app's resource
        // configuration.
        RequestBuilder thumbnailBuilder = resourceBuilder
                .apply(new RequestOptions()
                        .centerCrop()
                        .transform(new GlideRoundTransfrom(iv.getContext(), radius, true)));
        RequestBuilder urlBuilder = Glide.with(iv).load(url);
        RequestBuilder requestBuilder = urlBuilder.apply(options);
        // thumbnail() stores the request on this same builder, so ignoring its return value still
        // attaches it; the thumbnail is replaced once the URL image or the error drawable arrives.
        requestBuilder.thumbnail(thumbnailBuilder);
        requestBuilder.into(iv);
    }

    /**
     * The caller's transform is the only one applied; no thumbnail is requested in this form.
     */
    public static void setRoundImage(ImageView iv, String url, int imageResId, GlideRoundTransfrom transfrom) {
        if (iv == null || iv.getContext() == null) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(imageResId)
                .error(imageResId).fallback(imageResId).transform(transfrom);

        RequestBuilder builder = Glide.with(iv).load(url);
        builder.apply(options).into(iv);
    }

    public static void setBookCoverRoundImage(ImageView iv, String url, int radius) {
        setRoundImage(iv, url, R.drawable.imgs_bookcover, radius);
    }

    public static void setDefaultBookCoverRoundImage(ImageView iv, String url) {
        setBookCoverRoundImage(iv, url, 4);
    }

    public static void setDefaultBannerRoundImage(ImageView iv, String url) {
        // The banner passes false as the transform's last flag, while the radius form of
        // setRoundImage passes true.
        GlideRoundTransfrom roundTransfrom = new GlideRoundTransfrom(iv.getContext(), 4, false);
        setRoundImage(iv, url, R.drawable.imgs_banner, roundTransfrom);
    }
}
