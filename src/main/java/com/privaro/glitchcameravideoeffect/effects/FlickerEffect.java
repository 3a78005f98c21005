package com.privaro.glitchcameravideoeffect.effects;

/**
 * Flickers the brightness over time; the position sets how deep.
 */
public class FlickerEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public FlickerEffect() {
        // The factor changes 15 times a second; at position 1 a frame can drop almost to black.
        super(POSITION, "float f = fract(sin(floor(time * 15.0)) * 43758.5453);\n"
                + "gl_FragColor = vec4(tex(uv).rgb * (1.0 - position.x * f), 1.0);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
