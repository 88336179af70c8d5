/*
 * Moves a set of screen-space particles and draws them over the race. init must come first,
 * because update and render do nothing while the arrays are null.
 */
package dormerix.kartmania;

import java.util.Random;

import dormerix.c.ScreenGraphics;

// Weather over the race: mode 1 rain, mode 2 snow, 0 none.
public final class Effects {
    public int mode = 0;
    private int[] x;
    private int[] y;
    private int speed;
    private Random random = new Random();

    public void init(int count, int speed) {
        this.speed = speed;
        x = new int[count];
        y = new int[count];
        for(int i = 0; i < count; i++) {
            // Math.max keeps nextInt from receiving zero before the screen size is known.
            x[i] = random.nextInt(Math.max(1, Application.screenWidth));
            y[i] = random.nextInt(Math.max(1, Application.screenHeight));
        }
    }

    public void update(long delta) {
        if(mode == 0 || x == null) {
            return;
        }

        // The fall distance is delta times speed divided by 1000, and rain falls four times
        // faster. For example, 50 ms at speed 40 is 8 px for rain and 2 px for snow. Integer
        // division can give 0 for very short frames.
        int fall = (int)(delta * speed * (mode == 1 ? 4 : 1) / 1000L);
        for(int i = 0; i < x.length; i++) {
            y[i] += fall;
            if(mode == 2) {
                // Snow drifts randomly by -1, 0 or +1 px each update.
                x[i] += random.nextInt(3) - 1;
            }

            if(y[i] > Application.screenHeight) {
                // A particle that passes the bottom wraps to the top, keeping its overshoot, and
                // gets a new random column.
                y[i] -= Application.screenHeight;
                x[i] = random.nextInt(Math.max(1, Application.screenWidth));
            }
        }
    }

    public void render() {
        if(mode == 0 || x == null) {
            return;
        }

        if(mode == 1) {
            ScreenGraphics.setColor(0xA0B4D0);
            for(int i = 0; i < x.length; i++) {
                ScreenGraphics.drawLine(x[i], y[i], x[i] - 1, y[i] + 6);
            }
        }
        else {
            ScreenGraphics.setColor(0xFFFFFF);
            for(int i = 0; i < x.length; i++) {
                ScreenGraphics.fillRect(x[i], y[i], 2, 2);
            }
        }
    }
}
