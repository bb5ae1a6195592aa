/*
 * Builds and draws a vertical text menu chosen by a menu number, with a window of visible entries
 * that scrolls. setMenu turns the number into a list of item ids, maps each id to a localized line
 * from GameScreen.strings and resets the selection. move changes the selected index and slides the
 * window, and draw paints the visible labels, highlights the selected one and adds arrow images
 * when entries are hidden above or below. The arrow images are static and shared by every
 * MenuList.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuList
{

    public static Image arrowUp;
    public static Image arrowDown;
    /**
     * When this is -1, draw paints nothing and returns the y it was given.
     */
    public int menuId;
    public int[] itemIds;
    /**
     * The number of entries drawn at once; the window shows itemIds from firstVisible to
     * firstVisible + visibleCount - 1.
     */
    public int visibleCount;
    public String[] labels;
    /**
     * An index into itemIds and labels, not an item id.
     */
    public int selected;
    public int firstVisible;

    public MenuList()
    {
        loadArrows();
    }

    /**
     * Loads only the images that are missing, because reset sets them to null. On an IOException
     * the image stays null, and draw then skips that arrow.
     */
    private static void loadArrows()
    {
        try
        {
            if (arrowUp == null)
                arrowUp = Image.createImage("/menuArrows_up.png");
            if (arrowDown == null)
                arrowDown = Image.createImage("/menuArrows_down.png");
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The menu number must be 0..4; any other value leaves ids null, and the visibleCount step
     * then fails.
     */
    private int[] buildItemIds(int menu)
    {
        int[] ids = null;
        int vis = 0;
        switch (menu)
        {
            case 0 :
                // language menu
                ids = new int[GameScreen.langOrder.length];
                for (int i = 0; i < GameScreen.langOrder.length; ++i)
                {
                    // Maps language values 0..9 to item ids 1..10; any other value leaves the id at
                    // 0, which labels as the error string.
                    switch (GameScreen.langOrder[i])
                    {
                        case 0 :
                            ids[i] = 1;
                            break;
                        case 1 :
                            ids[i] = 2;
                            break;
                        case 2 :
                            ids[i] = 3;
                            break;
                        case 3 :
                            ids[i] = 4;
                            break;
                        case 4 :
                            ids[i] = 5;
                            break;
                        case 5 :
                            ids[i] = 6;
                            break;
                        case 6 :
                            ids[i] = 7;
                            break;
                        case 7 :
                            ids[i] = 8;
                            break;
                        case 8 :
                            ids[i] = 9;
                            break;
                        case 9 :
                            ids[i] = 10;
                            break;
                    }
                }
                vis = 4;
                break;
            case 1 :
                // main menu
                ids = new int[]{17, 20,
                            21, 22};
                break;
            case 2 :
                // settings menu
                if ((GameScreen.langOrder.length) > 1)
                {
                    ids = new int[]{40, 41,
                                43};
                } else
                {
                    ids = new int[]{40, 43};
                }

                break;
            case 3 :
                // in-game menu
                ids = new int[]{50, 51,
                            40, 52};
                break;
            case 4 :
                // help menu
                ids = new int[]{33, 31, 32};

                break;
            default :
                ;

        }

        // only the language list limits the number of visible entries
        if (vis == 0)
        {
            visibleCount = ids.length;
        } else if (vis < ids.length && vis > 0)
        {
            visibleCount = vis;
        } else
        {
            visibleCount = ids.length;
        }
        return ids;
    }

    private static String getItemLabel(int item)
    {
        String str = null;
        switch (item)
        {
            case 1 :
                return GameScreen.strings.getLine(0);
            case 2 :
                return GameScreen.strings.getLine(1);
            case 3 :
                return GameScreen.strings.getLine(2);
            case 4 :
                return GameScreen.strings.getLine(3);
            case 5 :
                return GameScreen.strings.getLine(4);
            case 6 :
                return GameScreen.strings.getLine(5);
            case 7 :
                return GameScreen.strings.getLine(6);
            case 8 :
                return GameScreen.strings.getLine(7);
            case 17 :
                return GameScreen.strings.getLine(18);
            case 20 :
                return GameScreen.strings.getLine(24);
            case 21 :
                return GameScreen.strings.getLine(20);
            case 22 :
                return GameScreen.strings.getLine(23);
            case 31 :
                return GameScreen.strings.getLine(27);
            case 32 :
                return GameScreen.strings.getLine(28);
            case 33 :
                return GameScreen.strings.getLine(22);
            case 40 :
                str = GameScreen.strings.getLine(19);

                if (GameScreen.musicOn)
                {
                    str +=
                            ":" +
                            GameScreen.strings.getLine(9);
                } else
                {
                    str +=
                            ":" + GameScreen.strings.getLine(10);
                }
                return str;

            case 41 :
                return GameScreen.strings.getLine(21);

            case 42 :
                str = GameScreen.strings.getLine(25);
                if (GameScreen.vibrateOn)
                {
                    str +=
                            ":" +
                            GameScreen.strings.getLine(9);
                } else
                {
                    str +=
                            ":" + GameScreen.strings.getLine(10);
                }
                return str;
            case 43 :
                return GameScreen.strings.getLine(26);
            case 50 :
                return GameScreen.strings.getLine(37);
            case 51 :
                return GameScreen.strings.getLine(38);
            case 52 :
                return GameScreen.strings.getLine(39);
            default :
                return "ERROR MENU STRING";
        }
    }

    /**
     * Rebuilds the labels from the current ids without touching the selection, so toggled settings
     * show their new on/off text.
     */
    public final void refreshLabels()
    {
        labels = new String[itemIds.length];
        for (int i = 0; i < itemIds.length; ++i)
        {
            labels[i] = getItemLabel(itemIds[i]);
        }
    }

    public final void setMenu(int menu)
    {
        // Fonts are refreshed and the arrows reloaded before the labels are built. buildItemIds
        // also sets visibleCount, so it must run before draw or move.
        loadArrows();
        menuId = menu;
        FontRenderer.refreshFonts();
        selected = firstVisible = 0;
        itemIds = buildItemIds(menuId);
        labels = new String[itemIds.length];
        for (int i = 0; i < itemIds.length; ++i)
        {
            labels[i] = getItemLabel(itemIds[i]);
        }
        GameScreen.reinitPending = true;
    }

    /**
     * Draws each visible label padding pixels below the last, switching to selectedFont for the
     * selected one. Action 0 then calls scroll(5) and action 1 calls update on that font. Returns
     * the y of the selected line, or 0 when the selected entry is outside the window.
     */
    public final int draw(Graphics g, int x, int y, int alignment, int padding, int action, int selectedFont, int font)
    {
        if (menuId == -1)
            return y;

        int selectedY = 0;
        GameScreen.updateWobble();

        int lineY = y;
        for (int i = 0; i < visibleCount; ++i)
        {
            FontRenderer.selectFont(font);
            if (i + firstVisible == selected)
            {
                FontRenderer.selectFont(selectedFont);
                switch (action)
                {
                    case 0 :
                        FontRenderer.currentFont().scroll(5);
                        break;
                    case 1 :
                        FontRenderer.currentFont().update();
                        break;
                }
                selectedY = lineY;
            }
            GameScreen.font.drawLine(g, labels[i + firstVisible], x, lineY, alignment);
            lineY += padding;
        }
        // The bottom is the top of the last drawn line plus the font height; the down arrow is
        // placed 5 pixels below it.
        int bottom = (lineY -= padding) + FontRenderer.fontHeight();


        // Example: 7 items, 4 visible and firstVisible 2 draw items 2 to 5. The up arrow shows
        // because firstVisible > 0, and the down arrow shows because 2 + 4 < 7. Both arrows shift
        // with GameScreen.wobble, which is advanced on each draw.
        if (visibleCount < itemIds.length && firstVisible > 0 && arrowUp != null)
        {
            GameScreen.drawImage(g, arrowUp, x - (arrowUp.getWidth() >> 1), y - arrowUp.getHeight() - 5 - GameScreen.wobble, 0);
        }

        if (visibleCount < itemIds.length && firstVisible + visibleCount < itemIds.length && arrowDown != null)
        {

            GameScreen.drawImage(g, arrowDown, x - (arrowUp.getWidth() >> 1), bottom + 5 + GameScreen.wobble, 0);
        }

        return selectedY;
    }

    /**
     * Direction 0 moves the selection to the previous entry and 1 to the next, wrapping at both
     * ends. Example going back from the first entry: 7 items and 4 visible give selected 6 and
     * firstVisible 3.
     */
    public final void move(int direction)
    {
        boolean scrollable = visibleCount < itemIds.length;
        if (direction == 0)
        {
            if (scrollable)
            {
                // The window moves up only when the selection sits on its top entry and entries
                // are hidden above.
                if (firstVisible > 0 && selected == firstVisible)
                {
                    --firstVisible;
                }
            }
            --selected;
            if (selected < 0)
            {
                selected = itemIds.length - 1;
                if (scrollable)
                {
                    firstVisible = itemIds.length - visibleCount;
                } else
                {
                    firstVisible = 0;
                }
            }
        } else if (direction == 1)
        {
            ++selected;
            // Example: selected 3 with firstVisible 0 and 4 visible becomes 4. Since 4 >= 0 + 4
            // and 4 < 7, the window moves to firstVisible 1.
            if (scrollable && selected >= firstVisible + visibleCount && firstVisible + visibleCount < itemIds.length)
            {
                ++firstVisible;
            }
            if (selected >= itemIds.length)
            {
                firstVisible = selected = 0;
            }
        }
    }

    /**
     * Clears the labels and the shared arrow images, so setMenu must run again before the next
     * draw.
     */
    public final void reset()
    {
        selected = firstVisible = 0;
        arrowDown = null;
        arrowUp = null;

        labels = null;
    }
}
