/*
 * Contract for a page indicator that follows a ViewPager's page changes, binds to a pager
 * (optionally at a start page) and forwards changes to another listener.
 */
package com.welneria.activities.message;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
