// Stand-in for the WebEngage SDK (its engagement service can't be had here).
package com.webengage.sdk.android;

public enum LocationTrackingStrategy {
    /**
     * The only value here, while WebEngage also offers coarser strategies and disabling.
     */
    ACCURACY_BEST
}
