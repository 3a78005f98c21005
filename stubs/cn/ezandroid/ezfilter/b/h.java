/*
 * Stand-in for the obfuscated renderer library's running pipeline. It keeps its input, filters
 * and recording state; it renders and encodes nothing, so a captured frame is the input picture
 * itself, or a blank bitmap of the preview size for a camera.
 */
package cn.ezandroid.ezfilter.b;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraDevice;
import android.util.Size;

import java.util.List;

public class h {
    public final Bitmap bitmap;
    public final CameraDevice camera;
    private final Size size;
    public final List<d> filters;
    private boolean recording;

    public h(Bitmap bitmap, CameraDevice camera, Size size, List<d> filters) {
        this.bitmap = bitmap;
        this.camera = camera;
        this.size = size;
        this.filters = filters;
    }

    /** Adds a filter. */
    public void a(d filter) {
        filters.add(filter);
    }

    /** Removes a filter. */
    public void b(d filter) {
        filters.remove(filter);
    }

    /** Whether it records. */
    public boolean h() {
        return recording;
    }

    /** Starts recording. */
    public void i() {
        recording = true;
    }

    /** Stops recording. */
    public void j() {
        recording = false;
    }

    /** Hands the callback a bitmap of the current frame. */
    public void a(cn.ezandroid.ezfilter.b.b.a.a_2 callback, boolean b) {
        callback.a(bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false)
                : Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888));
    }
}
