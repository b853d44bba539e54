package com.valdelor.applockandhider.AppLock.module.camera.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Configuration class for the camera resolution
 */
public final class CameraResolution {
    /**
     * Integer constant for low resolution.
     */
    public static final int LOW_RESOLUTION = 0x00001E8D;

    /**
     * Integer constant for medium resolution.
     */
    public static final int MEDIUM_RESOLUTION = 0x00001ED7;

    /**
     * Integer constant for high resolution.
     */
    public static final int HIGH_RESOLUTION = 0x000007D6;

    // Prevent instance creation
    private CameraResolution() {
        // Throws even when invoked through reflection. The constants are not ordered by size:
        // HIGH_RESOLUTION is numerically the smallest, so compare them only for equality.
        throw new RuntimeException("Cannot initiate CameraResolution.");
    }

    /**
     * Annotation interface for supported camera resolution.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SupportedResolution {}
}
