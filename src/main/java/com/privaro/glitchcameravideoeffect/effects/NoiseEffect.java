package com.privaro.glitchcameravideoeffect.effects;

/**
 * Mixes moving noise into the picture; the position sets how much.
 */
public class NoiseEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public NoiseEffect() {
        // n lies in 0..1 for each pixel and changes with time; at position 1 only grey noise
        // remains.
        super(POSITION, "float n = fract(sin(dot(uv, vec2(12.9898, 78.233)) + time) * 43758.5453);\n"
                + "gl_FragColor = vec4(mix(tex(uv).rgb, vec3(n), position.x), 1.0);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
