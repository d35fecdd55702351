package com.zenvolin.earphone.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Scroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest names as the launcher, as a user's tap on the icon does. */
    static ActivityController<MainActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvolin.earphone.test");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** Clicks the button with this text on the page that shows. */
    static void click(MainActivity activity, String text) {
        ViewPager pager = pager(activity);
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView();
        ArrayList<View> found = new ArrayList<View>();
        page.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View button = null;
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                button = view;
            }
        }
        assertTrue(text, button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsSixFixedPagesAndButtonsMoveBetweenThem() throws Exception {
        MainActivity activity = launch().get();
        ViewPager pager = pager(activity);
        assertEquals(6, pager.getAdapter().getCount());
        Class<?>[] pages = {StartFragment.class, ButtonFragment.class, StereoFragment.class,
                HighFragment.class, LowFragment.class, EndFragment.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        assertEquals(0, pager.getCurrentItem());
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        Scroller duration = (Scroller) scroller.get(pager);
        assertTrue(duration instanceof CustomViewPager.DurationScroller);
        duration.startScroll(0, 0, 100, 0, 10);
        assertEquals(500, duration.getDuration());
        assertFalse(pager.onInterceptTouchEvent(null));
        assertFalse(pager.onTouchEvent(null));
        assertTrue(activity.findViewById(R.id.ad_view) != null);

        for (int page = 1; page <= 5; page++) {
            click(activity, "Next");
            assertEquals(page, pager.getCurrentItem());
        }
        click(activity, "Back");
        assertEquals(4, pager.getCurrentItem());
        click(activity, "Next");
        click(activity, "Start over");
        assertEquals(0, pager.getCurrentItem());
    }
}
