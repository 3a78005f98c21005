/*
 * Opens the filter screen either on the camera or on an image the user picks with the system
 * content picker. Both paths pass their choice through AppConfig's static fields, which must be
 * set before the filter screen starts. A picked image opens image mode only if it decodes to a
 * bitmap.
 */
package com.privaro.glitchcameravideoeffect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.privaro.glitchcameravideoeffect.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start: opens the filter screen on the camera, or on a picture the user picks.
 */
public class JMSOTYAMS_MainActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsotyams_main_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is static and may still be true from an earlier picture, so camera mode
                // clears it.
                AppConfig.isImageMode = false;
                startActivity(new Intent(JMSOTYAMS_MainActivity.this, JMSOTYAMS_Camera2FilterActivity.class));
            }
        });
        findViewById(R.id.picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick result comes back to onActivityResult under the PICK_IMAGE request
                // code.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request, a cancelled pick or a missing intent returns here and leaves
        // AppConfig unchanged.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // try-with-resources closes the stream whether decoding succeeds or throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            AppConfig.sourceBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // decodeStream gives null for data it cannot decode, so an unreadable file never opens
        // image mode.
        if (AppConfig.sourceBitmap != null) {
            AppConfig.isImageMode = true;
            startActivity(new Intent(this, JMSOTYAMS_Camera2FilterActivity.class));
        }
    }
}
