/*
 * Translates between the SDK's Flash and WhiteBalance enums and camera2 CaptureRequest constants,
 * through one shared instance that is created lazily. The two flash getters turn a chosen Flash
 * into an ordered list of (CONTROL_AE_MODE, FLASH_MODE) pairs. toFlashModes goes the other way: it
 * turns one AE mode constant into the set of Flash settings it can serve. No state is kept between
 * calls; the singleton only hands out the same object.
 */
package com.calvelin.xcamerasdk.product.camera2;

import android.hardware.camera2.CaptureRequest;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @pubName: CameraParamConverter
 * @Descrp: 相机参数转换类
 * 1.相机逻辑定义的与平台方提供的参数方案
 */

public class CameraParamConverter {
    /**
     * Stays null until the first getInstance call creates it; later calls return that same object.
     */
    private static CameraParamConverter instance;

    public static CameraParamConverter getInstance(){
        if (instance == null){
            instance = new CameraParamConverter();
        }
        return instance;
    }

    private CameraParamConverter(){
    }

    /**
     * Builds a list of (AE mode, flash mode) pairs, kept in insertion order. AUTO gives auto-flash
     * followed by its red-eye variant, both with the flash unit off. TORCH gives AE on and then AE
     * off, both with FLASH_MODE_TORCH. A Flash value the switch does not name yields an empty
     * list. A null argument throws when the switch reads it.
     */
    public List<Pair<Integer, Integer>> getFlashAeModes(Flash flash) {
        // 1st: ControlAeMode
        // 2nd: FlashMode
        List<Pair<Integer, Integer>> modes = new ArrayList<>();
        switch (flash) {
            case AUTO:
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH, CaptureRequest.FLASH_MODE_OFF));
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE, CaptureRequest.FLASH_MODE_OFF));
                break;
            case TORCH:
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_ON, CaptureRequest.FLASH_MODE_TORCH));
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_OFF, CaptureRequest.FLASH_MODE_TORCH));
                break;
            case ON:
            case OFF:
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_ON, CaptureRequest.FLASH_MODE_OFF));
                break;
        }
        return modes;
    }

    /**
     * Differs from getFlashAeModes only for ON and OFF. ON gives AE on with the torch lit. OFF
     * gives two pairs, AE on and then AE off, both with the flash off.
     */
    public List<Pair<Integer, Integer>> getFlashAwbModes(Flash flash) {
        // 1st: ControlAeMode
        // 2nd: FlashMode
        List<Pair<Integer, Integer>> modes = new ArrayList<>();
        switch (flash) {
            case AUTO:
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH, CaptureRequest.FLASH_MODE_OFF));
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE, CaptureRequest.FLASH_MODE_OFF));
                break;
            case TORCH:
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_ON, CaptureRequest.FLASH_MODE_TORCH));
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_OFF, CaptureRequest.FLASH_MODE_TORCH));
                break;
            case ON:
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_ON, CaptureRequest.FLASH_MODE_TORCH));
                break;
            case OFF:
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_ON, CaptureRequest.FLASH_MODE_OFF));
                modes.add(new Pair<>(CaptureRequest.CONTROL_AE_MODE_OFF, CaptureRequest.FLASH_MODE_OFF));
                break;
        }
        return modes;
    }



    public WhiteBalance toWhiteBalance(int value) {
        return value == CaptureRequest.CONTROL_AWB_MODE_AUTO ? WhiteBalance.AUTO : WhiteBalance.AUTO;
    }

    /**
     * Returns a HashSet, so the result has no order. Example: CONTROL_AE_MODE_ON or OFF gives
     * {OFF, TORCH, ON}, ON_ALWAYS_FLASH gives {ON}, and either auto-flash mode gives {AUTO}. Any
     * other value gives an empty set.
     */
    public Set<Flash> toFlashModes(int value) {
        Set<Flash> modes = new HashSet<>();
        switch (value) {
            case CaptureRequest.CONTROL_AE_MODE_ON:
            case CaptureRequest.CONTROL_AE_MODE_OFF:
                modes.add(Flash.OFF);
                modes.add(Flash.TORCH);
                modes.add(Flash.ON);
                break;
            case CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                modes.add(Flash.ON);
                break;

            case CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH:
            case CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE:
                modes.add(Flash.AUTO);
                break;
        }
        return modes;
    }
}
