/*
 * Subtracts the four neighbours 0.002 away from five times the centre, so flat areas keep their
 * colour and edges are boosted.
 */
package com.privaro.glitchcameravideoeffect.effects;

import cn.ezandroid.ezfilter.b.d;

/**
 * Sharpens the picture.
 */
public class SharpenEffect extends d {

    public SharpenEffect() {
        super(PositionEffect.shader("vec2 s = vec2(0.002, 0.0);\n"
                + "gl_FragColor = vec4(5.0 * tex(uv).rgb - tex(uv + s).rgb - tex(uv - s).rgb"
                + " - tex(uv + s.yx).rgb - tex(uv - s.yx).rgb, 1.0);"));
    }
}
