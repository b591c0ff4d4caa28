/*
 * STAND-IN: the video renderer hook of the native media engine (com.huawei.sci), a device
 * library that is not rebuilt. It keeps the view the engine would draw the remote video into.
 */
package com.huawei.sci;

import android.view.SurfaceView;

public class SciHmeVideo {

    private static SurfaceView remoteRender;

    public static int createHMERender(SurfaceView view) {
        if (view == null) {
            return 1;
        }
        remoteRender = view;
        return 0;
    }

    public static SurfaceView getRemoteRender() {
        return remoteRender;
    }
}
