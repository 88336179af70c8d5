/*
 * Holds one garage row's setting, which starts at 0, its screen y and three texts. The texts are
 * looked up once, in the language chosen when the row is built, so a later language change does
 * not reach them.
 */
package dormerix.kartmania;

// One row of the garage: a value 0..6 between two labelled ends.
public final class TuningRow {
    public int value = 0;
    public int y;
    public String title;
    public String leftLabel;
    public String rightLabel;

    public TuningRow(TuningScreen screen, String titleKey, String leftKey, String rightKey, int y) {
        this.y = y;
        title = Application.textTable.getText(OptionsMenu.languageIndex, titleKey);
        leftLabel = Application.textTable.getText(OptionsMenu.languageIndex, leftKey);
        rightLabel = Application.textTable.getText(OptionsMenu.languageIndex, rightKey);
    }
}
