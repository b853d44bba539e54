/*
 * takePhoto checks the camera permission, picks the first front-facing camera, opens it with a
 * hidden preview and requests a JPEG. The picture callback releases the camera and passes the
 * bytes to save. save writes the file and then either calls onImageCapture, which asks the media
 * scanner to index it, or calls onCameraError, which only logs the failure. Nothing is shown on
 * screen at any point.
 */
package com.valdelor.applockandhider.AppLock.module.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.valdelor.applockandhider.AppLock.module.camera.config.CameraFacing;
import com.valdelor.applockandhider.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes one photo with the front camera (after too many wrong unlocks) and saves it as a JPEG
 * named by date and time in a folder of its own under the external Pictures folder, where the
 * gallery shows it. Errors come back through onCameraError; the caller goes on as before.
 */
public class CameraCapture implements CameraCallbacks {

    /**
     * Codes passed to onCameraError, which writes them into its log line.
     */
    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_NO_FRONT_CAMERA = 2;
    public static final int ERROR_CAMERA_BUSY = 3;
    public static final int ERROR_NOT_SAVED = 4;

    private final Context mContext;

    public CameraCapture(Context context) {
        // Keeps the application context, so a pending picture callback does not hold the calling
        // Activity.
        mContext = context.getApplicationContext();
    }

    public void takePhoto() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            onCameraError(ERROR_NO_PERMISSION);
            return;
        }
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first front camera found; if there is none, cameraId stays -1. For example,
        // with a back camera at 0 and a front camera at 1, cameraId becomes 1.
        for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == CameraFacing.FRONT_FACING_CAMERA) {
                cameraId = i;
            }
        }
        if (cameraId < 0) {
            onCameraError(ERROR_NO_FRONT_CAMERA);
            return;
        }
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            // A preview must run before a picture is taken; it goes to a texture nobody shows.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Releases the camera before the file is written, so it is free even if saving
                    // fails.
                    camera.release();
                    save(data);
                }
            });
        } catch (IOException | RuntimeException e) {
            if (camera != null) {
                camera.release();
            }
            onCameraError(ERROR_CAMERA_BUSY);
        }
    }

    private void save(byte[] jpeg) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                mContext.getString(R.string.app_name));
        // The pattern gives eight date digits, an underscore and six time digits; two captures
        // within the same second get the same name, so the later write replaces the earlier file.
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        // The return value is ignored; if the folder cannot be created, opening the stream below
        // fails and reports ERROR_NOT_SAVED.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            onCameraError(ERROR_NOT_SAVED);
            return;
        }
        onImageCapture(file);
    }

    @Override
    public void onImageCapture(@NonNull File imageFile) {
        // Passes no callback, because nothing waits for the scan result.
        MediaScannerConnection.scanFile(mContext, new String[]{imageFile.getPath()}, new String[]{"image/jpeg"}, null);
    }

    @Override
    public void onCameraError(int errorCode) {
        Log.w("CameraCapture", "No photo taken, error " + errorCode);
    }
}
