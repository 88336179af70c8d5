// Stand-in for JSR 184 (javax.microedition.m3g.Background); no renderer: only the members the game calls.
package javax.microedition.m3g;

public class Background {
    int color;
    Image2D image;

    public void setColor(int color) {
        this.color = color;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    /**
     * Modes are discarded here, unlike JSR 184.
     */
    public void setImageMode(int modeX, int modeY) {
    }

    public void setCrop(int x, int y, int width, int height) {
    }
}
