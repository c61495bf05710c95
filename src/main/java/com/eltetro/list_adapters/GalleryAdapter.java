/*
 * Gives each entry of images its own page: a cropped ImageView that the shared ImageLoader fills
 * asynchronously.
 */
package com.eltetro.list_adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltetro.model.ImageInGal;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One page a picture, loaded from its img_url.
 */
public class GalleryAdapter extends PagerAdapter {

    /**
     * Public and replaceable; as with any PagerAdapter, the pager must be told through
     * notifyDataSetChanged after it changes.
     */
    public ArrayList<ImageInGal> images = new ArrayList<ImageInGal>();

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view per page; it is also the page's key object, which is why isViewFromObject
        // compares by identity.
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(images.get(position).img_url, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
