/*
 * STAND-IN: the video renderer factory of the native video engine (com.huawei.videoengine), a
 * device library that is not rebuilt. It makes plain SurfaceViews and keeps the local one; no
 * frames are drawn.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

    private static SurfaceView localRenderer;

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGL) {
        return new SurfaceView(context);
    }

    public static SurfaceView CreateLocalRenderer(Context context) {
        localRenderer = new SurfaceView(context);
        return localRenderer;
    }

    public static SurfaceView GetLocalRenderer() {
        return localRenderer;
    }

    public static void FreeLocalRenderResource() {
        localRenderer = null;
    }

    /** The engine stops drawing into view. */
    public static void setSurfaceNull(SurfaceView view) {
        if (view != null && view == localRenderer) {
            localRenderer = null;
        }
    }
}
