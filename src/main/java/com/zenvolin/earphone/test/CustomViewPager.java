/*
 * Extends the pager so that pages change only through code. Touch events are neither intercepted
 * nor consumed, so swipes never move it. Each constructor swaps in a scroller that animates every
 * page change over a fixed 500 ms with deceleration.
 */
package com.zenvolin.earphone.test;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
        initScroller();
    }
    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScroller();
    }
    private void initScroller() {
        try {
            // The pager's private scroller field is reached by reflection. If the field is missing
            // or cannot be written, the exception is printed and the stock scroller stays in
            // place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, new CustomViewPager.DurationScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
    public class DurationScroller extends Scroller {
        public DurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The caller's duration is ignored, so every scroll lasts 500 ms.
            super.startScroll(startX, startY, dx, dy, 500);
        }
    }
}
