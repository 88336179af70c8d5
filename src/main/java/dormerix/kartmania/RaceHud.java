/*
 * Holds the race HUD's state in static fields and draws it each frame. Game code pushes speed,
 * throttle, pace ratio, position, lap and time in through the setters. update advances a shared
 * timer that draw reads to time the checkpoint label, which showLabel sets and restarts.
 * loadImages must succeed before draw, because draw reads the image fields without null checks.
 * setTime and setLap compare against cached values and skip repeated calls with the same input.
 */
package dormerix.kartmania;

import java.util.Vector;

import dormerix.c.Image2;
import dormerix.c.ImageLoader;
import dormerix.c.ScreenGraphics;
import dormerix.text.TextRenderer;

public final class RaceHud
{

    static
    {
        new Vector();
    }

    /**
     * Zeroes the gauges, position and label timer and sets the time cache to 0 through setTime;
     * the lap cache and fullThrottleTime keep their values.
     */
    public static void reset()
    {
        speed = 0.0F;
        throttle = 0.0F;
        paceRatio = 0.0F;
        position = 0L;
        setTime(0L);
        timer = 0.0F;
    }

    public static void setGauges(float throttleValue, float speedValue)
    {
        speed = speedValue;
        throttle = throttleValue;
    }

    public static void setPaceRatio(float ratio)
    {
        paceRatio = ratio;
    }

    /**
     * timer grows without limit; fullThrottleTime counts unbroken time with paceRatio exactly 1.0,
     * and any other value, even 0.999, drops it back to zero.
     */
    public static void update(float delta)
    {
        timer += delta;
        if(paceRatio == 1.0F)
        {
            fullThrottleTime += delta;
            return;
        } else
        {
            fullThrottleTime = 0.0F;
            return;
        }
    }

    /**
     * lastTimeMs starts at 0, so a first call with 0 does nothing.
     */
    public static void setTime(long time)
    {
        if(lastTimeMs != time)
        {
            lastTimeMs = time;
            Application.layoutA.convert(formatTime(time));
        }
    }

    /**
     * Shows the lap as index + 1 capped at count, so index 3 of count 3 reads "3/3", not "4/3".
     */
    public static void setLap(int index, int count)
    {
        if(index != lapIndex || count != lapCount)
        {
            Application.layoutA.convert((new StringBuffer()).append(Math.min(index + 1, count)).append("/").append(count).toString());
            lapIndex = index;
            lapCount = count;
        }
    }

    public static void setPosition(long value)
    {
        position = value;
    }

    /**
     * Setting timer to 0 restarts the five-unit window in which draw shows this label.
     */
    public static void showLabel(String text, int kind)
    {
        labelText = text;
        labelKind = kind;
        timer = 0.0F;
    }

