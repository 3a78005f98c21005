package com.privaro.glitchcameravideoeffect.effects;

/**
 * Turns the picture into coloured halftone dots; the position sets their size.
 */
public class DotEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public DotEffect() {
        // Cells span 0.01 to 0.05; outside the dot's circle, whose diameter is the cell size, the
        // pixel is black.
        super(POSITION, "float size = 0.01 + position.x * 0.04;\n"
                + "vec2 cell = (floor(uv / size) + 0.5) * size;\n"
                + "gl_FragColor = tex(cell) * step(distance(uv, cell), size * 0.5);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
