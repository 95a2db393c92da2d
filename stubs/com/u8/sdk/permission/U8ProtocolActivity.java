// Stand-in for the U8 SDK host: shows a protocol page (here: a VIEW intent for its URL).
package com.u8.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.u8.sdk.log.Log;

public class U8ProtocolActivity {
    public static void showProtocol(Activity context, String url) {
        if (TextUtils.isEmpty(url)) {
            Log.w("U8SDK", "no protocol url to show");
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
