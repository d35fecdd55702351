/*
 * Checks SearchAdView's measuring and centring under Robolectric, with a visible child, with no
 * child, and with a gone child plus an ad size.
 */
package com.google.android.gms.ads.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchAdViewTest {
    /**
     * AT_MOST 1000 lets resolveSize keep any wanted size up to 1000 pixels, so the measured size
     * is what onMeasure asked for.
     */
    private final int atMost = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);

    @Test
    public void measuresToVisibleChildAndCentresIt() {
        SearchAdView container = new SearchAdView(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        container.addView(child, new ViewGroup.LayoutParams(200, 50));
        container.measure(atMost, atMost);
        assertEquals(200, container.getMeasuredWidth());
        assertEquals(50, container.getMeasuredHeight());
        container.layout(0, 0, 400, 150);
        // Centring in a 400 by 150 layout: left (400 - 200) / 2 = 100, top (150 - 50) / 2 = 50.
        assertEquals(100, child.getLeft());
        assertEquals(50, child.getTop());
    }

    @Test
    public void withoutVisibleChildMeasuresToAdSizeOrNothing() {
        SearchAdView container = new SearchAdView(RuntimeEnvironment.getApplication());
        container.measure(atMost, atMost);
        // No child and no ad size set: the test expects 0, which onMeasure gives when it finds no
        // ad size.
        assertEquals(0, container.getMeasuredWidth());
        View child = new View(RuntimeEnvironment.getApplication());
        child.setVisibility(View.GONE);
        container.addView(child);
        container.setAdSize(new AdSize(320, 50));
        container.measure(atMost, atMost);
        // The ad size is in density-independent units and is converted with the screen density; at
        // density 2, 320 by 50 would measure 640 by 100.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(Math.round(320 * density), container.getMeasuredWidth());
        assertEquals(Math.round(50 * density), container.getMeasuredHeight());
    }
}
