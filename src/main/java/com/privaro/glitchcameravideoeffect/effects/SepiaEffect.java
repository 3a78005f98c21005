/*
 * Multiplies each pixel's rgb by a fixed 3x3 matrix; GLSL builds mat3 by columns, so red becomes
 * 0.393r + 0.769g + 0.189b.
 */
package com.privaro.glitchcameravideoeffect.effects;

import cn.ezandroid.ezfilter.b.d;

/**
 * Tones the picture sepia.
 */
public class SepiaEffect extends d {

    public SepiaEffect() {
        super(PositionEffect.shader("gl_FragColor = vec4(tex(uv).rgb "
                + "* mat3(0.393, 0.769, 0.189, 0.349, 0.686, 0.168, 0.272, 0.534, 0.131), 1.0);"));
    }
}
