/*
 * ViewPager that moves forward one page every INTERVAL milliseconds through a Runnable that
 * reposts itself on a Handler. startAutoScroll begins the chain and stopAutoScroll ends it. The
 * chain also ends by itself at the last page unless cycle is set.
 */
package com.daldalia.android.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 定时自动翻页的 ViewPager；cycle 时最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int INTERVAL = 4000;
    private final Handler handler = new Handler();
    private boolean cycle;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int next = getCurrentItem() + 1;
            // Past the end without cycle, or with no adapter or no pages, the task returns without
            // reposting, so startAutoScroll must be called again to resume.
            if (next >= count) {
                if (!cycle || count == 0) {
                    return;
                }
                next = 0;
            }
            // The wrap to page 0 jumps there without animation instead of scrolling back across
            // every page.
            setCurrentItem(next, next != 0);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        // Removing the task first keeps at most one pending, so repeated starts do not speed up
        // the paging.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }
}