    /**
     * Loads run in order and any exception is swallowed, so one failure leaves that image and all
     * later ones null; player.png and hud_3.png are loaded but not kept.
     */
    public static void loadImages()
    {
        try
        {
            positionIcon = ImageLoader.load("/position.png");
            ImageLoader.load("/player.png");
            hudBar = ImageLoader.load("/hud_1.png");
            throttleBar = ImageLoader.load("/hud_2.png");
            ImageLoader.load("/hud_3.png");
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public static void prepareFont()
    {
        // Passes a sample with the layout of formatTime output, padded with spaces.
        TextRenderer.prepare(Application.layoutA.convert(" 00:00:00 "), 0);
    }

    public static void draw()
    {
        CheckpointData checkpoint;
        // Looks up the player's current checkpoint and draws its sign only when signIndex is not
        // -1.
        if((checkpoint = (CheckpointData)GameClock.clock.checkpoints.elementAt(GameLevel.getPlayer().checkpointIndex)).signIndex != -1)
            ScreenGraphics.drawImage(Resources.signImages[checkpoint.signIndex], Application.screenWidth / 2, Application.screenHeight / 5, 17);
        boolean showLabels = true;
        // Modes 5 and 1 hide the checkpoint label, and the condition at the progress column hides
        // that column in the same modes.
        if(GameMode.currentMode == 5 || GameMode.currentMode == 1)
            showLabels = false;
        ScreenGraphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        ScreenGraphics.drawImage(Resources.lapPanel, Application.screenWidth, 20, 24);
        ScreenGraphics.drawImage(Resources.lapIcon, Application.screenWidth - Resources.lapPanel.getWidth(), 20, 17);
        TextRenderer.drawNumber((int)position, Application.screenWidth - 4, (20 + Resources.lapPanel.getHeight() / 2) - Application.layoutA.getHeight() / 2 + 1, 24, 0);
        Resources.lapPanel.getHeight();
        ScreenGraphics.drawImage(hudBar, 0, Application.screenHeight, 36);
        // Speed is scaled by 200 and zero-padded to at least three digits, so 0.05 gives 10 and is
        // shown as "010"; values of 1000 and up keep all their digits.
        long speedValue = (long)(speed * 200F);
        String s = (new StringBuffer()).append("").append(speedValue).toString();
        if(s.length() < 3)
            s = (new StringBuffer()).append("0").append(s).toString();
        if(s.length() < 3)
            s = (new StringBuffer()).append("0").append(s).toString();
        TextRenderer.drawString(Application.layoutA.convert(s), 0, Application.screenHeight - hudBar.getHeight(), 36, 0);
        int barX = Application.screenWidth / 6;
        int barY = Application.screenHeight - hudBar.getHeight();
        // The clamp writes back to the throttle field, so the stored value stays within 0 to 1.
        if(throttle < 0.0F)
            throttle = 0.0F;
        if(throttle > 1.0F)
            throttle = 1.0F;
        // The bar shows progress inside the current fifth of the throttle range; throttle 0.5
        // gives scaled 2.5, fraction 0.5 and half the bar width. The 0.1 floor keeps a sliver
        // visible at each whole fifth.
        float scaled = throttle * 5F;
        float fraction = scaled - (float)(int)scaled;
        if(fraction < 0.1F)
            fraction = 0.1F;
        int barWidth = (int)(fraction * (float)throttleBar.getWidth());
        ScreenGraphics.drawRegion(throttleBar, 0, 0, barWidth, throttleBar.getHeight(), 0, barX, barY, 20);
        // Throttle 0.5 gives gear 3 and throttle 1.0 gives gear 6, but a speed of exactly 0 forces
        // gear 0.
        int gear = (int)(throttle * 5F) + 1;
        if(speed == 0.0F)
            gear = 0;
        int gearX = Application.screenWidth / 6 + throttleBar.getWidth() + 1;
        int gearY = Application.screenHeight - hudBar.getHeight();
        TextRenderer.drawString(Application.layoutA.convert((new StringBuffer()).append("").append(gear).toString()), gearX, gearY, 20, 0);
        // The progress column is drawn in stage 0, or in stage 1 at step 3, and never in modes 5
        // or 1.
        if(GameMode.currentMode != 5 && GameMode.currentMode != 1 && (GameProgress.stage == 0 || GameProgress.stage == 1 && GameProgress.step == 3))
        {
            // vertical progress bar with a mark every 30 checkpoints
            int mapX = positionIcon.getWidth();
            int mapY = Application.screenHeight / 5;
            int mapWidth = positionIcon.getWidth() / 2;
            // The column runs from one fifth to four fifths of the screen height, and each edge is
            // drawn two pixels thick.
            int mapHeight = mapY * 3;
            ScreenGraphics.setColor(0);
            ScreenGraphics.drawLine(mapX, mapY, mapX + mapWidth, mapY);
            ScreenGraphics.drawLine(mapX, mapY - 1, mapX + mapWidth, mapY - 1);
            ScreenGraphics.drawLine(mapX, mapY, mapX, mapY + mapHeight);
            ScreenGraphics.drawLine(mapX - 1, mapY - 1, mapX - 1, mapY + mapHeight + 1);
            ScreenGraphics.drawLine(mapX + mapWidth, mapY, mapX + mapWidth, mapY + mapHeight);
            ScreenGraphics.drawLine(mapX + mapWidth + 1, mapY - 1, mapX + mapWidth + 1, mapY + mapHeight + 1);
            ScreenGraphics.drawLine(mapX, mapY + mapHeight, mapX + mapWidth, mapY + mapHeight);
            ScreenGraphics.drawLine(mapX - 1, mapY + mapHeight + 1, mapX + mapWidth + 1, mapY + mapHeight + 1);
            // Rounds the checkpoint count down to a multiple of 30, so 95 gives 90. Below 30 it is
            // 0, no marks are drawn, and the icon sits at the top, or at the bottom when
            // currentIndex is 0, because 0/0 is NaN and casts to 0.
            int segmentTotal = (GameClock.clock.checkpoints.size() / 30) * 30;
            float progress = (float)GameClock.clock.currentIndex / GameClock.clock.checkpoints.size();
            // With 95 checkpoints and currentIndex 40, progress is about 0.42 and 95/30 is 3, so
            // the player is in segment 1.
            int currentSegment = (int)(progress * (float)(GameClock.clock.checkpoints.size() / 30));
            // A mark is drawn for each whole block of 30 below the top, so with segmentTotal 90
            // the marks sit at one third and two thirds of the height.
            for(int segment = 1; (float)segment * 30F / (float)segmentTotal < 1.0F; segment++)
            {
                float step = (float)segment * 30F / (float)segmentTotal;
                int lineY = (mapY + mapHeight) - (int)(step * (float)mapHeight);
                ScreenGraphics.drawLine(mapX, lineY, mapX + mapWidth, lineY);
                ScreenGraphics.drawLine(mapX, lineY + 1, mapX + mapWidth, lineY + 1);
                // The label sits beside the mark of the player's current segment for 5 timer units
                // after showLabel.
                if(showLabels && currentSegment == segment && timer <= 5F)
                {
                    int visible = 1;
                    // From time 3 the label blinks; timer 3.0 gives (int)9.0 % 2 = 1 (shown) and
                    // timer 3.7 gives (int)6.9 % 2 = 0 (hidden). In stage 1 step 3 the finish or
                    // setStep call repeats on every draw until timer passes 5.
                    if(timer >= 3F)
                    {
                        visible = (int)((6F - timer) * 3F) % 2;
                        if(GameProgress.stage == 1 && GameProgress.step == 3 && labelKind != 0)
                            if(labelKind == 1)
                                GameProgress.finish();
                            else
                                GameProgress.setStep(3);
                    }
                    int labelOffset = positionIcon.getWidth() / 4;
                    // Kind 0 draws nothing; kind 1 gets the good marker and any other kind gets
                    // the bad one.
                    if(labelKind != 0 && visible == 1)
                    {
                        if(labelKind == 1)
                            ScreenGraphics.drawImage(Resources.markerGood, labelOffset + mapX + mapWidth, lineY, 6);
                        else
                            ScreenGraphics.drawImage(Resources.markerBad, labelOffset + mapX + mapWidth, lineY, 6);
                        TextRenderer.drawString(labelText, labelOffset + mapX + mapWidth, lineY, 6, 0);
                    }
                }
            }

            // The icon is placed by currentIndex over segmentTotal and capped at 1, so past the
            // last full block of 30 it stays at the top; its vertical centre is on that height.
            float iconRatio = (float)GameClock.clock.currentIndex / (float)segmentTotal;
            if(iconRatio > 1.0F)
                iconRatio = 1.0F;
            ScreenGraphics.drawImage(positionIcon, 0, (mapY + mapHeight) - (int)(iconRatio * (float)mapHeight) - positionIcon.getHeight() / 2, 20);
        }
    }

    /**
     * Formats milliseconds as minutes:seconds:hundredths, so 83456 gives "01:23:45". Minutes are
     * not capped and reach three digits from 100 minutes.
     */
    public static String formatTime(long time)
    {
        StringBuffer stringbuffer = new StringBuffer();
        long seconds = time / 1000L;
        long minutes = seconds / 60L;
        long secondPart = seconds % 60L;
        long hundredths = time % 1000L / 10L;
        if(minutes < 10L)
            stringbuffer.append(0);
        stringbuffer.append(minutes);
        stringbuffer.append(":");
        if(secondPart < 10L)
            stringbuffer.append(0);
        stringbuffer.append(secondPart);
        stringbuffer.append(":");
        if(hundredths < 10L)
            stringbuffer.append(0);
        stringbuffer.append(hundredths);
        return stringbuffer.toString();
    }

    /**
     * Same as formatTime without minutes, so 83456 gives "23:45".
     */
    public static String formatSeconds(long time)
    {
        StringBuffer stringbuffer = new StringBuffer();
        long seconds = time / 1000L;
        long secondPart = seconds % 60L;
        long hundredths = time % 1000L / 10L;
        if(secondPart < 10L)
            stringbuffer.append(0);
        stringbuffer.append(secondPart);
        stringbuffer.append(":");
        if(hundredths < 10L)
            stringbuffer.append(0);
        stringbuffer.append(hundredths);
        return stringbuffer.toString();
    }

    private static Image2 positionIcon = null;
    private static Image2 hudBar = null;
    private static Image2 throttleBar = null;
    /**
     * Stays null until showLabel is called.
     */
    private static String labelText;
    /**
     * 0 means no label, 1 the good marker, and any other value the bad marker.
     */
    private static int labelKind = 0;
    private static float speed = 0.0F;
    private static float throttle = 0.0F;
    /**
     * The lap cache starts at 0/0, so a first setLap(0, 0) does nothing.
     */
    private static int lapIndex;
    private static int lapCount;
    private static float paceRatio = 0.0F;
    private static long position = 0L;
    /**
     * Counts delta units since the last showLabel or reset.
     */
    private static float timer = 0.0F;
    private static float fullThrottleTime = 0.0F;
    private static long lastTimeMs = 0L;

}
