/*
 * Robolectric tests that drive the filter screen through its buttons. They check the static state
 * it leaves on the activity class, such as filterChain, previewSize and outputFile, and the
 * screens it starts. startFilterScreen registers shadow cameras and sets AppConfig, then idles the
 * main looper so the camera callbacks queued during startup run before any assertion. Those
 * statics outlive each activity, so tests that build the screen by hand clear filterChain first.
 * Timed steps are checked by idling the looper to one millisecond short of the expected moment and
 * then to it, and two private members are reached by reflection.
 */
package com.privaro.glitchcameravideoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.privaro.glitchcameravideoeffect.config.AppConfig;
import com.privaro.glitchcameravideoeffect.effects.BlurEffect;
import com.privaro.glitchcameravideoeffect.effects.ColorEffect;
import com.privaro.glitchcameravideoeffect.effects.EdgeEffect;
import com.privaro.glitchcameravideoeffect.effects.TearEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import cn.ezandroid.ezfilter.b.h;

@RunWith(RobolectricTestRunner.class)
public class FilterScreenTest {

    /** Registers cameras "0" and "1", sensor at 90 degrees, 4:3 JPEG, four preview sizes. */
    public static void addCameras() {
        addCameras("0", "1");
    }

    private static void addCameras(String... ids) {
        // Cameras go on the shadow CameraManager of the application, so every activity built
        // afterwards sees them.
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        for (String id : ids) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
            // These sizes are the choices from which the first test expects 400x300 to be picked
            // as the preview size.
            shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(0x21, new Size(640, 480))
                    .addOutputSize(new Size(176, 144))
                    .addOutputSize(new Size(320, 240))
                    .addOutputSize(new Size(400, 300))
                    .addOutputSize(new Size(640, 480))
                    .build());
            shadowOf(manager).addCamera(id, characteristics);
        }
    }

    /** Starts the filter screen with the cameras registered, and lets the camera open. */
    public static JMSOTYAMS_Camera2FilterActivity startFilterScreen(boolean imageMode) {
        addCameras();
        AppConfig.isImageMode = imageMode;
        // A 100x50 bitmap is set even in camera mode, so image mode always has a picture and none
        // is carried over from an earlier test.
        AppConfig.sourceBitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // setup() takes the activity through create, start, resume and visible; the idle that
        // follows runs the camera-open callbacks queued by then.
        JMSOTYAMS_Camera2FilterActivity activity = Robolectric.buildActivity(JMSOTYAMS_Camera2FilterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static File appFolder() {
        // The folder the filter screen is expected to write its video and captured frames into.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private static void assertStartedWithClearFlags(JMSOTYAMS_Camera2FilterActivity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Flags are compared for equality, so any extra flag on the intent also fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    private static int backgroundId(View view) {
        // Reads the resource id the background drawable was loaded from, which tells which
        // drawable a button is showing.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void cameraModeOpensCameraOneAndBuildsTheChain() {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);

        h chain = JMSOTYAMS_Camera2FilterActivity.filterChain;
        // With both cameras registered, camera "1" is the one expected to open.
        assertEquals("1", chain.camera.getId());
        // The display is 320x470 and the sensor turned, so 400x300 is the largest 4:3 size inside
        // 470x320; none covers 720x1280.
        assertEquals(new Size(400, 300), JMSOTYAMS_Camera2FilterActivity.previewSize);
        assertEquals(1, chain.filters.size());
        assertTrue(chain.filters.get(0) instanceof EdgeEffect);
        // The output file is created at startup with an eight-digit and a six-digit stamp in its
        // name, and its path is shown in a toast.
        File output = JMSOTYAMS_Camera2FilterActivity.outputFile;
        assertEquals(appFolder(), output.getParentFile());
        assertTrue(output.getName().matches("FIlter_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(output.exists());
        assertEquals(output.toString(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llswcam).getVisibility());
    }

    @Test
    public void aDeviceWithOnlyCameraZeroOpensIt() {
        // Only camera "0" is registered here, so it is the only id the screen can open.
        addCameras("0");
        AppConfig.isImageMode = false;
        // filterChain is static and still holds an earlier test's chain; clearing it means the
        // assertion reads only the chain this activity builds.
        JMSOTYAMS_Camera2FilterActivity.filterChain = null;
        Robolectric.buildActivity(JMSOTYAMS_Camera2FilterActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", JMSOTYAMS_Camera2FilterActivity.filterChain.camera.getId());
    }

    @Test
    public void controlsPressedBeforeTheCameraOpensWaitForIt() {
        addCameras();
        AppConfig.isImageMode = false;
        JMSOTYAMS_Camera2FilterActivity.filterChain = null;
        // Stopping at start() leaves the camera unopened, so the presses below come before this
        // activity has a chain.
        ActivityController<JMSOTYAMS_Camera2FilterActivity> controller =
                Robolectric.buildActivity(JMSOTYAMS_Camera2FilterActivity.class).create().start();
        JMSOTYAMS_Camera2FilterActivity activity = controller.get();

        activity.findViewById(R.id.change_filter3).performClick();
        activity.findViewById(R.id.capture).performClick();
        activity.findViewById(R.id.record).performClick();
        // The capture press shows no frame, and the record press keeps the idle record drawable.
        assertEquals(View.GONE, activity.findViewById(R.id.preview_image).getVisibility());
        assertEquals(R.drawable.record_unpresed, backgroundId(activity.findViewById(R.id.record)));

        // After resume the new chain carries TearEffect, the filter chosen before the camera
        // opened, while h() stays false, so only the filter press took effect.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        h chain = JMSOTYAMS_Camera2FilterActivity.filterChain;
        assertEquals(1, chain.filters.size());
        assertTrue(chain.filters.get(0) instanceof TearEffect);
        assertFalse(chain.h());
    }

    @Test
    public void changeFilterSwapsTheEffectOnTheChain() {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);
        h chain = JMSOTYAMS_Camera2FilterActivity.filterChain;

        // In camera mode a filter press swaps the single effect on the existing chain:
        // change_filter3 gives TearEffect and change_filter17 gives BlurEffect.
        activity.findViewById(R.id.change_filter3).performClick();
        assertEquals(1, chain.filters.size());
        assertTrue(chain.filters.get(0) instanceof TearEffect);
        activity.findViewById(R.id.change_filter17).performClick();
        assertEquals(1, chain.filters.size());
        assertTrue(chain.filters.get(0) instanceof BlurEffect);
        // The chain object is still the one built at startup.
        assertSame(chain, JMSOTYAMS_Camera2FilterActivity.filterChain);
    }

    @Test
    public void changeFilterInImageModeRebuildsTheChainFromThePicture() {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(true);
        h chain = JMSOTYAMS_Camera2FilterActivity.filterChain;

        // In image mode the press builds a new chain over the activity's scaledBitmap instance,
        // with ColorEffect as its only effect.
        activity.findViewById(R.id.change_filter5).performClick();
        h rebuilt = JMSOTYAMS_Camera2FilterActivity.filterChain;
        assertNotSame(chain, rebuilt);
        assertSame(activity.scaledBitmap, rebuilt.bitmap);
        assertEquals(1, rebuilt.filters.size());
        assertTrue(rebuilt.filters.get(0) instanceof ColorEffect);
    }

    @Test
    public void captureShowsAndSavesTheFrameThenHidesIt() {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);
        ImageView preview = activity.findViewById(R.id.preview_image);

        // The frame is shown at the 400x300 preview size and saved to the app folder as exactly
        // one non-empty filt<number>.jpg file.
        activity.findViewById(R.id.capture).performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        File[] saved = appFolder().listFiles((dir, name) -> name.matches("filt\\d+\\.jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // Idling 1999 ms and then 1 ms more pins the hide to exactly 2000 ms after the press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(View.VISIBLE, preview.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void switchCameraClosesTheOpenCameraAndOpensTheNext() {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);
        CameraDevice first = JMSOTYAMS_Camera2FilterActivity.filterChain.camera;

        // Switching from "1" opens "0", and a second switch returns to "1", so the two cameras
        // alternate.
        activity.findViewById(R.id.switch_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A closed CameraDevice throws IllegalStateException from createCaptureRequest, so this
        // shows the previous device was closed.
        assertThrows(IllegalStateException.class, () -> first.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
        CameraDevice second = JMSOTYAMS_Camera2FilterActivity.filterChain.camera;
        assertEquals("0", second.getId());

        activity.findViewById(R.id.switch_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertThrows(IllegalStateException.class, () -> second.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
        assertEquals("1", JMSOTYAMS_Camera2FilterActivity.filterChain.camera.getId());
    }

    @Test
    public void filterButtonTogglesBetweenStripAndSeekBar() {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);
        View button = activity.findViewById(R.id.filter);

        // Each press flips which of hsll and seekll is visible. The button shows
        // filter_btn_selector while the seek bar is up and speed_btn_selector while the strip is
        // up.
        button.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.hsll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekll).getVisibility());
        assertEquals(R.drawable.filter_btn_selector, backgroundId(button));
        button.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.seekll).getVisibility());
        assertEquals(R.drawable.speed_btn_selector, backgroundId(button));
    }

    @Test
    public void backFinishesAndOpensTheMainScreen() {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);

        // Back both finishes this screen and starts the main screen with the clear-top, clear-task
        // and new-task flags.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertStartedWithClearFlags(activity, JMSOTYAMS_MainActivity.class);
    }

    /** Presses record twice; the save dialog is then showing. */
    private static void recordAndStop(JMSOTYAMS_Camera2FilterActivity activity) {
        View record = activity.findViewById(R.id.record);

        // filterChain.h() is expected to be true between the two presses and false after them,
        // while the record background goes to stop and back to record_unpresed.
        record.performClick();
        assertTrue(JMSOTYAMS_Camera2FilterActivity.filterChain.h());
        assertEquals(R.drawable.stop, backgroundId(record));
        record.performClick();
        assertFalse(JMSOTYAMS_Camera2FilterActivity.filterChain.h());
        assertEquals(R.drawable.record_unpresed, backgroundId(record));
        // getLatestDialog returns the last dialog shown, which is cast to ProgressDialog to read
        // its message.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Video save in progress...", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
    }


    @Test
    public void recordStartsAndStopsThenOpensPlaybackAfterOneSecond() {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);
        recordAndStop(activity);

        // Nothing has started 999 ms after the stop; at 1000 ms playback starts with the clear
        // flags.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertStartedWithClearFlags(activity, JMSOTYAMS_PlayAnimation2.class);
    }

    @Test
    public void recordOpensPlaybackFourSecondsLaterWhenTheFileCannotBeProbed() {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);
        // Registering an exception for the output file's data source makes MediaMetadataRetriever
        // throw when it is given that file.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(JMSOTYAMS_Camera2FilterActivity.outputFile)), new IllegalArgumentException("not a video"));
        recordAndStop(activity);

        // Here playback waits for 5000 ms of idling after the stop, and by then the save dialog
        // has been dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertStartedWithClearFlags(activity, JMSOTYAMS_PlayAnimation2.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playbackPlaysTheRecordedFile() {
        // outputFile is static and is read in the playback screen's onCreate, so it must be set
        // before that activity is built.
        JMSOTYAMS_Camera2FilterActivity.outputFile = new File(appFolder(), "FIlter_20261212_120000.mp4");
        JMSOTYAMS_PlayAnimation2 activity = Robolectric.buildActivity(JMSOTYAMS_PlayAnimation2.class).setup().get();

        // setContentView(videoView) puts the VideoView under the content frame, so it is that
        // frame's first child.
        VideoView video = (VideoView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Uri.fromFile(JMSOTYAMS_Camera2FilterActivity.outputFile).toString(), shadowOf(video).getVideoURIString());
        // START is the shadow's state once start() has been called on the view.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void chooseOptimalSizePrefersTheSmallestCoveringSizeOfTheRatio() throws Exception {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);
        // chooseOptimalSize is private, so it is found by its exact parameter types and made
        // accessible. invoke returns the chosen Size as an Object, and assertEquals compares it
        // with Size.equals.
        Method choose = JMSOTYAMS_Camera2FilterActivity.class.getDeclaredMethod("chooseOptimalSize",
                Size[].class, int.class, int.class, int.class, int.class, Size.class);
        choose.setAccessible(true);
        // The list mixes 4:3 sizes (640x480, 960x720, 1440x1080) with 16:9 ones (1280x720,
        // 1920x1080), so the last Size argument decides which ratio counts.
        Size[] sizes = {new Size(640, 480), new Size(1280, 720), new Size(1920, 1080), new Size(960, 720), new Size(1440, 1080)};

        // 16:9 within 1920x1080 covering 1280x720: 1280x720 and 1920x1080; the smaller wins.
        assertEquals(new Size(1280, 720), choose.invoke(activity, sizes, 1280, 720, 1920, 1080, new Size(1920, 1080)));
        // 4:3 within 1920x1080, none covers 1500x1200: the largest, 1440x1080.
        assertEquals(new Size(1440, 1080), choose.invoke(activity, sizes, 1500, 1200, 1920, 1080, new Size(4032, 3024)));
        // No 4:3 size fits 900x700: the first size.
        assertEquals(new Size(1440, 1080), choose.invoke(activity, new Size[]{new Size(1440, 1080), new Size(1280, 720)},
                1280, 720, 900, 700, new Size(4, 3)));
    }

    @Test
    public void orientationListenerSnapsToQuarterTurns() throws Exception {
        JMSOTYAMS_Camera2FilterActivity activity = startFilterScreen(false);
        // Both fields are private and are read by reflection, so the listener can be fed readings
        // directly.
        Field listenerField = JMSOTYAMS_Camera2FilterActivity.class.getDeclaredField("orientationListener");
        Field last = JMSOTYAMS_Camera2FilterActivity.class.getDeclaredField("lastOrientation");
        listenerField.setAccessible(true);
        last.setAccessible(true);
        OrientationEventListener listener = (OrientationEventListener) listenerField.get(activity);

        // Each pair holds a reading and the value expected after it. A reading snaps to the
        // nearest quarter turn (130 gives 90, 140 gives 180), 350 wraps to 0, and -1,
        // OrientationEventListener's unknown reading, keeps the last value.
        int[][] readingsAndSnaps = {{30, 0}, {100, 90}, {130, 90}, {140, 180}, {-1, 180}, {350, 0}};
        for (int[] step : readingsAndSnaps) {
            listener.onOrientationChanged(step[0]);
            assertEquals("after " + step[0], step[1], last.getInt(activity));
        }
    }
}
