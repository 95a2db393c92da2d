// Stand-in for the MSA OAID SDK (com.bun.miitmdid): MdidSdkHelper. The device's id service is
// modelled by Settings.Secure.ANDROID_ID: without it the device is unsupported; with it the OAID
// is derived from it (per device), the VAID and AAID also from the package (per developer / app).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    /** Result codes of InitSdk. */
    static final int INIT_OK = 0;
    static final int INIT_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            listener.OnSupport(false, null);
            return INIT_DEVICE_NOSUPPORT;
        }
        final String pkg = context.getPackageName();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id("oaid:" + deviceId);
            }

            @Override
            public String getVAID() {
                return id("vaid:" + deviceId + ":" + pkg.substring(0, Math.max(0, pkg.lastIndexOf('.'))));
            }

            @Override
            public String getAAID() {
                return id("aaid:" + deviceId + ":" + pkg);
            }
        });
        return INIT_OK;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
