/*
 * Closes streams while swallowing IOException, whose stack trace is printed instead.
 */
package com.selvinor.adeasy.inner.config

import java.io.Closeable
import java.io.IOException

object CloseUtil {

    /**
     * Closes quietly; null is ignored.
     */
    @JvmStatic
    fun close(closeable: Closeable?) {
        // Only IOException is caught; any other exception from close propagates.
        try {
            closeable?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
