/*
 * Mixes each colour toward one minus itself by position.x: 0 leaves the picture alone, 1 inverts
 * it, and 0.5 turns every pixel 0.5 grey.
 */
package com.privaro.glitchcameravideoeffect.effects;

/**
 * Inverts the colours; the position sets how far.
 */
public class InvertEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public InvertEffect() {
        super(POSITION, "vec4 c = tex(uv);\n"
                + "gl_FragColor = vec4(mix(c.rgb, 1.0 - c.rgb, position.x), 1.0);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
