/*
 * Stand-in for the obfuscated renderer library's GL render view: a plain View that takes its
 * settings and draws nothing, since the renderer is not rebuilt here.
 */
package cn.ezandroid.ezfilter.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceFitView extends View {
    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(b.a scaleType) {
    }

    public void setRenderMode(int renderMode) {
    }
}
