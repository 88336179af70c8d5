/*
 * Lets the player tune the currently selected kart with four rows, each holding a value from 0 to
 * 6 that is read from and written back to that kart's state in GameProgress2. The constructor lays
 * out the rows and creates the buttons: ids 100 and 101 move the selected row up and down, and ids
 * 102 to 109 form a decrease/increase pair per row, with only the selected row's pair visible. Key
 * handlers only mark the matching button pressed, and onButton acts when a call arrives with
 * pressed false. Values persist only through saveTuning, reached from onSelect; onBack switches to
 * PlayScreen without calling it.
 */
package dormerix.kartmania;

import dormerix.c.Image2;
import dormerix.c.ImageLoader;
import dormerix.c.ScreenGraphics;
import dormerix.text.TextRenderer;
import dormerix.ui.ArrowButton;
import dormerix.ui.Control;
import dormerix.ui.ScreenManager;
import dormerix.ui.HeaderLabel;

public final class TuningScreen extends GameScreen
{
    /**
     * Y of the first row. It is chosen so that the block of four rows, the down arrow and the car
     * image is vertically centred, then shifted down by the car image height.
     */
    private int topY;
    private int selectedRow = 0;
    private Image2 carImage = null;
    /**
     * Row r is driven by buttons 102 + 2r (decrease) and 103 + 2r (increase).
     */
    private TuningRow[] rows = new TuningRow[4];
    /**
     * In the shown code only the length of this array is read, as the wrap limit for selectedRow
     * in nextTab and prevTab.
     */
    private String[] rowKeys = new String[] {
        "ID_TUNING_MENU_TYRES", "ID_TUNING_MENU_ENGINE", "ID_TUNING_MENU_BRAKES", "ID_TUNING_MENU_NITRO"
    };

    /**
     * Row image height plus a quarter of it, using integer division. For example, a 40 px image
     * gives 40 + 10 = 50.
     */
    private static int rowHeight()
    {
        return Resources.rowImages[0].getHeight() + Resources.rowImages[0].getHeight() / 4;
    }

    public final void dispose()
    {
    }

