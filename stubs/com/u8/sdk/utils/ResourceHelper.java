// Stand-in for the U8 SDK host: looks up resources by "R.type.name" in the app's own package.
package com.u8.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class ResourceHelper {

    /** "R.layout.u8_x" -> the id of layout u8_x; 0 when there is none. */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3 || !"R".equals(parts[0])) return 0;
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name);
        return id == 0 ? null : context.getString(id);
    }

    public static View getView(Activity activity, String name) {
        return activity.findViewById(getIdentifier(activity, name));
    }

    public static View getViewByWindow(Window window, String name) {
        return window.findViewById(getIdentifier(window.getContext(), name));
    }
}
