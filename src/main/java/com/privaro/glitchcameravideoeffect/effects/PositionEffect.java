package com.privaro.glitchcameravideoeffect.effects;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.privaro.glitchcameravideoeffect.JMSOTYAMS_Camera2FilterActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * An effect whose shader reads the seek bar's position, scaled to 0..1, as uniform vec2 position,
 * and the seconds that pass as uniform float time. Each subclass keeps its position in a static
 * array, so it applies to the class as a whole and lasts across filter switches.
 */
abstract class PositionEffect extends d {
    /**
     * The same array as the subclass's static one, so store() takes effect on the next draw.
     */
    private final float[] position;
    private int positionHandle, timeHandle;

    PositionEffect(float[] position, String main) {
        super(shader(main));
        this.position = position;
    }

    /**
     * A fragment shader whose main() runs the given lines with vec2 uv set to the texture
     * coordinate; tex(p) samples the frame at p.
     */
    static String shader(String main) {
        // The given lines run inside main(), so extra uniforms must be placed before this text.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 position;\n"
                + "uniform float time;\n"
                + "#define tex(p) texture2D(inputImageTexture, p)\n"
                + "void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + main + "\n"
                + "}\n";
    }

    /** Scales a position in view pixels to 0..1 by the filter screen's view size. */
    static void store(float[] position, int x, int y) {
        // Floating-point division: x 540 in a 1080-wide view gives 0.5, and a zero size gives
        // Infinity or NaN.
        position[0] = (float) x / JMSOTYAMS_Camera2FilterActivity.viewWidth;
        position[1] = (float) y / JMSOTYAMS_Camera2FilterActivity.viewHeight;
    }

    @Override
    protected void a(int program) {
        positionHandle = GLES20.glGetUniformLocation(program, "position");
        timeHandle = GLES20.glGetUniformLocation(program, "time");
    }

    @Override
    protected void b() {
        GLES20.glUniform2f(positionHandle, position[0], position[1]);
        // The modulo restarts time at 0 every 1000 seconds, which causes a jump in time-driven
        // effects.
        GLES20.glUniform1f(timeHandle, (SystemClock.uptimeMillis() % 1000000) / 1000f);
    }
}
