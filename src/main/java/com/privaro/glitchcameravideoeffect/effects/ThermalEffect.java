package com.privaro.glitchcameravideoeffect.effects;

/**
 * Colours the picture by brightness, dark blue through red to yellow; the position shifts the scale.
 */
public class ThermalEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public ThermalEffect() {
        // The weights sum to 1, and position 0.5 means no shift; l 0.75 gives (1, 0.5, 0), orange.
        super(POSITION, "float l = clamp(dot(tex(uv).rgb, vec3(0.299, 0.587, 0.114)) + position.x - 0.5, 0.0, 1.0);\n"
                + "gl_FragColor = vec4(clamp(vec3(2.0 * l, 2.0 * l - 1.0, 1.0 - 2.0 * l), 0.0, 1.0), 1.0);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
