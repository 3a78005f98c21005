/*
 * Mixes a drawable over the frame as a second texture, weighted by half the overlay's alpha. The
 * a(program) override creates the GL texture, fills it from the bitmap and finds the sampler
 * uniform. b() then binds that texture on unit 1 for each draw.
 */
package com.privaro.glitchcameravideoeffect.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import cn.ezandroid.ezfilter.b.d;

/**
 * Blends a drawable over the picture, as a second texture.
 */
public class OverlayEffect extends d {
    /**
     * Decoded when the effect is constructed; it is uploaded to GL only later, in a(program).
     */
    private final Bitmap overlay;
    private int texture, samplerHandle;

    public OverlayEffect(Context context, int drawable) {
        // The overlay sampler is declared ahead of the shared shader text, so the main lines can
        // read it. An overlay alpha of 1 gives a half-and-half mix, and an alpha of 0 leaves the
        // frame as it is.
        super("uniform sampler2D overlayTexture;\n" + PositionEffect.shader("vec4 o = texture2D(overlayTexture, uv);\n"
                + "gl_FragColor = vec4(mix(tex(uv).rgb, o.rgb, o.a * 0.5), 1.0);"));
        overlay = BitmapFactory.decodeResource(context.getResources(), drawable);
    }

    @Override
    protected void a(int program) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture takes the bitmap's own width, height and format.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlay, 0);
        samplerHandle = GLES20.glGetUniformLocation(program, "overlayTexture");
    }

    @Override
    protected void b() {
        // The overlay sits on unit 1 so that it does not replace the frame's texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(samplerHandle, 1);
        // Unit 0 is made active again so that later texture binds land there rather than replacing
        // the overlay on unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
