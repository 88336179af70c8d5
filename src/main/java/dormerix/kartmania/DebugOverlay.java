/*
 * Turns three-digit codes typed on the keypad into debug toggles and game actions, and draws
 * screen-size and memory overlays controlled by those toggles. handleCheatKey builds the code
 * across calls in cheatCode and cheatDigits, and drawDebugInfo reads the resulting flags each time
 * it is called.
 */
package dormerix.kartmania;

import dormerix.c.ScreenGraphics;

public final class DebugOverlay {
    // '*' clears the code, digits build a three-digit code, '#' applies it.
    public static void handleCheatKey(int keyCode) {
        // 35, 42 and 48 to 57 are the MIDP key codes for '#', '*' and the digits '0' to '9'.
        switch(keyCode) {
            case 35: {
                // The code is not cleared after it is applied, so pressing '#' again applies the
                // same code again and toggles its flag back. A partly typed code still applies:
                // "1#" gives 100 and toggles showFlagA, while "12#" gives 120 and does nothing.
                switch(DebugOverlay.cheatCode) {
                    case 123: {
                        Settings.debugMode = 1;
                        return;
                    }

                    case 104: {
                        DebugOverlay.showFlagL = !DebugOverlay.showFlagL;
                        return;
                    }

                    case 103: {
                        DebugOverlay.showFlagD = !DebugOverlay.showFlagD;
                        return;
                    }

                    case 222: {
                        DebugOverlay.showFlagE = !DebugOverlay.showFlagE;
                        return;
                    }

                    case 111: {
                        DebugOverlay.showFlagF = !DebugOverlay.showFlagF;
                        return;
                    }

                    case 101: {
                        DebugOverlay.showFlagB = !DebugOverlay.showFlagB;
                        return;
                    }

                    case 102: {
                        DebugOverlay.showFlagC = !DebugOverlay.showFlagC;
                        return;
                    }

                    case 100: {
                        DebugOverlay.showFlagA = !DebugOverlay.showFlagA;
                        return;
                    }

                    case 555: {
                        DebugOverlay.showFlagN = !DebugOverlay.showFlagN;
                        return;
                    }

                    case 666: {
                        DebugOverlay.showFlagM = !DebugOverlay.showFlagM;
                        return;
                    }

                    case 765: {
                        DebugOverlay.showFlagG = !DebugOverlay.showFlagG;
                        return;
                    }

                    case 777: {
                        DebugOverlay.showMemory = !DebugOverlay.showMemory;
                        return;
                    }

                    case 888: {
                        // Calls resetTimes on the stored SaveData.
                        Application.settings.resetTimes();
                        return;
                    }

                    case 999: {
                        DebugOverlay.showFps = !DebugOverlay.showFps;
                        return;
                    }

                    case 300: {
                        // Sets the score to 5000.
                        GameProgress2.setScore(5000);
                        return;
                    }

                    case 301: {
                        // Codes 301 to 303 record the results 1, 2 or 3 for the current race
                        // index.
                        GameProgress2.recordResult(GameProgress2.raceIndex, 1);
                        return;
                    }

                    case 302: {
                        GameProgress2.recordResult(GameProgress2.raceIndex, 2);
                        return;
                    }

                    case 303: {
                        GameProgress2.recordResult(GameProgress2.raceIndex, 3);
                        return;
                    }

                    default: {
                        return;
                    }
                }
            }

            case 42: {
                DebugOverlay.cheatCode = 0;
                DebugOverlay.cheatDigits = 0;
                return;
            }

            case 48: 
            case 49: 
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            case 55: 
            case 56: 
            case 57: {
                int digit = keyCode - 48;
                // A fourth digit starts a new code: "1", "2", "3" build 100, 120, 123, and then
                // "4" clears it and gives 400 with one digit counted.
                if(DebugOverlay.cheatDigits == 3) {
                    DebugOverlay.cheatCode = 0;
                    DebugOverlay.cheatDigits = 0;
                }

                // The digit count picks the place value: first digit times 100, second times 10,
                // third as is.
                if(DebugOverlay.cheatDigits == 0) {
                    DebugOverlay.cheatCode += digit*100;
                }

                if(DebugOverlay.cheatDigits == 1) {
                    DebugOverlay.cheatCode += digit*10;
                }

                if(DebugOverlay.cheatDigits == 2) {
                    DebugOverlay.cheatCode += digit;
                }

                ++DebugOverlay.cheatDigits;
                return;
            }

            default: {
                return;
            }
        }
    }

    public static void drawDebugInfo() {
        // Despite its name, this flag shows the screen width and height as text at y 110 and 125,
        // where anchor 0 is taken as top-left.
        if(DebugOverlay.showFps) {
            ScreenGraphics.setColor(16740464);
            StringBuffer text = new StringBuffer();
            text.append("W: ");
            ScreenGraphics.drawString(text.append(Application.screenWidth).toString(), 0, 110, 0);
            ScreenGraphics.drawString(new StringBuffer().append("H: ").append(Application.screenHeight).toString(), 0, 125, 0);
        }

        if(DebugOverlay.showMemory) {
            long freeKb = (Runtime.getRuntime().freeMemory()) / 1024L;
            long totalKb = (Runtime.getRuntime().totalMemory()) / 1024L;
            // For example 512 KB free of 2048 KB gives 0.75, so on a screen 240 wide the used bar
            // is 180 pixels, drawn over a full-width bar 8 pixels high.
            float usedRatio = 1.0F - ((float)freeKb) / totalKb;
            int usedWidth = (int)(usedRatio * Application.screenWidth);
            ScreenGraphics.setColor(4255808);
            ScreenGraphics.fillRect(0, 0, Application.screenWidth, 8);
            ScreenGraphics.setColor(16728128);
            ScreenGraphics.fillRect(0, 0, usedWidth, 8);
            ScreenGraphics.drawString(new StringBuffer().append("totalMem: ").append(totalKb).toString(), 0, 16, 0);
        }
    }

    /**
     * cheatCode starts at 0 by Java default and holds up to three decimal digits, so it ranges
     * from 0 to 999.
     */
    private static int cheatCode;
    /**
     * The number of digits entered into the current code, from 0 to 3.
     */
    private static int cheatDigits = 0;
    private static boolean showFps = false;
    private static boolean showMemory = false;
    public static boolean showFlagA = true;
    public static boolean showFlagB = true;
    public static boolean showFlagC = true;
    public static boolean showFlagD = false;
    private static boolean showFlagL = true;
    private static boolean showFlagM = false;
    private static boolean showFlagN = false;
    public static boolean showFlagE = false;
    public static boolean showFlagF = true;
    public static boolean showFlagG = true;

    public DebugOverlay() {
        super();
    }
}
