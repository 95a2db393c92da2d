package com.selvinor.adeasy.listener

/**
 * Told once when a splash ends: success is true when the ad was shown and closed, false when it
 * failed or did not come within the wait time.
 */
interface SplashListener {

    /**
     * Success false covers both a failed load and the wait running out, so callers cannot tell
     * them apart.
     */
    fun onFinish(success: Boolean)
}
