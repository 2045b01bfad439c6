package com.calvelin.xcamera.ui.camera;

/**
 * The steps of the first-photo guide on the preview: the preview photo, the photo with its
 * watermark, the watermark itself, then done. The guide runs while its step is one of the first
 * three; it starts with none.
 */
public class TakePhotoGuideManager {
    private static final int STEP_NONE = 0;
    private static final int STEP_PREVIEW = 1;
    private static final int STEP_BITMAP = 2;
    private static final int STEP_WATERMARK = 3;
    private static final int STEP_DONE = 4;

    private static final TakePhotoGuideManager INSTANCE = new TakePhotoGuideManager();

    private volatile int currentStep = STEP_NONE;

    public static TakePhotoGuideManager getInstance() {
        return INSTANCE;
    }

    public static int getPreviewGuideStep() {
        return STEP_PREVIEW;
    }

    public static int getBitmapGuideStep() {
        return STEP_BITMAP;
    }

    public static int getWatermarkStep() {
        return STEP_WATERMARK;
    }

    public static int getDoneStep() {
        return STEP_DONE;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int step) {
        currentStep = step;
    }

    public boolean isGuiding() {
        return currentStep >= STEP_PREVIEW && currentStep < STEP_DONE;
    }
}
