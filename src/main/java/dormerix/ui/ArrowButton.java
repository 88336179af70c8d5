/*
 * Touch arrow button whose size comes from its normal image. While pressed it draws the pressed
 * image shifted sideways by twice the direction set; otherwise it draws the normal image. Both are
 * anchored top-left (20).
 */
package dormerix.ui;

import dormerix.c.Image2;
import dormerix.c.ScreenGraphics;

public class ArrowButton extends Control {
    private Image2 normalImage;
    private Image2 pressedImage;
    private float direction = 0;

    public ArrowButton(int x, int y, Image2 normal, Image2 pressed, int id) {
        super(x, y, id);
        normalImage = normal;
        pressedImage = pressed;
    }

    public ArrowButton(int x, int y, Image2 normal, Image2 pressed, int id, int flags) {
        this(x, y, normal, pressed, id);
    }

    // a pressed arrow moves a little the way it points
    public final void setDirection(float direction) {
        this.direction = direction;
    }

    public int getWidth() {
        return normalImage.getWidth();
    }

    public int getHeight() {
        return normalImage.getHeight();
    }

    public void draw() {
        if (pressed) {
            // The shift is truncated to int: direction -1 moves 2 px left, and 0.4 gives 0.
            ScreenGraphics.drawImage(pressedImage, x + (int)(2 * direction), y, 20);
        } else {
            ScreenGraphics.drawImage(normalImage, x, y, 20);
        }
    }
}
