package com.selvinor.adeasy.inner.manager

/**
 * Show state of the full-screen and banner ads of one Activity: "showing" is set when a show is
 * started, "shown" when the platform reports the ad on screen.
 */
class AdState {
    /**
     * The flags are independent, and nothing in this class ties a shown flag to its showing flag.
     */
    var isInsShowing: Boolean = false
    var isInsShown: Boolean = false
    var isVideoShowing: Boolean = false
    var isVideoShown: Boolean = false
    var isBannerShowing: Boolean = false
    var isBannerShown: Boolean = false
}
