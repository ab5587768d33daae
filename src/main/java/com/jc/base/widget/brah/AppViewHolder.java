/*
 * Recycler view holder with chainable setters that load a URL into a child ImageView through
 * Glide, each returning this. Plain and circle loads build their own options with the book-cover
 * drawable as placeholder, error and fallback image, while the radius-based rounded loads go
 * through GlideUtils. One rounded variant can first wrap the image view in an inflated dark_layer
 * FrameLayout before starting the load.
 */
package com.jc.base.widget.brah;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jc.base.R;
import com.jc.base.imageshow.GlideRoundTransfrom;

public class AppViewHolder extends BaseViewHolder {

    public AppViewHolder(View view) {
        super(view);
    }

    public AppViewHolder setImage(int viewId, String url) {
        // Placeholder covers the in-flight load, error a failed one and fallback a null URL, so
        // all three show the book cover.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.imgs_bookcover)
                .error(R.drawable.imgs_bookcover).fallback(R.drawable.imgs_bookcover);
        ImageView iv = getView(viewId);
        RequestBuilder builder = Glide.with(iv).load(url);
        builder.apply(options).into(iv);
        return this;
    }

    public AppViewHolder setCircleImage(int viewId, String url) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.imgs_bookcover)
                .error(R.drawable.imgs_bookcover).fallback(R.drawable.imgs_bookcover);
        ImageView iv = getView(viewId);
        RequestBuilder builder = Glide.with(iv).load(url);
        ((RequestBuilder) builder.apply(options).transform(new CircleCrop())).into(iv);
        return this;
    }


    public AppViewHolder setImageWithLocalCatch(int viewId, String url) {
        ImageView iv = getView(viewId);
        RequestBuilder builder = Glide.with(iv).load(url);
        ((RequestBuilder) builder.diskCacheStrategy(DiskCacheStrategy.DATA)).into(iv);
        return this;
    }

    /**
     * Takes the same GlideUtils path as the two-argument setRoundImage: a book cover with radius 4
     * and the rounded placeholder as a thumbnail.
     */
    public AppViewHolder setRoundImageWithCatchLocal(int viewId, String url) {
        ImageView iv = getView(viewId);
        GlideUtils.setDefaultBookCoverRoundImage(iv, url);
        return this;
    }

    public AppViewHolder setRoundImage(int viewId, String url) {
        ImageView iv = getView(viewId);
        GlideUtils.setDefaultBookCoverRoundImage(iv, url);
        return this;
    }

    public AppViewHolder setRoundImage(int viewId, String url, int radius) {
        ImageView iv = getView(viewId);
        GlideUtils.setBookCoverRoundImage(iv, url, radius);
        return this;
    }

    public AppViewHolder setRoundImage(int viewId, String url, Boolean addDarkLayer) {
        ImageView iv = getView(viewId);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.imgs_bookcover)
                .error(R.drawable.imgs_bookcover).fallback(R.drawable.imgs_bookcover)
                .transform(new GlideRoundTransfrom(iv.getContext(), 4, true));
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        if (addDarkLayer) {
            addDarkLayer(iv);
        }

        RequestBuilder builder = Glide.with(iv).load(url);
        builder.apply(options).into(iv);
        return this;
    }

    /**
     * Replaces the image view in its parent with a dark_layer FrameLayout that holds it, but only
     * when the view is its parent's sole child; otherwise nothing changes.
     */
    private void addDarkLayer(ImageView iv) {
        ViewGroup parent = (ViewGroup) iv.getParent();
        if (parent.getChildCount() == 1) {
            parent.removeView(iv);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // The view's own layout params are moved to the new root below, so the wrapper takes
            // the place and size the image had.
            FrameLayout root = (FrameLayout) View.inflate(iv.getContext(), R.layout.dark_layer, null);
            root.setLayoutParams(lp);
            // Index 0 places the image beneath any views the dark_layer layout already contains,
            // so those draw on top of it.
            root.addView(iv, 0);
            // The parent was emptied above, so appending puts the wrapper in the image's old slot.
            parent.addView(root);
        }
    }

}
