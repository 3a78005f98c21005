/*
 * Within 0.25 of the position, each sample is pulled toward the centre by smoothstep of its
 * distance, magnifying the middle; at distance 0.125 it reads from half as far.
 */
package com.privaro.glitchcameravideoeffect.effects;

/**
 * Bulges the picture out around the position.
 */
public class BulgeEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public BulgeEffect() {
        super(POSITION, "vec2 d = uv - position;\n"
                + "float r = length(d);\n"
                + "if (r < 0.25) uv = position + d * smoothstep(0.0, 0.25, r);\n"
                + "gl_FragColor = tex(uv);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
