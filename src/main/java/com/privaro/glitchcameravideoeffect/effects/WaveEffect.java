package com.privaro.glitchcameravideoeffect.effects;

/**
 * Waves the picture sideways over time; the position sets how far.
 */
public class WaveEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public WaveEffect() {
        // Thirty radians of phase over the height gives about five waves, shifted up to 0.05 at
        // position 1.
        super(POSITION, "uv.x += sin(uv.y * 30.0 + time * 5.0) * position.x * 0.05;\n"
                + "gl_FragColor = tex(uv);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
