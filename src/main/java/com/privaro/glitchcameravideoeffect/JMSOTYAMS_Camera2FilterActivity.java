/*
 * Shows a live camera feed, or a still picture when AppConfig.isImageMode is set, through an
 * ezfilter render chain that carries one selectable effect at a time, and lets the user capture
 * JPEG stills and record video. onResume opens a camera through openCamera, which first picks
 * previewSize; when the device reports it is open, cameraStateCallback builds the static
 * filterChain from the camera or from scaledBitmap, the current effect and a fresh .mp4 path, and
 * renders it into renderView. Effect buttons swap currentEffect and set filterIndex, and
 * filterIndex decides which effect class receives the seek bar's progress through its static
 * setPosition. Until that first open, filterChain is null, so capture, record and effect swapping
 * on the chain are skipped. Camera callbacks, handlers and view updates all run on the main
 * thread.
 */
package com.privaro.glitchcameravideoeffect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.ezandroid.ezfilter.b.d;
import cn.ezandroid.ezfilter.b.h;
import cn.ezandroid.ezfilter.environment.SurfaceFitView;

import com.privaro.glitchcameravideoeffect.effects.ChromaEffect;
import com.privaro.glitchcameravideoeffect.effects.ColorEffect;
import com.privaro.glitchcameravideoeffect.effects.DistortEffect;
import com.privaro.glitchcameravideoeffect.effects.DotEffect;
import com.privaro.glitchcameravideoeffect.effects.EdgeEffect;
import com.privaro.glitchcameravideoeffect.effects.FlickerEffect;
import com.privaro.glitchcameravideoeffect.effects.BlurEffect;
import com.privaro.glitchcameravideoeffect.effects.BulgeEffect;
import com.privaro.glitchcameravideoeffect.effects.InvertEffect;
import com.privaro.glitchcameravideoeffect.effects.MirrorEffect;
import com.privaro.glitchcameravideoeffect.effects.NoiseEffect;
import com.privaro.glitchcameravideoeffect.effects.OverlayEffect;
import com.privaro.glitchcameravideoeffect.effects.PixelEffect;
import com.privaro.glitchcameravideoeffect.effects.SepiaEffect;
import com.privaro.glitchcameravideoeffect.effects.ShakeEffect;
import com.privaro.glitchcameravideoeffect.effects.SharpenEffect;
import com.privaro.glitchcameravideoeffect.effects.StripeEffect;
import com.privaro.glitchcameravideoeffect.effects.SwirlEffect;
import com.privaro.glitchcameravideoeffect.effects.TearEffect;
import com.privaro.glitchcameravideoeffect.effects.ThermalEffect;
import com.privaro.glitchcameravideoeffect.effects.VignetteEffect;
import com.privaro.glitchcameravideoeffect.effects.WaveEffect;
import com.privaro.glitchcameravideoeffect.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)

public class JMSOTYAMS_Camera2FilterActivity extends Activity {

    /**
     * Image-mode source squeezed to a square of viewWidth by viewWidth in onCreate; every chain
     * built in image mode starts from this bitmap.
     */
    Bitmap scaledBitmap;
    ProgressDialog saveProgressDialog;
    HorizontalScrollView filterScroll;
    LinearLayout seekBarLayout;
    /**
     * Static, so the sizes are kept on the class rather than on one activity instance; they are
     * filled in onCreate from the display metrics.
     */
    public static int viewHeight, viewWidth;
    /**
     * Null until cameraStateCallback.onOpened first runs, which is why every click handler that
     * touches it checks for null first.
     */
    public static h filterChain;
    private ImageView recordButton, previewImage;
    private OrientationListener orientationListener;
    /**
     * Starts at 0 rather than ORIENTATION_UNKNOWN, so the first reading from the listener is
     * compared against 0 degrees in snapRotation.
     */
    private int lastOrientation;
    /**
     * Bound to the main looper and passed to openCamera, so cameraStateCallback runs on the UI
     * thread and may touch views and fields directly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The first camera opened is id "1", or "0" on a device with one camera.
     */
    private int cameraIndex = 1;
    private SurfaceFitView renderView;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    /**
     * Points at the .mp4 created in onOpened; stopRecording later opens this same path to check
     * the recording.
     */
    public static File outputFile;
    /**
     * Values 0 to 19, set by the change_filter buttons, each matching the index in its view id;
     * the seek-bar listener branches on it.
     */
    int filterIndex = 0;
    private d edgeEffect ;
    private d shakeEffect ;
    private d flickerEffect ;
    private d blurEffect ;
    private d waveEffect ;
    private d swirlEffect ;
    private d tearEffect ;
    private d sepiaEffect ;
    private d noiseEffect ;
    private d invertEffect ;
    private d thermalEffect ;
    private d dotEffect ;
    private d stripeEffect ;
    private d pixelEffect ;
    private d bulgeEffect ;
    private d sharpenEffect ;
    private d chromaEffect ;
    private d colorEffect ;
    private d mirrorEffect ;
    private d distortEffect ;
    /**
     * currentEffect always holds the effect most recently chosen; onOpened puts it into each newly
     * built chain, so the choice carries over when the camera is reopened.
     */
    private d vignetteEffect, currentEffect ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsotyams_glitch_filter_activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Leaves 200 pixels of height below the view; for example a 1080 by 2340 display gives
        // viewWidth 1080 and viewHeight 2140.
        viewHeight = displayMetrics.heightPixels - 200;
        viewWidth = displayMetrics.widthPixels;
        saveProgressDialog = new ProgressDialog(this);

