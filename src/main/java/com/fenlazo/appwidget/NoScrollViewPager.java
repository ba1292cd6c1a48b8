/*
 * ViewPager whose swipe paging can be switched off; it starts switched off. While noScroll is
 * true, both touch hooks return false, so user drags never change the page. setCurrentItem still
 * works, so callers can switch pages from code. setNoScroll turns normal swiping back on at
 * runtime.
 */
package com.fenlazo.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {//禁止滑动

    /*******************************************************
     *                   field
     *******************************************************/
    private boolean noScroll = true;

    /*******************************************************
     *                    constructor
     *******************************************************/
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    /*******************************************************
     *                   override function
     *******************************************************/
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager never takes over a gesture from its children, so the
        // current page's child views still receive their touches.
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming the event stops ViewPager's own drag handling, which is what would
        // otherwise move between pages.
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Programmatic page changes go straight to ViewPager and are not affected by noScroll.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }


    /*******************************************************
     *                   public function
     *******************************************************/
    public void setNoScroll(boolean noScroll) {
        // Can be called at any time; it takes effect on the next touch event the pager sees.
        this.noScroll = noScroll;
    }
}
