/*
 * Drives the launcher activity under Robolectric through both of its ways into the filter screen:
 * the camera button, and the picture button followed by a content pick. AppConfig.isImageMode is
 * static state shared between tests, so each test first sets it to the opposite of the value it
 * expects. That way the later assertion proves the activity changed the flag, not that an earlier
 * test left it there. The second test then builds the filter screen from the intent the launcher
 * started and checks the filter chain it made from the picked picture.
 */
package com.privaro.glitchcameravideoeffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.privaro.glitchcameravideoeffect.config.AppConfig;
import com.privaro.glitchcameravideoeffect.effects.EdgeEffect;
import com.privaro.glitchcameravideoeffect.effects.OverlayEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import cn.ezandroid.ezfilter.b.h;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void cameraButtonOpensTheFilterScreenInCameraMode() {
        AppConfig.isImageMode = true;
        // Resolves the launch intent from the manifest, which proves this activity is the app's
        // entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.privaro.glitchcameravideoeffect");
        assertEquals(JMSOTYAMS_MainActivity.class.getName(), launch.getComponent().getClassName());
        JMSOTYAMS_MainActivity main = Robolectric.buildActivity(JMSOTYAMS_MainActivity.class, launch).setup().get();
        // Setup must request exactly these three permissions, and in this order, since
        // assertArrayEquals compares element by element.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        main.findViewById(R.id.camera).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each call reads
        // a new one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JMSOTYAMS_Camera2FilterActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppConfig.isImageMode);
    }

    @Test
    public void pickedPictureOpensTheFilterScreenInImageMode() {
        AppConfig.isImageMode = false;
        JMSOTYAMS_MainActivity main = Robolectric.buildActivity(JMSOTYAMS_MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // Drops any intents started during setup, so the next one read is the picker's.
        shadow.clearNextStartedActivities();
        Uri picture = Uri.parse("content://media/picture.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 60x40 PNG is served for the URI, so the activity decodes it through the content
        // resolver. Its width of 60 is checked after the pick.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));

        main.findViewById(R.id.picture).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A cancelled pick must start nothing, which the null check below confirms.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(AppConfig.isImageMode);
        assertEquals(60, AppConfig.sourceBitmap.getWidth());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(JMSOTYAMS_Camera2FilterActivity.class.getName(), next.getComponent().getClassName());

        FilterScreenTest.addCameras();
        JMSOTYAMS_Camera2FilterActivity filter = Robolectric.buildActivity(JMSOTYAMS_Camera2FilterActivity.class, next).setup().get();
        // Runs the work posted to the main looper, so the chain exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The camera switch row is hidden in image mode.
        assertEquals(View.GONE, filter.findViewById(R.id.llswcam).getVisibility());
        h chain = JMSOTYAMS_Camera2FilterActivity.filterChain;
        // The chain must hold the activity's own scaled bitmap instance, which a_2.a(Bitmap) hands
        // on to h unchanged.
        assertSame(filter.scaledBitmap, chain.bitmap);
        // Both sides equal viewWidth, so the 60x40 picture is scaled to a square as wide as the
        // view.
        assertEquals(JMSOTYAMS_Camera2FilterActivity.viewWidth, chain.bitmap.getWidth());
        assertEquals(JMSOTYAMS_Camera2FilterActivity.viewWidth, chain.bitmap.getHeight());
        // Exactly two filters, overlay first and edge second; a different order fails the checks.
        assertEquals(2, chain.filters.size());
        assertTrue(chain.filters.get(0) instanceof OverlayEffect);
        assertTrue(chain.filters.get(1) instanceof EdgeEffect);
    }
}
