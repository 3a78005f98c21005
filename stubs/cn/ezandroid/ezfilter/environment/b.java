/*
 * Stand-in for the obfuscated renderer library's render view settings; the library is a renderer
 * and is not served under these names.
 */
package cn.ezandroid.ezfilter.environment;

public class b {
    /** How the frame is scaled into the view. */
    public enum a {
        FIT_WIDTH
    }
}
