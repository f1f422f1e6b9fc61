/*
 * Pager adapter over a fixed list of prebuilt views, one page per view. Each page object is the
 * view itself, and isViewFromObject compares them by identity.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 多个view页面的适配
 */

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = views.get(position);
        // A view can have only one parent, so it is first detached from any earlier container;
        // otherwise addView would throw IllegalStateException.
        if (item.getParent() != null) {
            ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
        }
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        if (views == null)
            return 0;
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
