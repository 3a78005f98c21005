package com.privaro.glitchcameravideoeffect.config;

import android.graphics.Bitmap;

/**
 * State shared between the main screen and the filter screen.
 */
public class AppConfig {
    /** The filter screen shows sourceBitmap instead of the camera. */
    public static boolean isImageMode;
    /**
     * Written by the main screen's picker and left null when decoding fails.
     */
    public static Bitmap sourceBitmap;
    public static boolean isRecording;
}
