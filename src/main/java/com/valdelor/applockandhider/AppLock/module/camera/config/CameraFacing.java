package com.valdelor.applockandhider.AppLock.module.camera.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Configuration class for the CameraFacing property of camera
 */
public final class CameraFacing {
    /**
     * Integer constant for rear facing camera.
     */
    public static final int REAR_FACING_CAMERA = 0x00000000;

    /**
     * Integer constant for front facing camera.
     */
    public static final int FRONT_FACING_CAMERA = 0x00000001;

    // Prevent instance creation
    private CameraFacing() {
        // Throws even when invoked through reflection, so the class can never be instantiated and
        // is used only for its constants.
        throw new RuntimeException("Cannot initialize this class.");
    }

    /**
     * Annotation interface for supported camera facings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SupportedCameraFacing {}
}
