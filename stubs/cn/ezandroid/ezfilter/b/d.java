/*
 * Stand-in for the obfuscated renderer library's filter type. The real one compiles the fragment
 * shader into a GL program and draws with it; this stand-in makes no program and draws nothing.
 */
package cn.ezandroid.ezfilter.b;

public class d {
    /** The fragment shader; its input is sampler2D inputImageTexture at varying vec2 textureCoordinate. */
    protected final String c;

    public d(String fragmentShader) {
        c = fragmentShader;
    }

    /** Called once the GL program is made. */
    protected void a(int program) {
    }

    /** Called before each frame is drawn, with the program in use. */
    protected void b() {
    }
}
