/*
 * Stand-in for the obfuscated renderer library's GL render view: a plain View that keeps its
 * settings and draws nothing, since the renderer is not rebuilt here.
 */
package cn.ezandroid.ezfilter.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceFitView extends View {
    private b.a scaleType;
    private int renderMode;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(b.a scaleType) {
        this.scaleType = scaleType;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}
