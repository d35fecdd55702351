/*
 * Holds the state a mediation native ad mapper reports: an extras Bundle, two override flags with
 * final setters and getters, an AdChoices view and a video controller. The click, tracking and
 * impression methods have empty bodies, so they act only in a subclass that overrides them, as
 * getAdChoicesContent and hasVideoContent may be overridden too.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.internal.bbh;

@bbh
public class NativeAdMapper {
    protected View mAdChoicesContent;
    protected Bundle mExtras;
    protected boolean mOverrideImpressionRecording;
    protected boolean mOverrideClickHandling;
    private VideoController videoController;
    private View mediaView;
    private boolean hasVideoContent;

    public NativeAdMapper() {
        // Made once here and returned as the same object by getExtras, so values put into the
        // returned Bundle stay with the mapper; it is null only if a subclass assigns null to the
        // protected field.
        this.mExtras = new Bundle();
    }

    public void handleClick(View view) {
    }

    public final void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    public final void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
        this.mOverrideImpressionRecording = overrideImpressionRecording;
    }

    public final boolean getOverrideImpressionRecording() {
        return this.mOverrideImpressionRecording;
    }

    public void trackView(View view) {
    }

    public final void setOverrideClickHandling(boolean overrideClickHandling) {
        this.mOverrideClickHandling = overrideClickHandling;
    }

    public final boolean getOverrideClickHandling() {
        return this.mOverrideClickHandling;
    }

    public final Bundle getExtras() {
        return this.mExtras;
    }

    public void untrackView(View view) {
    }

    public View getAdChoicesContent() {
        return this.mAdChoicesContent;
    }

    public void recordImpression() {
    }

    public final View getMediaView() {
        return this.mediaView;
    }

    public final VideoController getVideoController() {
        return this.videoController;
    }

    public boolean hasVideoContent() {
        return this.hasVideoContent;
    }
}
