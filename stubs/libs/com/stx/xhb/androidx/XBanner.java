// Stand-in for XBanner (com.stx.xhb.androidx): XBanner, a banner that pages through its items with a swipe (an
// androidx ViewPager); each page is an ImageView or the given layout, filled by the caller's XBannerAdapter, and a
// tap on a page goes to the OnItemClickListener with its item.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    private final ViewPager viewPager;
    private final List<Object> items = new ArrayList<>();
    private int pageLayoutResId;
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener onItemClickListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new Pages());
        // Pages change here only by a swipe and no indicator is drawn; the library's XBanner can
        // also turn them by itself on a timer and draws indicator points.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** One ImageView page per item. */
    public void setBannerData(List<?> models) {
        // This stub accepts a list of any objects, where the library's setBannerData takes only
        // BaseBannerInfo items such as SimpleBannerInfo.
        setBannerData(0, models);
    }

    /** One page per item, inflated from layoutResId. */
    public void setBannerData(int layoutResId, List<?> models) {
        pageLayoutResId = layoutResId;
        items.clear();
        if (models != null) {
            items.addAll(models);
        }
        refresh();
    }

    /** The adapter fills each page's view from its item. */
    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void refresh() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (pageLayoutResId != 0) {
                page = LayoutInflater.from(getContext()).inflate(pageLayoutResId, container, false);
            } else {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                page = image;
            }
            Object model = items.get(position);
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(XBanner.this, model, v, position);
                }
            });
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, model, page, position);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
