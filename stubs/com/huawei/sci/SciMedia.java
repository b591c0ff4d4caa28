/*
 * STAND-IN: the media (camera) part of the native call engine (com.huawei.sci), a device library
 * that is not rebuilt. It uses the camera choice kept by the call engine stand-in (SciCall).
 */
package com.huawei.sci;

public class SciMedia {

    public static int getCamPos() {
        return SciCall.getCamera();
    }

    public static int switchCam() {
        return SciCall.switchCamera();
    }

    public static int switchCamTo(int index) {
        if (index < 0 || index >= SciCall.getCameraCount()) {
            return 1;
        }
        return SciCall.getCamera() == index ? 0 : SciCall.switchCamera();
    }
}
