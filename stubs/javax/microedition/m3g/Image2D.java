// Stand-in for JSR 184 (javax.microedition.m3g.Image2D); no renderer: it only keeps the image.
package javax.microedition.m3g;

public class Image2D {
    public static final int RGB = 99;
    public static final int RGBA = 100;

    Object image;

    public Image2D(int format, Object image) {
        this.image = image;
    }
}
