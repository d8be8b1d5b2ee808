/*
 * Pager adapter that shows one center-cropped image per drawable id. Each page's view is also its
 * key: it is created on demand and removed from the container when the pager discards it.
 */
package com.daldalia.android.adapter;

import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 首页轮播图
 */
public class IndexPictureAdapter extends PagerAdapter {
    private final ArrayList<Integer> drawableIds;

    public IndexPictureAdapter(FragmentManager fragmentManager, ArrayList<Integer> drawableIds) {
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so after changing its size the pager needs
        // notifyDataSetChanged before it sees the change.
        return drawableIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the ImageView itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(drawableIds.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
