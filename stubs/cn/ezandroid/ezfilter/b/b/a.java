/*
 * Stand-in for the obfuscated renderer library's capture callback holder; the library is a
 * renderer and is not served under these names.
 */
package cn.ezandroid.ezfilter.b.b;

import android.graphics.Bitmap;

public class a {
    /** Receives a captured frame. */
    public interface a_2 {
        void a(Bitmap bitmap);
    }
}
