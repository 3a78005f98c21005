/*
 * Checks that the seek bar writes only into the position of the effect chosen last. A progress of
 * p sets that effect's static POSITION to {p / viewWidth, p / viewHeight}, and every other effect
 * keeps its value.
 */
package com.privaro.glitchcameravideoeffect.effects;

import static org.junit.Assert.assertArrayEquals;

import android.widget.SeekBar;

import com.privaro.glitchcameravideoeffect.FilterScreenTest;
import com.privaro.glitchcameravideoeffect.JMSOTYAMS_Camera2FilterActivity;
import com.privaro.glitchcameravideoeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustTest {

    @Test
    public void seekBarMovesThePositionOfTheChosenEffect() {
        JMSOTYAMS_Camera2FilterActivity activity = FilterScreenTest.startFilterScreen(false);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // POSITION is a shared static array, so it is cloned to keep a snapshot rather than a
        // reference that would change along with it.
        float[] vignette = VignetteEffect.POSITION.clone();
        float width = JMSOTYAMS_Camera2FilterActivity.viewWidth, height = JMSOTYAMS_Camera2FilterActivity.viewHeight;

        activity.findViewById(R.id.change_filter).performClick();
        seekBar.setProgress(160);
        // If viewWidth were 320, a progress of 160 would give an x of 0.5.
        assertArrayEquals(new float[]{160 / width, 160 / height}, EdgeEffect.POSITION, 1e-6f);
        assertArrayEquals(vignette, VignetteEffect.POSITION, 0f);

        activity.findViewById(R.id.change_filter2).performClick();
        seekBar.setProgress(80);
        assertArrayEquals(new float[]{80 / width, 80 / height}, WaveEffect.POSITION, 1e-6f);
        // After the switch to the wave effect, the edge effect still holds its earlier values, so
        // moving the bar changed only the effect now selected.
        assertArrayEquals(new float[]{160 / width, 160 / height}, EdgeEffect.POSITION, 1e-6f);
    }
}
