/*
 * Routes all drawing through one static MIDP Graphics object: setGraphics installs it, the colour,
 * draw, fill and clip calls pass straight to it, and flushScreen asks the application's canvas to
 * push its buffer to the display. setClip and clipRect also store the rectangle they were given,
 * so other code can read it back without asking Graphics. scaleImage does not use the shared
 * state; it builds a resized copy of an image from its ARGB pixels.
 */
package dormerix.c;

import dormerix.kartmania.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenGraphics {
    /**
     * Must run before any other drawing method here, because each of them dereferences g; the
     * stored clip fields are not reset when the target changes.
     */
    public static void setGraphics(Graphics graphics) {
        g = graphics;
    }

    public static void drawString(String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }

    public static Graphics getGraphics() {
        return g;
    }

    /**
     * Needs Application.gameCanvas, which Application.startMainApp creates on its first start.
     */
    public static void flushScreen() {
        Application.gameCanvas.flushBuffer();
    }

    public static void setColor(int color) {
        g.setColor(color);
    }

    public static void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public static void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public static void setClip(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
        g.setClip(x, y, width, height);
    }

    /**
     * The fields keep the rectangle passed in, while Graphics.clipRect intersects it with the
     * current clip, so the getters report this argument rather than the intersected area.
     */
    public static void clipRect(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
        g.clipRect(x, y, width, height);
    }

    /**
     * The four getters return the last rectangle passed to setClip or clipRect, and all are 0
     * until one of those is called.
     */
    public static int getClipX() {
        return clipX;
    }

    public static int getClipY() {
        return clipY;
    }

    public static int getClipWidth() {
        return clipWidth;
    }

    public static int getClipHeight() {
        return clipHeight;
    }

    /**
     * Unwraps the Image2 to its MIDP Image field; anchor takes the Graphics anchor constants.
     */
    public static void drawImage(Image2 image, int x, int y, int anchor) {
        g.drawImage(image.image, x, y, anchor);
    }

    public static void drawRegion(Image2 image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        g.drawRegion(image.image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    // Bilinear rescale; alpha is taken from the nearest top-left source pixel.
    public static Image scaleImage(Image source, int width, int height, boolean filter) {
        int[] scaled = new int[width * height];
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        // Equal sizes return the source object itself, not a copy, and a failed getRGB returns
        // null, so callers get one of three kinds of result.
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }

        try {
            source.getRGB(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        }
        catch(Exception e) {
            return null;
        }

        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        // Example: a source 4 pixels wide scaled to 3 gives stepX 1.333, so output column 2
        // samples at 2.667, with x0 2 and fracX 0.667.
        float stepX = ((float)srcWidth) / width;
        float stepY = ((float)srcHeight) / height;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                float srcX = x * stepX;
                float srcY = y * stepY;
                int x0 = (int)srcX;
                int y0 = (int)srcY;
                float fracX = srcX - x0;
                float fracY = srcY - y0;
                float invX = 1.0F - fracX;
                float invY = 1.0F - fracY;
                // Clamping the right and bottom neighbours to the last column or row keeps the
                // index inside the array; scaling 2 pixels up to 4 puts column 3 at 1.5, where x1
                // would be 2 and is held at 1.
                int x1 = x0 + 1 >= srcWidth ? x0 : x0 + 1;
                int y1 = y0 + 1 >= srcHeight ? y0 : y0 + 1;
                int topLeft = pixels[x0 + y0 * srcWidth];
                int topRight = pixels[x1 + y0 * srcWidth];
                int bottomLeft = pixels[x0 + y1 * srcWidth];
                int bottomRight = pixels[x1 + y1 * srcWidth];
                // The four weights of each channel sum to 1, so the truncated value stays within 0
                // to 255 and the shifted channels never overlap when they are added together.
                int blue = (int)(((topLeft & 0xff) * invX + (topRight & 0xff) * fracX) * invY
                        + ((bottomLeft & 0xff) * invX + (bottomRight & 0xff) * fracX) * fracY);
                int green = (int)(((topLeft >> 8 & 0xff) * invX + (topRight >> 8 & 0xff) * fracX) * invY
                        + ((bottomLeft >> 8 & 0xff) * invX + (bottomRight >> 8 & 0xff) * fracX) * fracY);
                int red = (int)(((topLeft >> 16 & 0xff) * invX + (topRight >> 16 & 0xff) * fracX) * invY
                        + ((bottomLeft >> 16 & 0xff) * invX + (bottomRight >> 16 & 0xff) * fracX) * fracY);
                // The arithmetic shift sign-extends alpha values of 128 and above, but the later
                // shift left by 24 drops those extra bits, so the packed pixel keeps the original
                // alpha byte.
                int alpha = topLeft >> 24;
                scaled[x + y * width] = blue + (green << 8) + (red << 16) + (alpha << 24);
            }
        }

        // Passing true for processAlpha makes the copied alpha bytes take effect in the new image.
        return Image.createRGBImage(scaled, width, height, true);
    }

    private static Graphics g = null;
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
}
