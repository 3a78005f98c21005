package com.privaro.glitchcameravideoeffect.effects;

/**
 * Mirrors the left of the picture onto its right, about the position.
 */
public class MirrorEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public MirrorEffect() {
        // Reflects across the line: with position.x 0.5, x 0.7 samples x 0.3.
        super(POSITION, "if (uv.x > position.x) uv.x = 2.0 * position.x - uv.x;\n"
                + "gl_FragColor = tex(uv);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
