/*
 * Shows one ad child centred in a ViewGroup and sizes itself to that child, or to the configured
 * ad size when the child is absent or gone. Listener, size and ad unit id are only forwarded to
 * and read from the ank object made in the constructor, and setAdSize wraps its one size in a
 * one-element array.
 */
package com.google.android.gms.ads.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ank;
import com.google.android.gms.internal.bbh;
import com.google.android.gms.internal.ig;

@bbh
public final class SearchAdView extends ViewGroup {
    /**
     * Made in the constructor and never replaced, so every getter and setter delegates to the same
     * instance.
     */
    private ank manager;

    public final AdListener getAdListener() {
        return this.manager.getAdListener();
    }

    public final AdSize getAdSize() {
        return this.manager.getAdSize();
    }

    public final String getAdUnitId() {
        return this.manager.getAdUnitId();
    }

    // Centers the single visible child inside this container.
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (!(childAt == null || childAt.getVisibility() == View.GONE)) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Offsets are relative to this view, hence right - left: a 400-pixel-wide view with a
            // 200-pixel child puts it at (400 - 200) / 2 = 100. Integer division drops a half
            // pixel for odd gaps, and a child larger than the view gets a negative offset and
            // spills over both sides.
            int childLeft = ((right - left) - measuredWidth) / 2;
            int childTop = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height = 0;
        View childAt = getChildAt(0);
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            AdSize adSize;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                // An NPE while reading the size is logged and treated like no size, so width and
                // height stay 0 until the minimums below.
                ig.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                width = 0;
            }
        } else {
            // Measured with this view's own specs, so the child is bounded by them; measureChild
            // also subtracts this view's padding.
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize keeps the wanted size under AT_MOST unless it exceeds the limit and takes
        // the spec size under EXACTLY: a wanted 200 gives 200 under AT_MOST 1000 and 300 under
        // EXACTLY 300.
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    protected SearchAdView(Context context) {
        super(context);
        this.manager = new ank();
    }

    public final void setAdListener(AdListener adListener) {
        this.manager.setAdListener(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        this.manager.setAdSizes(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.manager.setAdUnitId(adUnitId);
    }
}
