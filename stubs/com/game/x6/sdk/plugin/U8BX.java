// Stand-in for the X6 ad host: U8BX, its ad facade; the ad plug-in reports its start-up here.
package com.game.x6.sdk.plugin;

public class U8BX {
    private static U8BX instance;
    private boolean inited;
    private String initError;

    public static U8BX getInstance() {
        if (instance == null) instance = new U8BX();
        return instance;
    }

    public void onInitSuccess() {
        inited = true;
        initError = null;
    }

    public void onInitFailed(String msg) {
        inited = false;
        initError = msg;
    }

    /** True once the ad plug-in's SDK reported a successful start. */
    public boolean isInited() {
        return inited;
    }

    /** The last start-up failure the plug-in reported, null after a success. */
    public String getInitError() {
        return initError;
    }
}
