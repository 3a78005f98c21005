package com.privaro.glitchcameravideoeffect.effects;

/**
 * Tears the picture into bands that slide sideways; the position sets how far.
 */
public class TearEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public TearEffect() {
        // Twelve bands over the height, scrolling two bands a second; fract wraps the shifted x
        // back into 0..1.
        super(POSITION, "float band = floor(uv.y * 12.0 + time * 2.0);\n"
                + "uv.x = fract(uv.x + (fract(sin(band * 91.7) * 437.5) - 0.5) * position.x * 0.3);\n"
                + "gl_FragColor = tex(uv);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
