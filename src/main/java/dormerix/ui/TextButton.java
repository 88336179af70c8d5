/*
 * Button with a text label over one of three images: pressed wins over selected, which wins over
 * normal. A selected or pressed button also fills its box with a highlight colour first.
 */
package dormerix.ui;

import dormerix.c.Image2;
import dormerix.c.ScreenGraphics;
import dormerix.text.TextRenderer;

public class TextButton extends Control {
    private Image2 normalImage;
    private Image2 focusedImage;
    private Image2 pressedImage;
    private String text = "";

    public TextButton(int x, int y, Image2 normal, Image2 focused, Image2 pressed, int id) {
        super(x, y, id);
        normalImage = normal;
        focusedImage = focused;
        pressedImage = pressed;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public int getWidth() {
        // Size always comes from the focused image, so that image must be set even when the others
        // are null.
        return focusedImage.getWidth();
    }

    public int getHeight() {
        return focusedImage.getHeight();
    }

    public void draw() {
        Image2 image = pressed ? pressedImage : (selected ? focusedImage : normalImage);
        if (selected || pressed) {
            ScreenGraphics.setColor(pressed ? 0xF0C040 : 0x3C6EB4);
            ScreenGraphics.fillRect(x, y, getWidth(), getHeight());
        }
        // A null image leaves only the fill and the centred text.
        if (image != null) {
            ScreenGraphics.drawImage(image, x, y, 20);
        }
        TextRenderer.drawString(text, x + getWidth() / 2, y + getHeight() / 2, 3, 0);
    }
}
