/*
 * Shows a vertical list of text rows and lets the player pick one by key or by touch. layoutItems
 * wraps each row to the list width and computes cumulative row tops centred in the view; drawItems
 * repeats that layout every frame before drawing the highlight and the text. The up and down keys
 * move selectedRow cyclically. A tap presses and then releases on the same row, and choosing a row
 * by either route calls onItem(id), which subclasses override.
 */
package dormerix.kartmania;

import java.util.Vector;

import dormerix.c.ScreenGraphics;
import dormerix.core.PointerEvent;
import dormerix.text.TextRenderer;

// A vertical list of text rows; row ids are 0, 1, 2.. in the order they were added.
public class SelectionScreen extends GameScreen {
    private Vector rows = new Vector();
    /**
     * Parallel to rows: element i is the Vector of wrapped lines for row i, rebuilt by
     * layoutItems.
     */
    private Vector rowLines = new Vector();
    /**
     * Has rows.size() + 1 entries: entry i is the top of row i and the last entry is the bottom of
     * the list.
     */
    private int[] rowTops = new int[1];
    /**
     * The row under the last press, or -1 when the press was outside every row.
     */
    private int tapped = -1;
    public int selectedRow = 0;
    protected int listX = 0;
    /**
     * 0 means the whole screen width is used, as listWidth() returns.
     */
    protected int listWidth = 0;

    public void addItem(String text) {
        rows.addElement(text);
    }

    public void clearItems() {
        rows.removeAllElements();
    }

    private int listWidth() {
        return listWidth > 0 ? listWidth : Application.screenWidth;
    }

    // rows are wrapped to the list width and stacked in the middle of the view
    public void layoutItems() {
        int lineHeight = Application.layoutA.getHeight();
        rowTops = new int[rows.size() + 1];
        rowLines.removeAllElements();
        for (int i = 0; i < rows.size(); i++) {
            rowLines.addElement(TextRenderer.splitLines((String)rows.elementAt(i), "+", listWidth() - marginLeft - marginRight, 0));
            // Example: with a line height of 20, a row that wraps to 2 lines is 2 * 20 + 10 = 50
            // high.
            rowTops[i + 1] = rowTops[i] + ((Vector)rowLines.elementAt(i)).size() * lineHeight + lineHeight / 2;
        }
        // Example: viewTop 0, viewHeight 300, margins of 5 and 100 rows tall give top = 5 + (290 -
        // 100) / 2 = 100.
        int top = viewTop + marginTop + (viewHeight - marginTop - marginBottom - rowTops[rows.size()]) / 2;
        for (int i = 0; i <= rows.size(); i++) {
            rowTops[i] += top;
        }
        // Keeps the selection valid after rows were removed; an empty list leaves it at 0.
        if (selectedRow >= rows.size()) {
            selectedRow = 0;
        }
    }

    protected void drawItems() {
        layoutItems();
        for (int i = 0; i < rows.size(); i++) {
            // The highlight is drawn only when there is more than one row to choose between.
            if (i == selectedRow && rows.size() > 1) {
                ScreenGraphics.setColor(0x3C6EB4);
                ScreenGraphics.fillRect(listX + marginLeft, rowTops[i], listWidth() - marginLeft - marginRight, rowTops[i + 1] - rowTops[i]);
            }
            // A quarter line down puts the text in the middle of the half-line padding that each
            // row carries.
            TextRenderer.drawLines((Vector)rowLines.elementAt(i), listX + listWidth() / 2, rowTops[i] + Application.layoutA.getHeight() / 4, 17, 0);
        }
        super.drawItems();
    }

    protected void onItem(int id) {
    }

    public boolean onSelect() {
        onItem(selectedRow);
        return true;
    }

    public boolean onUpKey() {
        if (rows.size() > 0) {
            // Adding size before subtracting keeps the result non-negative: row 0 of 3 goes to (0
            // + 3 - 1) % 3 = 2.
            selectedRow = (selectedRow + rows.size() - 1) % rows.size();
        }
        return true;
    }

    public boolean onDownKey() {
        if (rows.size() > 0) {
            selectedRow = (selectedRow + 1) % rows.size();
        }
        return true;
    }

    // a tap focuses a row, lifting the finger on the same row chooses it
    public boolean handlePointer(PointerEvent event) {
        int row = -1;
        // The bound on rowTops protects against rows added since the last layout; if rows
        // overlapped, the last match would win.
        for (int i = 0; i < rows.size() && i + 1 < rowTops.length; i++) {
            if (event.y >= rowTops[i] && event.y < rowTops[i + 1] && event.x >= listX && event.x < listX + listWidth()) {
                row = i;
            }
        }
        if (event.pressed) {
            // -1 is stored as well, so a release after a press outside the rows chooses nothing.
            tapped = row;
            if (row >= 0) {
                selectedRow = row;
                return true;
            }
        } else if (row >= 0 && row == tapped) {
            tapped = -1;
            onItem(row);
            return true;
        }
        return super.handlePointer(event);
    }
}
