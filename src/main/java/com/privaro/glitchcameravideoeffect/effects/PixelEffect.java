package com.privaro.glitchcameravideoeffect.effects;

/**
 * Pixelates the picture; the position sets the block size.
 */
public class PixelEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public PixelEffect() {
        // Blocks span 0.005 to 0.055; each pixel takes the colour at its block's centre.
        super(POSITION, "float size = 0.005 + position.x * 0.05;\n"
                + "gl_FragColor = tex((floor(uv / size) + 0.5) * size);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
