/*
 * Scales colour by smoothstep(0.8, 0.2, distance), so it is full within 0.2 of the position and
 * black beyond 0.8.
 */
package com.privaro.glitchcameravideoeffect.effects;

/**
 * Darkens the picture away from the position.
 */
public class VignetteEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public VignetteEffect() {
        super(POSITION, "gl_FragColor = vec4(tex(uv).rgb * smoothstep(0.8, 0.2, distance(uv, position)), 1.0);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
