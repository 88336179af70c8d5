/*
 * Checks the first start: the screens passed from boot to the main menu in order, with sound left
 * off. A second test picks the second language, checks a German text, turns sound on, and then
 * restores English.
 */
package dormerix.kartmania;

import static dormerix.a.GameDriver.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstStartGoesThroughLanguageSoundLogosAndSplashToTheMainMenu() {
        boot();
        assertEquals(Arrays.asList("LanguageScreen", "QuitDialog", "ExitScreen", "SplashScreen", "MainMenuScreen"), startScreens);
        assertFalse(Application.soundManager.isEnabled());
    }

    @Test
    public void choosingGermanShowsGermanTextsAndYesTurnsSoundOn() {
        boot();
        show(new LanguageScreen());
        // DOWN then FIRE picks the second language, which is table column 1.
        keys(DOWN, FIRE);
        waitForScreen(QuitDialog.class, 5000);
        try {
            assertEquals("Ja", Application.textTable.getText(OptionsMenu.languageIndex, "ID_YES"));
            key(SOFT_LEFT);
            assertTrue(Application.soundManager.isEnabled());
            waitForScreen(MainMenuScreen.class, 20000);
        } finally {
            // Restores English so later tests see English texts.
            OptionsMenu.languageIndex = 0;
            Application.textTable = dormerix.text.TextTable.load("/gameTexts.EEE", 0);
            Application.soundManager.play(16, null);
        }
    }
}
