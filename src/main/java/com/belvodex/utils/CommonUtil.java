package com.belvodex.utils;

import android.hardware.Camera;

/**
 * Device checks.
 */
public class CommonUtil {

    /**
     * Whether the camera can be opened (false when it is busy or the permission is missing).
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.getParameters();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
