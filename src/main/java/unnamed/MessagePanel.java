/*
 * Draws a text box whose wrapped text is clipped to the panel and scrolled vertically in 5-pixel
 * steps. FontRenderer.drawWrappedLimited is passed the start y textY and the line bounds
 * lineOffset and maxLineOffset, and its return value is kept as textBottom. scroll compares
 * textBottom and textY with the panel edges to decide whether text remains below or above, then
 * moves the line bounds past lines scrolled fully out of view. When text overflows, paint adds a
 * box with up and down arrow images at the right edge.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessagePanel
{

    public FontRenderer renderer;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean hasBorder;
    public boolean hasUnderline;
    public Image arrowUpImage;
    public Image arrowDownImage;
    public int arrowPad = 2;
    public int borderColor = 0;
    public int textColor = 0xE4EBEC;
    public int padding;
    public int alignment;
    /**
     * textX is fixed by the alignment, and textY is moved by scroll. textBottom holds the bottom
     * returned by the last paint, and scroll reads it.
     */
    public int textX;
    public int textY;
    public int textBottom;
    public StringBuffer text;
    /**
     * The index of the first line passed to the renderer; lines before it lie fully above the
     * panel.
     */
    private int lineOffset;
    private int maxLineOffset;
    private boolean filled = false;
    private int backgroundColor;
    private static boolean pulsing = false;

    public MessagePanel(FontRenderer renderer, int x, int y, int width, int height, int padding,
                        int align, boolean border, boolean underline)
    {
        this.renderer = renderer;
        this.text = new StringBuffer("");
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.alignment = align;
        this.hasBorder = border;
        this.hasUnderline = underline;
        this.textY = this.textBottom = this.y + this.padding;
        this.textX = this.x + this.padding;
        // Alignment 0 starts text at the left padding, 1 at the panel centre, and 2 at width minus
        // twice the padding.
        if (this.alignment == 1)
        {
            this.textX = this.x + (this.width >> 1);
        } else if (this.alignment == 2)
        {
            this.textX = this.x + this.width - (this.padding << 1);
        }

        // If loading fails, the arrow images stay null, and paint then stops before drawing the
        // overflow box.
        try
        {
            arrowUpImage = Image.createImage("/panelArrow_up.png");
            arrowDownImage = Image.createImage("/panelArrow_down.png");
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }

        lineOffset = 0;
        computeMaxOffset();
    }

    /**
     * Finds the smallest line count whose total height reaches the panel height, then adds
     * lineOffset. Example: height 50 and font height 12 give 5, since 48 < 50 but 60 is not.
     */
    private void computeMaxOffset()
    {
        maxLineOffset = 0;
        // The font height must be above zero, or this loop never ends.
        while ((maxLineOffset * FontRenderer.fontHeight()) < height)
        {
            ++maxLineOffset;
        }
        maxLineOffset += lineOffset;
    }

    public final boolean isEmpty()
    {
        return text.toString().equals("");
    }

    public final void clear()
    {
        text.delete(0, text.length());
        textY = y + padding;
        lineOffset = 0;
    }

    /**
     * With newLine set, the text is prefixed by the two characters backslash and n, not by a
     * newline character.
     */
    public final void append(String s, boolean newLine)
    {
        if (newLine)
        {
            s = new StringBuffer().append("\\n").append(s).toString();
        }
        text.append(s);
        System.gc();
    }

    public final void paint(Graphics g)
    {
        if (filled)
        {
            g.setColor(backgroundColor);
            g.fillRect(x, y, width, height);
        }
        if (hasBorder)
        {
            g.setColor(borderColor);
            g.drawRect(x, y, width, height);
        }
        // Clipping one pixel inside the border keeps wrapped text off the frame. The full-screen
        // clip is restored after drawing.
        g.setClip(x + 1, y + 1, width - 2, height - 2);

        if (pulsing)
        {
            FontRenderer.selectFont(0);
        } else
        {
            FontRenderer.selectFont(1);
        }

        textBottom = renderer.drawWrappedLimited(g, text.toString(), textX, textY, alignment, width - (padding << 1), 0, lineOffset, maxLineOffset);

        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        // The arrow box and the underline are drawn only while text extends past the bottom or
        // starts above the top.
        if (textBottom > y + height || textY < y)
        {
            if (arrowUpImage == null)
            {
                return;
            }
            // The arrow column is centred on the right edge; the box spans the middle half of the
            // panel height, widened by arrowPad on each side.
            int arrowX = x + width - ((arrowUpImage.getWidth() + (arrowPad << 1)) >> 1);
            // Draw a box
            g.setColor(0x006C7B8B);
            g.fillRect(arrowX, y + (height >> 2) - arrowPad, arrowUpImage.getWidth() + (arrowPad << 1), (height >> 1) + (arrowPad << 1));
            g.setColor(0x00C0C0C0);
            g.fillRect(arrowX + 2, y + (height >> 2) - arrowPad + 2, arrowUpImage.getWidth() + (arrowPad << 1) - 4, (height >> 1) + (arrowPad << 1) - 4);
            // draw border
            g.setColor(0x00000000);
            g.drawRect(arrowX, y + (height >> 2) - arrowPad, arrowUpImage.getWidth() + (arrowPad << 1), (height >> 1) + (arrowPad << 1));
            if (textBottom > y + height)
            {
                drawDownArrow(g);
            }
            if (textY < y)
            {
                drawUpArrow(g);
            }
            if (hasUnderline)
            {
                g.setColor(textColor);
                g.drawLine(x + 10, y + height - 1, x + width - 20, y + height - 1);
            }
        }
    }

    /**
     * Direction 0 shows more text below and 1 more text above. The decision rests on textBottom
     * from the last paint, so before the first paint it still holds the constructor value.
     */
    public final void scroll(int direction)
    {
        if (direction == 0)
        // down
        {
            if (textBottom > y + height)
            {
                textY -= 5;

                // Example: y=100, font height 12 and textY=70. Offset 0 gives 70 < 88 and offset 1
                // gives 82 < 88, so lineOffset stops at 2, the first line reaching into the panel.
                while ((textY + (lineOffset * FontRenderer.fontHeight())) < (y - FontRenderer.fontHeight()))
                {
                    ++lineOffset;
                }
            }

        } else if (direction == 1)
        // up
        {
            if (textY < y)
            {
                textY += 5;
                // Scrolling back up brings hidden lines back in once they would reach the panel
                // top; none is hidden at offset 0.
                while (lineOffset > 0 && (textY + (lineOffset * FontRenderer.fontHeight())) > y)
                {
                    --lineOffset;
                }
            }
        }
        computeMaxOffset();

    }

    private void drawUpArrow(Graphics g)
    {
        int arrowX = x + width - ((arrowUpImage.getWidth() + (arrowPad << 1)) >> 1);
        GameScreen.drawImage(g, arrowUpImage, arrowX + 2, y + (height >> 2), 0);
    }

    private void drawDownArrow(Graphics g)
    {
        int arrowX = x + width - ((arrowUpImage.getWidth() + (arrowPad << 1)) >> 1);
        GameScreen.drawImage(g, arrowDownImage, arrowX + 2, y + (height >> 1) + (height >> 2) - arrowDownImage.getHeight(), 0);
    }

    /**
     * After dispose the text is null, so append, clear and paint may no longer be called.
     */
    public final void dispose()
    {
        arrowDownImage = null;
        arrowUpImage = null;
        text = null;
        System.gc();
    }
}