        // In image mode the llswcam view is hidden, because the picture comes from
        // AppConfig.sourceBitmap and not from a camera.
        if(AppConfig.isImageMode){
            findViewById(R.id.llswcam).setVisibility(View.GONE);

            // The width is used for both sides, so the bitmap comes out square whatever its source
            // proportions were; 1080 wide gives 1080 by 1080.
            scaledBitmap = Bitmap.createScaledBitmap(AppConfig.sourceBitmap,viewWidth,viewWidth, false);
            // Because scaledBitmap is square, its width is never less than its height, so the else
            // branch runs and viewHeight becomes the screen width, matching the square picture.
            if(scaledBitmap.getWidth()< scaledBitmap.getHeight())
            {
                viewHeight = displayMetrics.heightPixels - 200;
                viewWidth = displayMetrics.widthPixels;

            }else{

                viewHeight = displayMetrics.widthPixels;
                viewWidth = displayMetrics.widthPixels;

            }
        }
        renderView = findViewById(R.id.render_view);
        previewImage = findViewById(R.id.preview_image);
        recordButton = findViewById(R.id.record);
        filterScroll = findViewById(R.id.hsll);
        seekBarLayout = findViewById(R.id.seekll);

        // FIT_WIDTH plus continuous rendering makes the GL view redraw every frame, which
        // time-based effects need in order to animate even on a still picture.
        renderView.setScaleType(cn.ezandroid.ezfilter.environment.b.a.FIT_WIDTH);
        renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        sepiaEffect = new SepiaEffect();
        vignetteEffect = new VignetteEffect();
        edgeEffect = new EdgeEffect();
        waveEffect = new WaveEffect();
        tearEffect = new TearEffect();
        colorEffect = new ColorEffect();
        // The edge effect is the default, matching the initial filterIndex of 0, so the seek bar
        // drives the effect that is actually shown before any button is pressed.
        currentEffect = edgeEffect;
        pixelEffect = new PixelEffect();
        mirrorEffect = new MirrorEffect();
        bulgeEffect = new BulgeEffect();
        thermalEffect = new ThermalEffect();
        stripeEffect = new StripeEffect();
        dotEffect = new DotEffect();
        noiseEffect = new NoiseEffect();
        invertEffect = new InvertEffect();
        chromaEffect = new ChromaEffect();
        sharpenEffect = new SharpenEffect();
        distortEffect = new DistortEffect();
        swirlEffect = new SwirlEffect();
        blurEffect = new BlurEffect();
        flickerEffect = new FlickerEffect();
        shakeEffect = new ShakeEffect();

