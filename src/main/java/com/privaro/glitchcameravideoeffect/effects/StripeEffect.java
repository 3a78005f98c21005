package com.privaro.glitchcameravideoeffect.effects;

/**
 * Lays moving dark stripes over the picture; the position sets how many.
 */
public class StripeEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public StripeEffect() {
        // Gives 10 to 210 stripe periods over the height, scrolling one period per second of time.
        super(POSITION, "float s = step(0.5, fract(uv.y * (10.0 + position.x * 200.0) + time));\n"
                + "gl_FragColor = vec4(tex(uv).rgb * (0.6 + 0.4 * s), 1.0);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