    public TuningScreen()
    {
        // The kart index is zero-based, so kart 0 loads "/car_1.png".
        carImage = ImageLoader.load((new StringBuffer("/car_")).append(GameProgress2.selectedKart + 1).append(".png").toString(), false);
        int contentHeight = 4 * rowHeight() + Resources.arrowDown.getHeight() + carImage.getHeight();
        // Example: height 320, rowHeight 50, arrow 20 and car 60 give contentHeight 280, so topY =
        // 20 + 60 = 80.
        topY = (Application.screenHeight - contentHeight) / 2 + carImage.getHeight();
        selectedRow = 0;
        setMargins(Resources.frameLeft, Resources.frameTop, Resources.frameRight, Resources.frameBottom);
        addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_GARAGE_SCREEN_HEADER")));
        rows[0] = new TuningRow(this, "GEAR_RATIO", "GEAR_RATIO_SHORT", "GEAR_RATIO_LONG", topY);
        rows[1] = new TuningRow(this, "SUSPENSION", "SUSPENSION_STIFF", "SUSPENSION_SOFT", topY + rowHeight());
        rows[2] = new TuningRow(this, "BRAKE_BIAS", "BRAKE_BIAS_REAR", "BRAKE_BIAS_FRONT", topY + 2 * rowHeight());
        rows[3] = new TuningRow(this, "BRAKE_POWER", "BRAKE_POWER_WEAK", "BRAKE_POWER_STRONG", topY + 3 * rowHeight());
        rows[0].value = GameProgress2.kartStates[GameProgress2.selectedKart].gearRatio;
        rows[1].value = GameProgress2.kartStates[GameProgress2.selectedKart].suspension;
        rows[2].value = GameProgress2.kartStates[GameProgress2.selectedKart].brakeBias;
        rows[3].value = GameProgress2.kartStates[GameProgress2.selectedKart].brakePower;
        // Clamp loaded values to 0..6. This matches the seven slider slots drawn in draw and the
        // limits in increaseValue and decreaseValue.
        for(int row = 0; row < 4; row++)
            if(rows[row].value < 0)
                rows[row].value = 0;
            else
            if(rows[row].value > 6)
                rows[row].value = 6;

        // The up and down buttons share a horizontally centred x. Up sits directly above the first
        // row and down directly below the fourth.
        int buttonX = Application.screenWidth / 2 - Resources.arrowUp.getWidth() / 2;
        int upY = topY - Resources.arrowUp.getHeight();
        ArrowButton upButton;
        (upButton = new ArrowButton(buttonX, upY, Resources.arrowUp, Resources.arrowUpPressed, 100, 3)).setListener(this);
        upButton.setDirection(1.0F);
        addItem(upButton);
        int downY = topY + 4 * rowHeight();
        ArrowButton downButton;
        (downButton = new ArrowButton(buttonX, downY, Resources.arrowDown, Resources.arrowDownPressed, 101, 3)).setListener(this);
        downButton.setDirection(-1F);
        addItem(downButton);
        int arrowCenterX;
        // The left arrow is placed six knob widths left of centre and the right arrow six knob
        // widths right of it, each shifted by half an arrow width.
        int leftX = (arrowCenterX = Application.screenWidth / 2 - 6 * Resources.sliderImages[1].getWidth()) - Resources.arrowLeft.getWidth() / 2;
        int rightX = (arrowCenterX = Application.screenWidth / 2 + 6 * Resources.sliderImages[1].getWidth()) - Resources.arrowLeft.getWidth() / 2;
        // In landscape the x positions are replaced. For example, width 480 and knob 10 give leftX
        // 120 and rightX 360 - 40 = 320.
        if(Application.screenWidth > Application.screenHeight)
        {
            leftX = Application.screenWidth / 4;
            rightX = (3 * Application.screenWidth) / 4 - 4 * Resources.sliderImages[1].getWidth();
        }
        int sliderY;
        // Arrows are vertically centred on the slider line, three quarters of the way down the row
        // image, the same y that draw uses for the slider.
        int arrowY = (sliderY = topY + (3 * Resources.rowImages[0].getHeight()) / 4) - Resources.arrowLeft.getHeight() / 2;
        for(int row = 0; row < 4; row++)
        {
            // ids 102 + 2 * row decrease, 103 + 2 * row increase
            ArrowButton leftButton;
            (leftButton = new ArrowButton(leftX, arrowY, Resources.arrowLeft, Resources.arrowLeftPressed, 102 + (row << 1), 3)).setListener(this);
            leftButton.setDirection(-1F);
            addItem(leftButton);
            ArrowButton rightButton;
            (rightButton = new ArrowButton(rightX, arrowY, Resources.arrowRight, Resources.arrowRightPressed, 103 + (row << 1), 3)).setListener(this);
            rightButton.setDirection(1.0F);
            addItem(rightButton);
            // Each following pair sits one row height lower.
            arrowY += rowHeight();
        }

        // Starts with only row 0's pair visible.
        refreshButtons();
    }

    private void refreshButtons()
    {
        // First hide and unpress all eight value arrows, so a pressed state left over from a key
        // press does not carry to another row. Then show only the selected row's pair; for
        // example, row 2 shows 106 and 107.
        for(int id = 102; id < 110; id++)
        {
            findItem(id).setVisible(false);
            findItem(id).setPressed(false);
        }

        findItem(102 + 2 * selectedRow).setVisible(true);
        findItem(103 + 2 * selectedRow).setVisible(true);
    }

    public final void update(float delta)
    {
        elapsedTime += delta;
    }

    public final void draw()
    {
        int carY = topY;
        ScreenGraphics.drawImage(carImage, Application.screenWidth - carImage.getWidth() / 20, carY, 40);
        for(int index = 0; index < 4; index++)
        {
            TuningRow tuningRow = rows[index];
            // The selected row uses the highlighted row image at index 1.
            int imageIndex = selectedRow != index ? 0 : 1;
            TuningRow current = tuningRow;
            int width = Resources.rowImages[imageIndex].getWidth();
            // The row image is tiled across the screen. The <= gives one extra tile to cover the
            // remainder; width 480 with tile 100 draws tiles 0 to 4.
            for(int tile = 0; tile <= Application.screenWidth / width; tile++)
                ScreenGraphics.drawImage(Resources.rowImages[imageIndex], tile * width, current.y, 20);

            width = Resources.sliderImages[0].getWidth();
            // This is the leftmost of seven slots spaced width + 1 apart, placed so the middle
            // slot is centred. Screen 240 and width 10 give 120 - 5 - 33 = 82, and the fourth slot
            // at 115 spans 115 to 125.
            int sliderX = Application.screenWidth / 2 - width / 2 - 1 - width - 1 - width - 1 - width;
            int sliderY = current.y + (3 * Resources.rowImages[imageIndex].getHeight()) / 4;
            for(int step = 0; step < 7; step++)
                ScreenGraphics.drawImage(Resources.sliderImages[0], sliderX + step * (width + 1), sliderY, 6);

            // The knob overlays the slot whose index equals the row's value.
            ScreenGraphics.drawImage(Resources.sliderImages[1], sliderX + current.value * (width + 1), sliderY, 6);
            // The title sits a quarter of the way down the row, and the two end labels sit at the
            // left and right screen edges on the slider line.
            TextRenderer.drawString(current.title, Application.screenWidth / 2, current.y + Resources.rowImages[imageIndex].getHeight() / 4, 3, 0);
            TextRenderer.drawString(current.leftLabel, 0, current.y + (3 * Resources.rowImages[imageIndex].getHeight()) / 4, 6, 0);
            TextRenderer.drawString(current.rightLabel, Application.screenWidth, current.y + (3 * Resources.rowImages[imageIndex].getHeight()) / 4, 10, 0);
        }

    }

