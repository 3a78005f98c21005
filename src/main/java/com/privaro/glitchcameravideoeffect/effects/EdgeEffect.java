package com.privaro.glitchcameravideoeffect.effects;

/**
 * Shows the edges of the picture; the position sets how wide a step they are found over.
 */
public class EdgeEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public EdgeEffect() {
        // Sums horizontal and vertical differences over a step of 0.002 to 0.012; flat areas come
        // out black.
        super(POSITION, "vec2 s = vec2(0.002 + position.x * 0.01, 0.0);\n"
                + "gl_FragColor = vec4(abs(tex(uv + s) - tex(uv - s)).rgb + abs(tex(uv + s.yx) - tex(uv - s.yx)).rgb, 1.0);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