        // Created here but only switched on in onResume and off in onPause, so no orientation
        // updates arrive while the activity is in the background.
        orientationListener = new OrientationListener(this);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        findViewById(R.id.switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SeekBar seekBar = findViewById(R.id.seekBar);
        // The range runs from 0 to the view width, and the thumb starts a third of the way along;
        // a 1080-pixel-wide screen gives max 1080 and a start of 360.
        seekBar.setMax(viewWidth);
        seekBar.setProgress(viewWidth /3);
        // Each branch passes the same progress value as both coordinates, so the effect's position
        // moves along the diagonal; progress 360 sends (360, 360). Only the class matching
        // filterIndex is updated, and the others keep their last positions.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // filter 15 has no seek-bar adjustment
                if(filterIndex ==0)
                    EdgeEffect.setPosition(progress,progress);
                else if(filterIndex ==1)
                    VignetteEffect.setPosition(progress,progress);
                else if(filterIndex ==2)
                    WaveEffect.setPosition(progress,progress);
                else if(filterIndex ==3)
                    TearEffect.setPosition(progress,progress);
                else if(filterIndex ==4)
                    PixelEffect.setPosition(progress,progress);
                else if(filterIndex ==5)
                    ColorEffect.setPosition(progress,progress);
                else if(filterIndex ==6)
                    MirrorEffect.setPosition(progress,progress);
                else if(filterIndex ==7)
                    ThermalEffect.setPosition(progress,progress);
                else if(filterIndex ==8)
                    StripeEffect.setPosition(progress,progress);
                else if(filterIndex ==9)
                    BulgeEffect.setPosition(progress,progress);
                else if(filterIndex ==10)
                    DotEffect.setPosition(progress,progress);
                else if(filterIndex ==11)
                    NoiseEffect.setPosition(progress,progress);
                else if(filterIndex ==12)
                    InvertEffect.setPosition(progress,progress);
                else if(filterIndex ==13)
                    ChromaEffect.setPosition(progress,progress);
                else if(filterIndex ==14)
                    SwirlEffect.setPosition(progress,progress);
                else if(filterIndex ==16)
                    DistortEffect.setPosition(progress,progress);
                else if(filterIndex ==17)
                    BlurEffect.setPosition(progress,progress);
                else if(filterIndex ==18)
                    FlickerEffect.setPosition(progress,progress);
                else if(filterIndex ==19)
                    ShakeEffect.setPosition(progress,progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Still capture goes through the filter chain, so the saved picture includes the active
        // effect and, in image mode, the overlay.
        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the camera has opened there is no chain, so the click does nothing.
                if (JMSOTYAMS_Camera2FilterActivity.filterChain == null)
                    return;
                JMSOTYAMS_Camera2FilterActivity.filterChain.a(new cn.ezandroid.ezfilter.b.b.a.a_2() {
                    @Override
                    public void a(final Bitmap bitmap) {
                        // Views may only be touched on the UI thread, so the bitmap is shown and
                        // saved inside runOnUiThread whatever thread delivers it; the JPEG write
                        // in saveBitmap therefore also runs on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                previewImage.setVisibility(View.VISIBLE);
                                previewImage.setImageBitmap(bitmap);
                                saveBitmap(bitmap);
                            }
                        });
                    }
                },true);
                // The 2000 ms timer starts at the click, not when the bitmap arrives, so a slow
                // capture is shown for less than two seconds. This Handler is created on the UI
                // thread and so runs on the main looper.
                new Handler().postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  previewImage.setVisibility(View.GONE);
                                              }
                                          },2000);
            }
        });
        findViewById(R.id.change_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterIndex is set first so the next seek-bar move already goes to the effect
                // chosen below. The remaining change_filter buttons repeat this pattern, each with
                // its own index and effect.
                filterIndex = 0;
                // Receives the effect being replaced, so this call must stay before currentEffect
                // is reassigned. filterChain is assigned only when the camera opens, so it is null
                // until then; the chosen effect is then put on when the chain is built.
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = edgeEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 1;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = vignetteEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 2;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = waveEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 3;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = tearEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 4;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = pixelEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 5;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = colorEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 6;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = mirrorEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 7;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = thermalEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 8;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = stripeEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 9;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = bulgeEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 10;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = dotEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 11;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = noiseEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 12;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = invertEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 13;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = chromaEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 14;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = swirlEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter15).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 15;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = sharpenEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 16;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = distortEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter17).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 17;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = blurEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter18).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 18;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = flickerEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.change_filter19).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterIndex = 19;
                if (JMSOTYAMS_Camera2FilterActivity.filterChain != null)
                    JMSOTYAMS_Camera2FilterActivity.filterChain.b(currentEffect);
                currentEffect = shakeEffect;
                applyEffect(currentEffect);
            }
        });
        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar shows either the effect list or the seek bar, never both; the button
                // background changes to show which panel a tap will bring up next.
                if(filterScroll.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.filter).setBackgroundResource(R.drawable.filter_btn_selector);
                    filterScroll.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
                else{
                    findViewById(R.id.filter).setBackgroundResource(R.drawable.speed_btn_selector);
                    filterScroll.setVisibility(View.VISIBLE);
                    seekBarLayout.setVisibility(View.GONE);
                }
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording needs a built chain; before the camera opens the tap is ignored.
                if (JMSOTYAMS_Camera2FilterActivity.filterChain == null)
                    return;
                // The chain's h() result alone decides whether this tap stops or starts, so the
                // button works as a single toggle and keeps no state of its own.
                if (JMSOTYAMS_Camera2FilterActivity.filterChain.h())
                    stopRecording();
                else
                    startRecording();
            }
        });
    }

    /**
     * Only the icon and the chain call happen here; AppConfig.isRecording is not set to true in
     * this method.
     */
    private void startRecording() {
        recordButton.setBackgroundResource(R.drawable.stop);
        JMSOTYAMS_Camera2FilterActivity.filterChain.i();
    }

    private void stopRecording() {
        recordButton.setBackgroundResource(R.drawable.record_unpresed);
        JMSOTYAMS_Camera2FilterActivity.filterChain.j();
        // AppConfig.isRecording is cleared as soon as the chain call returns, before the file
        // check below runs.
        AppConfig.isRecording = false;
        // A new non-cancelable dialog replaces the one from onCreate, so the user cannot leave
        // while the file is checked.
        saveProgressDialog = new ProgressDialog(JMSOTYAMS_Camera2FilterActivity.this);
        saveProgressDialog.setMessage("Video save in progress...");
        saveProgressDialog.setCancelable(false);
        saveProgressDialog.setCanceledOnTouchOutside(false);
        saveProgressDialog.show();
        try {
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            // Waits one second after j() before opening the file, then tries to read it with
            // MediaMetadataRetriever; this Handler is bound to the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // setDataSource throws if the file cannot be read as media, which sends
                        // control to the catch block with its longer wait.
                        retriever.setDataSource(getApplicationContext(), Uri.fromFile(outputFile));
                        saveProgressDialog.dismiss();
                        Intent i =  new Intent(getApplicationContext(), JMSOTYAMS_PlayAnimation2.class);
                        // These flags clear the task, so this activity and everything below it are
                        // removed and the back button cannot return here from the player.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                    }
                    catch (Exception ex) {
                        // When the first read fails, the same dialog dismissal and player launch
                        // run 4000 ms later without checking the file again, so the player opens
                        // in both cases.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saveProgressDialog.dismiss();
                                Intent i =  new Intent(getApplicationContext(), JMSOTYAMS_PlayAnimation2.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }, 4000);
                    }
                    finally {
                        try {
                            // The finally block runs as soon as the first attempt ends, so the
                            // retriever is released before the delayed fallback fires; the
                            // fallback never uses it.
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 1000);
        } catch (Exception ignored) {

        }
    }

    /**
     * Applies hysteresis to raw sensor angles: a reading within 50 degrees, measured around the
     * circle, of the last snapped angle keeps that angle. Otherwise the angle is rounded to the
     * nearest multiple of 90. With last 0, a reading of 40 keeps 0, and 60 gives 90.
     */
    private int snapRotation(int rotation, int lastOrientation) {
        boolean snapAgain = true;
        // The second term wraps the difference around 360, so readings of 350 and 10 count as 20
        // degrees apart, not 340.
        if (lastOrientation != OrientationEventListener.ORIENTATION_UNKNOWN && Math.min(Math.abs(rotation - lastOrientation), 360 - Math.abs(rotation - lastOrientation)) < 50) {
            snapAgain = false;
        }
        if (snapAgain) {
            // Adding 45 before the integer division rounds to the nearest quarter turn; 350 gives
            // 395 / 90 = 4, then 4 * 90 = 360, and % 360 maps it to 0.
            return (((rotation + 45) / 90) * 90) % 360;
        }
        return lastOrientation;
    }

    /**
     * Picks a preview size with exactly the aspect ratio of aspectRatio that fits inside maxWidth
     * by maxHeight: the smallest one at least textureViewWidth by textureViewHeight, otherwise the
     * largest smaller one, otherwise choices[0] with no ratio or size check.
     */
    private Size chooseOptimalSize(Size[] choices, int textureViewWidth, int textureViewHeight, int maxWidth, int maxHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            // The ratio test uses integer division, so only exact matches pass; against 4032 by
            // 3024, 1280 by 960 passes because 1280 * 3024 / 4032 = 960, while 1280 by 720 fails.
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == (option.getWidth() * h) / w) {
                if (option.getWidth() >= textureViewWidth && option.getHeight() >= textureViewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        // Among the sizes that meet the target, the smallest area wins, which keeps the preview no
        // larger than needed.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new AreaComparator());
        }
        // When nothing meets the target, the largest area below it gives the best available
        // detail.
        if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new AreaComparator());
        }
        // Reached only when no size has the ratio and fits the limits; it assumes choices is not
        // empty.
        return choices[0];
    }

    public static Size previewSize;

    @SuppressLint("MissingPermission")
    private void openCamera(int cameraId) {
        try {
            // Wraps the requested index into the number of cameras; on a one-camera device the
            // default index 1 becomes id 0. cameraIndex itself is not changed here.
            cameraId %= cameraManager.getCameraIdList().length;
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The largest JPEG output size sets only the aspect ratio that the preview must match,
            // not the preview size itself.
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new AreaComparator());
            // The preview is capped at 1920 by 1080, and 1280 by 720 is the smallest size treated
            // as big enough.
            int heightMax = 1080;
            int widthMax = 1920;
            int widthDimen = 1280;
            int heightDimen = 720;

            // The display rotation is compared with the sensor orientation below to tell whether
            // preview width and height must trade places.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            boolean swappedDimensions = false;
            // Width and height are swapped when the sensor is turned 90 degrees relative to the
            // current display.
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    // SENSOR_ORIENTATION comes back as an Integer and is unboxed for each ==
                    // comparison.
                    if (characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) == 90 || characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) == 270) {
                        swappedDimensions = true;
                    }
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    if (characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) == 0 || characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) == 180) {
                        swappedDimensions = true;
                    }
                    break;
                default:
                    break;
            }
            Point displaySize = new Point();
            getWindowManager().getDefaultDisplay().getSize(displaySize);
            int maxPreviewWidth = displaySize.x;
            int maxPreviewHeight = displaySize.y;
            // Both the display limits and the 1280 by 720 target are swapped, so a portrait screen
            // in ROTATION_0 with a sensor at 90 degrees asks for sizes in the sensor's landscape
            // terms. A 1080 by 2340 display then gives limits 2340 by 1080 before capping.
            if (swappedDimensions) {
                maxPreviewWidth = displaySize.y;
                maxPreviewHeight = displaySize.x;
                int temp = heightDimen;
                heightDimen = widthDimen;
                widthDimen = temp;
            }
            // The caps are applied after any swap, so the limits stay at or below 1920 wide and
            // 1080 high in sensor terms.
            if (maxPreviewWidth > widthMax) {
                maxPreviewWidth = widthMax;
            }
            if (maxPreviewHeight > heightMax) {
                maxPreviewHeight = heightMax;
            }
            // previewSize is static and is read again in onOpened when the camera chain is built.
            previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), widthDimen, heightDimen, maxPreviewWidth, maxPreviewHeight, largest);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            // The device is not opened without a preview size for it.
            return;
        }
        try {
            // The outcome arrives later through cameraStateCallback on mainHandler. Image mode
            // also goes through this path, because its chain is built only when a camera device
            // opens.
            cameraManager.openCamera(String.valueOf(cameraId), cameraStateCallback, mainHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the results of each openCamera call; every successful open builds a new filterChain,
     * and so creates a new output file.
     */
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            // A new timestamped .mp4 is made on every open, including each resume and camera
            // switch, and the toast shows its full path.
            String path = createOutputFile().toString();
            outputFile = new File(path);
            Toast.makeText(getApplicationContext(), ""+outputFile, Toast.LENGTH_SHORT).show();
            // In image mode the opened camera is kept in cameraDevice but not fed into the chain;
            // the chain starts from scaledBitmap, with an overlay placed before the chosen effect.
            if(AppConfig.isImageMode){
                filterChain = cn.ezandroid.ezfilter.a_2.a(scaledBitmap)
                        .b(new OverlayEffect(JMSOTYAMS_Camera2FilterActivity.this,R.drawable.langman))
                        .b(currentEffect)
                        .b(path, true,false)
                        .c(renderView);
            }else {
                // The camera chain uses the preview size chosen in openCamera and differs from the
                // image chain only in the overlay and in the last argument of the path call.
                filterChain = cn.ezandroid.ezfilter.a_2.a(camera, previewSize)
                        .b(currentEffect)
                        .b(path, true,true)
                        .c(renderView);
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // This closes the device held in the field rather than the camera argument, and leaves
            // the field set; closeCamera clears it later.
            if (cameraDevice != null) {
                cameraDevice.close();
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // The argument is closed directly because cameraDevice may not yet hold this device
            // when an open fails.
            camera.close();
            Toast.makeText(JMSOTYAMS_Camera2FilterActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Saves a captured frame as a full-quality JPEG in the app-named folder on external storage,
     * the same folder createOutputFile makes. If that folder does not exist, createNewFile throws
     * and the failure toast is shown.
     */
    private void saveBitmap(Bitmap bm) {
        File f = null;
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream outputStream=null;
        try{
             // The file name uses milliseconds, so rapid captures get distinct names. Write
             // failures are logged and shown to the user.
             f = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/filt" + System.currentTimeMillis() + ".jpg");
             // FileOutputStream would create the file anyway, so this only makes the
             // missing-folder case fail early with an IOException.
             if (!f.exists()) {
                f.createNewFile();
            }
            outputStream = new ByteArrayOutputStream();
            // The whole JPEG is encoded into memory first and then written in one call, at quality
            // 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            fileOutputStream = new FileOutputStream(f);
            fileOutputStream.write(outputStream.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Photo not saved", Toast.LENGTH_SHORT).show();
        }catch (IOException e){
            e.printStackTrace();
            Toast.makeText(this, "Photo not saved", Toast.LENGTH_SHORT).show();
        } finally {
            if(fileOutputStream !=null){
                try {
                    fileOutputStream .close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream!=null){
                try {
                    outputStream .close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Feeds each known sensor reading through snapRotation and stores the result in
     * lastOrientation.
     */
    private class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat. It is skipped so the last
            // snapped angle survives.
            if (orientation != ORIENTATION_UNKNOWN) {
                lastOrientation = snapRotation(orientation, lastOrientation);
            }
        }
    }

    private void switchCamera() {
        try {
            // Steps through the camera ids in order and wraps around; with two cameras the index
            // alternates 1, 0, 1.
            this.cameraIndex = (this.cameraIndex + 1) % this.cameraManager.getCameraIdList().length;
            // The current device is closed before the next one opens, and the new onOpened then
            // replaces cameraDevice and rebuilds filterChain.
            closeCamera();
            openCamera(this.cameraIndex);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    class AreaComparator implements Comparator<Size> {
        public int compare(Size lhs, Size rhs) {
            // Areas are multiplied as long values so large sizes cannot overflow int, and signum
            // turns the difference into -1, 0 or 1 for the comparator.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The orientation listener and the camera both start on resume and stop in onPause, so the
        // camera is reopened, and a new chain built, each time the activity returns.
        this.orientationListener.enable();
        openCamera(this.cameraIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.orientationListener.disable();
        // Releasing the camera on pause lets other apps use it while this activity is hidden.
        closeCamera();
    }

    private void closeCamera() {
        if (this.cameraDevice != null) {
            this.cameraDevice.close();
        }
        // Clearing the field means a second call finds nothing to close.
        this.cameraDevice = null;
    }

    /**
     * Makes the app-named folder on external storage if needed and an empty .mp4 named from the
     * current time; the file's path is what the chain receives.
     */
    public File createOutputFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdirs();
        // The timestamp has one-second resolution, so two calls in the same second return the same
        // path, and createNewFile leaves the existing file in place.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "FIlter_"+ timeStamp + ".mp4");
        try {
            // A failed create is only logged; the File is returned either way and its path is
            // still used.
            mediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaFile;
    }

    /**
     * In image mode the whole chain is rebuilt from scaledBitmap with only the given effect,
     * without the overlay that onOpened adds, and a new output file is created. The static
     * outputFile keeps the path set in onOpened. In camera mode the effect goes to the existing
     * chain through a(), and nothing happens while filterChain is null.
     */
    public void applyEffect(d eff) {
        if(AppConfig.isImageMode) {
            filterChain = cn.ezandroid.ezfilter.a_2.a(scaledBitmap)
                    .b(eff)
                    .b(createOutputFile().toString(), true, false)
                    .c(renderView);
        }else if (filterChain != null)
            filterChain.a(eff);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the main activity is then started in a cleared task, so it
        // becomes the only screen in the back stack.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),JMSOTYAMS_MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
