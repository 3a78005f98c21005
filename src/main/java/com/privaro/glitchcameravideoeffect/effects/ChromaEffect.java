package com.privaro.glitchcameravideoeffect.effects;

/**
 * Splits the red and blue channels apart; the position sets how far.
 */
public class ChromaEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public ChromaEffect() {
        // At the default 0.5, red is read 0.025 to the right and blue 0.025 to the left.
        super(POSITION, "vec2 o = vec2(position.x * 0.05, 0.0);\n"
                + "gl_FragColor = vec4(tex(uv + o).r, tex(uv).g, tex(uv - o).b, 1.0);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
