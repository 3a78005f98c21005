/*
 * Stand-in for the obfuscated renderer library's pipeline builder. The library is not served by
 * any registry under these names and is a GL renderer and encoder, so this stand-in only keeps
 * what the app hands it; it draws and encodes nothing.
 */
package cn.ezandroid.ezfilter;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraDevice;
import android.util.Size;

import cn.ezandroid.ezfilter.b.d;
import cn.ezandroid.ezfilter.b.h;
import cn.ezandroid.ezfilter.environment.SurfaceFitView;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final Bitmap bitmap;
    private final CameraDevice camera;
    private final Size size;
    private final List<d> filters = new ArrayList<>();

    private a_2(Bitmap bitmap, CameraDevice camera, Size size) {
        this.bitmap = bitmap;
        this.camera = camera;
        this.size = size;
    }

    /** A chain whose input is a picture. */
    public static a_2 a(Bitmap bitmap) {
        return new a_2(bitmap, null, null);
    }

    /** A chain whose input is a camera's preview of the given size. */
    public static a_2 a(CameraDevice camera, Size size) {
        return new a_2(null, camera, size);
    }

    /** Adds a filter. */
    public a_2 b(d filter) {
        filters.add(filter);
        return this;
    }

    /** Sets the file that recording writes; nothing is encoded here, so it is not kept. */
    public a_2 b(String path, boolean video, boolean audio) {
        return this;
    }

    /** Builds the pipeline that renders into the view. */
    public h c(SurfaceFitView view) {
        return new h(bitmap, camera, size, filters);
    }
}
