/*
 * One shared instance keeps state between calls. turnOn finds the first camera with a flash,
 * remembers its id and the camera manager, and switches its torch on. turnOff uses both remembered
 * values and then forgets the id. Before Android 6 turnOn returns early, so the id stays null and
 * turnOff does nothing.
 */
package cn.belvivo.react.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

/**
 * The phone's torch (the flash of the first camera that has one), through the camera service of
 * Android 6 and later; on older systems it does nothing.
 */
public class TorchManager {

    private static final String TAG = "TorchManager";

    private static TorchManager sInstance;

    private CameraManager cameraManager;
    private String cameraId;

    public static TorchManager getInstance() {
        if (sInstance == null) {
            sInstance = new TorchManager();
        }
        return sInstance;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void turnOn(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // This characteristic can be null; Boolean.TRUE.equals counts that as no flash.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    // The id is stored before setTorchMode, so it stays set even if that call
                    // throws.
                    cameraId = id;
                    cameraManager.setTorchMode(id, true);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "turnOn: " + e.getMessage());
        }
    }

    /**
     * Turns off the torch turnOn turned on.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void turnOff() {
        // The id is null before any turnOn, when turnOn found no flash, or after an earlier
        // turnOff.
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, false);
        } catch (CameraAccessException e) {
            Log.e(TAG, "turnOff: " + e.getMessage());
        }
        // The id is cleared even when switching off failed, so a repeated turnOff does nothing
        // until turnOn runs again.
        cameraId = null;
    }
}
