package com.privaro.glitchcameravideoeffect.effects;

/**
 * Shifts blocks of the picture by random amounts that change over time; the position sets how far.
 */
public class DistortEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public DistortEffect() {
        // 16x16 blocks get new offsets four times a second, up to ±0.05 at position 1, the same on
        // both axes.
        super(POSITION, "vec2 block = floor(uv * 16.0);\n"
                + "uv += (fract(sin(dot(block, vec2(12.9898, 78.233)) + floor(time * 4.0)) * 43758.5453) - 0.5) * position.x * 0.1;\n"
                + "gl_FragColor = tex(uv);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