    public final boolean onBack()
    {
        AudioControl.play(4);
        // Leaves for a new PlayScreen; values changed here are not written back on this path.
        ScreenManager.setCurrent(new PlayScreen());
        return true;
    }

    public final boolean saveTuning()
    {
        // Only place where edited values are stored into the selected kart's state.
        GameProgress2.kartStates[GameProgress2.selectedKart].gearRatio = rows[0].value;
        GameProgress2.kartStates[GameProgress2.selectedKart].suspension = rows[1].value;
        GameProgress2.kartStates[GameProgress2.selectedKart].brakeBias = rows[2].value;
        GameProgress2.kartStates[GameProgress2.selectedKart].brakePower = rows[3].value;
        return true;
    }

    public final boolean onButton(int id, boolean pressed)
    {
        // The superclass gets the first chance to consume the event.
        if(super.onButton(id, pressed))
            return true;
        // buttons act on release
        if(!pressed)
        {
            playClickSound();
            if(id == 100)
            {
                prevTab();
                return true;
            }
            if(id == 101)
            {
                nextTab();
                return true;
            }
            // The row comes from selectedRow, not from the id; only the selected row's pair is
            // visible.
            if(id == 102 || id == 104 || id == 106 || id == 108)
            {
                decreaseValue();
                return true;
            }
            if(id == 103 || id == 105 || id == 107 || id == 109)
            {
                increaseValue();
                return true;
            }
        }
        return false;
    }

    public final boolean onUpKey()
    {
        Control menuitem;
        // Only marks the up button pressed. The row change itself is done by onButton on a call
        // with pressed false.
        if((menuitem = findItem(100)) != null)
        {
            menuitem.setPressed(true);
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean onDownKey()
    {
        Control menuitem;
        if((menuitem = findItem(101)) != null)
        {
            menuitem.setPressed(true);
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean nextTab()
    {
        // Wraps from the last row back to 0.
        selectedRow++;
        if(selectedRow == rowKeys.length)
            selectedRow = 0;
        refreshButtons();
        return true;
    }

    public final boolean prevTab()
    {
        // Wraps from 0 to the last row.
        selectedRow--;
        if(selectedRow < 0)
            selectedRow = rowKeys.length - 1;
        refreshButtons();
        return true;
    }

    public final boolean onLeftKey()
    {
        Control menuitem;
        // Targets the decrease button of the selected row.
        if((menuitem = findItem(102 + 2 * selectedRow)) != null)
        {
            menuitem.setPressed(true);
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean onRightKey()
    {
        Control menuitem;
        if((menuitem = findItem(103 + 2 * selectedRow)) != null)
        {
            menuitem.setPressed(true);
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean increaseValue()
    {
        TuningRow tuningrow;
        // Capped at 6. At the limit nothing changes, but the method still returns true.
        if((tuningrow = rows[selectedRow]).value < 6)
            tuningrow.value++;
        return true;
    }

    public final boolean decreaseValue()
    {
        TuningRow tuningrow;
        // Floor is 0, matching the clamp in the constructor.
        if((tuningrow = rows[selectedRow]).value > 0)
            tuningrow.value--;
        return true;
    }

    public final boolean onSelect()
    {
        // Confirming stores the values but does not switch screens here.
        return saveTuning();
    }
}
