// Stand-in for Google Play services ads-identifier: AdvertisingIdClient. Like a device without
// Google Play it fails unless the package com.google.android.gms is installed; then the id is
// derived from Settings.Secure.ANDROID_ID and tracking is not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {

    /**
     * Google Play services throws IllegalStateException on the main thread; this stub runs on any.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("Google Play services not available");
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            throw new IOException("no device id");
        }
        return new Info(UUID.nameUUIDFromBytes(("gaid:" + deviceId).getBytes(StandardCharsets.UTF_8)).toString(), false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
