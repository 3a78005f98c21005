/*
 * Plays the file named by the filter screen's static outputFile as this screen's whole content,
 * starting at once, so that field must be set before this screen opens.
 */
package com.privaro.glitchcameravideoeffect;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the video that the filter screen recorded last.
 */
public class JMSOTYAMS_PlayAnimation2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.fromFile(JMSOTYAMS_Camera2FilterActivity.outputFile));
        videoView.start();
    }
}
