// Stand-in for the X6 ad host: RemoteImageInfo, an image of a native ad (URL and size).
package com.game.x6.sdk.bx;

public class RemoteImageInfo {
    private final String url;
    private final int width;
    private final int height;

    public RemoteImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
