package dormerix.c;

import javax.microedition.lcdui.Image;

import dormerix.kartmania.Application;

public final class Image2 {
    public Image image;

    public Image2(Image image) {
        this.image = image;
    }

    // Binds ScreenGraphics to the canvas once the canvas exists.
    public static void init(int x, int y) {
        ScreenGraphics.setGraphics(Application.gameCanvas.getCanvasGraphics());
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    // Draws the picture centred on the screen.
    public void draw() {
        // Anchor 3 is HCENTER | VCENTER in MIDP terms, so the image's middle lands on the screen's
        // middle.
        ScreenGraphics.drawImage(this, Application.screenWidth / 2, Application.screenHeight / 2, 3);
    }
}
