/*
 * Package-private contract for reporting a captured image file or an integer error code.
 */
package com.valdelor.applockandhider.AppLock.module.camera;

import android.support.annotation.NonNull;

import java.io.File;

interface CameraCallbacks {
    void onImageCapture(@NonNull File imageFile);

    void onCameraError(int errorCode);
}
