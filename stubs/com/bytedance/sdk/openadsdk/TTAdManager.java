// Stand-in for the Pangle (ByteDance) ad SDK: TTAdManager, the factory for ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in reads no phone state or location, so it has no permission to ask for. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
