/*
 * Wraps MIDP images as Image2. load never throws: if loading raises any exception, it returns a
 * transparent 16x16 placeholder instead.
 */
package dormerix.c;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    public static Image2 load(String path) {
        try {
            return new Image2(Image.createImage(path));
        }
        catch(Exception e) {
            // A missing picture becomes a blank 16x16 one.
            return new Image2(Image.createRGBImage(new int[256], 16, 16, true));
        }
    }

    public static Image2 load(String path, boolean keep) {
        return load(path);
    }

    public static void release(Image2 image) {
    }
}
