// Stand-in for the ad service's video controller.
package com.google.android.gms.ads;

/**
 * Has none of the SDK's playback methods.
 */
public final class VideoController {
}
