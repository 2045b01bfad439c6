package com.calvelin.xcamerasdk.util.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The permissions a capture asks for, in the order they are requested: storage first (to keep the
 * picture or video), then the camera; a video also needs the microphone.
 */
public class CaptureSequence {

    private static final String[] BASE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final String[] SEQUENCE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * The permissions every capture needs besides the camera and microphone.
     */
    public static String[] basePermissions() {
        return BASE.clone();
    }

    /**
     * The whole sequence for a picture: the base permissions and the camera.
     */
    public static String[] permissions() {
        return SEQUENCE.clone();
    }

    public static String[] getSequence() {
        return SEQUENCE;
    }

    /**
     * Whether a capture must first ask for permissions: true when one of the sequence's
     * permissions, or for a video the microphone, is not granted.
     */
    public static boolean isHdrEnabled(Context context, boolean video) {
        for (String permission : SEQUENCE) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return video && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED;
    }
}
