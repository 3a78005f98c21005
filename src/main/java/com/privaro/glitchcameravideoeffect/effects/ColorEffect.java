package com.privaro.glitchcameravideoeffect.effects;

/**
 * Shifts the colour channels round; the position sets how far.
 */
public class ColorEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public ColorEffect() {
        // At 0 the colour is unchanged; at 1 red takes green, green takes blue and blue takes red.
        super(POSITION, "vec4 c = tex(uv);\n"
                + "gl_FragColor = vec4(mix(c.rgb, c.gbr, position.x), 1.0);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
