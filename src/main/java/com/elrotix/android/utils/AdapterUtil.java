/*
 * Binds a BaseAdapter to the view with a given id under a root, choosing how by the view's kind:
 * list views take the adapter directly, while a ViewPager or ViewFlipper receives views built once
 * from the adapter. For those two, every item view is created up front with a null convertView, so
 * later changes to the adapter's data do not show until setAdapter runs again.
 */
package com.elrotix.android.utils;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class AdapterUtil {

    protected static final View getView(View root, int id) {
        // A null root gives null, and setAdapter then does nothing.
        return root == null ? null : root.findViewById(id);
    }

    public static final void setAdapter(View root, int id, final BaseAdapter baseAdapter) {
        View view = getView(root, id);
        // A missing id, or a view of any other type, is left unchanged.
        if (view != null) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).setAdapter(baseAdapter);
            } else if (view instanceof ViewPager) {
                final ViewPager pager = (ViewPager) view;
                // Views are built once here; the pager adapter below only adds and removes these
                // same instances.
                final List<View> views = new ArrayList<View>();
                for (int i = 0; i < baseAdapter.getCount(); i++) {
                    View v = baseAdapter.getView(i, null, pager);
                    views.add(v);
                }
                pager.setAdapter(new PagerAdapter() {

                    @Override
                    public boolean isViewFromObject(View itemView, Object object) {
                        // Each page object is its view itself, as returned by instantiateItem, so
                        // a view matches only its own page.
                        return itemView.equals(object);
                    }

                    @Override
                    public int getCount() {
                        return views.size();
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // Removes the stored view so that the same instance can be added again
                        // when its page comes back.
                        container.removeView(views.get(position));
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        container.addView(views.get(position));
                        return views.get(position);
                    }
                });
            } else if (view instanceof ViewFlipper) {
                ViewFlipper flipper = (ViewFlipper) view;
                // Existing children are cleared first, so repeated calls do not stack pages; each
                // item is added with FTools.fillfill() layout params.
                flipper.removeAllViews();
                for (int i = 0; i < baseAdapter.getCount(); i++) {
                    View v = baseAdapter.getView(i, null, flipper);
                    flipper.addView(v , FTools.fillfill());
                }
            }
        }
    }
}
