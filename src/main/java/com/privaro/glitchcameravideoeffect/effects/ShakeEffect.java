package com.privaro.glitchcameravideoeffect.effects;

/**
 * Shakes the picture over time; the position sets how far.
 */
public class ShakeEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public ShakeEffect() {
        // The sine and cosine run at different rates, so the path is irregular; the shift reaches
        // up to 0.03 at position 1.
        super(POSITION, "uv += vec2(sin(time * 50.0), cos(time * 43.0)) * position.x * 0.03;\n"
                + "gl_FragColor = tex(uv);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
