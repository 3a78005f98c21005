/*
 * Averages a 3x3 grid of samples spaced position.x times 0.01 apart, so the seek bar's x sets the
 * radius; at x 0.5 the spacing is 0.005.
 */
package com.privaro.glitchcameravideoeffect.effects;

/**
 * Blurs the picture; the position sets the radius.
 */
public class BlurEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public BlurEffect() {
        super(POSITION, "vec4 c = vec4(0.0);\n"
                + "for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) c += tex(uv + vec2(float(i), float(j)) * position.x * 0.01);\n"
                + "gl_FragColor = c / 9.0;");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
