// Stand-in for the U8 SDK host: the activity lifecycle callback a plug-in registers with U8SDK.
package com.u8.sdk;

public class ActivityCallbackAdapter {
    public void onResume() {
    }

    public void onPause() {
    }
}
