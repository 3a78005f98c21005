/*
 * Rotates samples about the position by an angle that falls from 3 radians at the centre to 0 at
 * distance 0.4; at distance 0.2 the turn is 1.5 radians.
 */
package com.privaro.glitchcameravideoeffect.effects;

/**
 * Swirls the picture around the position.
 */
public class SwirlEffect extends PositionEffect {
    static final float[] POSITION = {0.5f, 0.5f};

    public SwirlEffect() {
        super(POSITION, "vec2 d = uv - position;\n"
                + "float a = 3.0 * max(0.4 - length(d), 0.0) / 0.4;\n"
                + "gl_FragColor = tex(position + mat2(cos(a), -sin(a), sin(a), cos(a)) * d);");
    }

    public static void setPosition(int x, int y) {
        store(POSITION, x, y);
    }
}
