/*
 * Declares a ViewPager page-change listener that can be attached to a pager, optionally at a start
 * page, and can move or refresh it.
 */
package com.pritatra.makercollageben.autoscroll;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);
}
