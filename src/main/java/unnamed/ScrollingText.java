/*
 * Describes one font: either a bitmap sheet with fixed-size cells laid out in the order of a
 * character string, or a system Font when font is set. It gives per-character widths and sheet
 * positions keyed by character code. It also drives small animation values: scrollPos moving
 * between two bounds, and a -3..3 bob offset timed by a clock shared by all instances.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ScrollingText
{

	public Image image;
	private String text;
	private int columns;
	public int cellWidth;
	private int lineHeight;
	private int[][] padding;
	public int scrollPos;
	public int lineGap;
	public int offset;
	/**
	 * Static, so each instance's update shares one 10 ms tick, and only the first call after the
	 * interval advances its own bob.
	 */
	private static long lastTickTime = System.currentTimeMillis();
	private boolean reverse = false;
	private int startPos;
	// bobbing animation state
	private boolean active = false, bobReverse = false, tickReverse = false;
	private int tickOffset = 0;
	private int animOffset;
	public Font font = null; // system font, used instead of the image when set
	public int color;
	public int[] charWidths;
	public int[][] charPositions;

	/**
	 * Widths are indexed by character code and sized to the highest code plus one; codes not in
	 * the text stay 0. For the sheet, each width is cellWidth minus the left and right padding of
	 * that character's position, e.g. 10 - 2 - 1 = 7. padding needs a row for every character.
	 */
	private void computeCharWidths()
	{
		// 1. Find biggest character value
		char highest = 0;
		int l = text.length();

		for (int i = 0; i < l; i++)
		{
			if (text.charAt(i) > highest)
				highest = text.charAt(i);
		}

		// 2. Initialise the array to exactly the number of characters needed.
		charWidths = new int[highest + 1];

		for (int i = 0; i < l; i++)
		{
			char c = text.charAt(i);
			if (font != null)
				charWidths[c] = font.charWidth(c);
			else
				charWidths[c] = cellWidth - padding[i][0] - padding[i][1];
		}
	}

	public ScrollingText(String imgPath, String text, int spacing, int columns, int cellSize, int lineH, int[][] padding, int startPos, int lineGap, int min_offset)
	{
		font = null;
		this.text = text;
		this.columns = columns;
		this.cellWidth = cellSize;
		this.lineHeight = lineH;
		this.padding = padding;
		this.scrollPos = startPos;
		this.lineGap = lineGap;
		this.offset = min_offset;
		try
		{
			image = Image.createImage(imgPath);
		} catch (Exception e)
		{
		}

		this.startPos = startPos;
		computeCharWidths();
	}

	public final int getTextHeight()
	{
		if (font != null)
			return font.getHeight();
		return lineHeight;
	}

	public final int getTotalHeight()
	{
		if (font != null)
			return font.getHeight() + lineGap;
		return lineHeight + lineGap;
	}

	/**
	 * Codes past the table fall back to the full cell width.
	 */
	public final int getCharWidth(char c)
	{
		try
		{
			return charWidths[c];
		} catch (Exception e)
		{
		}
		return cellWidth;
	}

	public final void release()
	{
		padding = null;
		text = null;
		image = null;
		if (font != null)
		{
			font = null;
		}
	}

	/**
	 * Places each character in its cell: after every columns cells, x goes back to 0 and y moves
	 * down one lineHeight, with the left padding added to x. Example: 10 columns and cellWidth 8
	 * put the 12th character at x=8 plus padding, y=lineHeight.
	 */
	private void computeCharPositions()
	{
		charPositions = new int[charWidths.length][2];
		int line = 0;
		int column = 0;
		int x = 0;
		int y = 0;
		for (int i = 0; i < (text.length()); i++)
		{
			int offsetX = padding[column][0];
			char c = text.charAt(i);

			charPositions[c][0] = x + offsetX;
			charPositions[c][1] = y;
			x += cellWidth;
			column++;
			line++;
			if (line >= columns)
			{
				line = 0;
				x = 0;
				y += lineHeight;
			}
		}
	}

	/**
	 * Returns null for a space, when a system font is set, or for codes past the table. Positions
	 * are computed on first use.
	 */
	public final int[] getCharPositions(char c)
	{

		if (c != ' ' && font == null)
		{
			if (charPositions == null)
				computeCharPositions();

			int[] result = null;

			try
			{
				result = charPositions[c];
			} catch (Exception e)
			{
			}
			return result;
		}
		return null;
	}

	public final void scroll(int minOffset)
	{
		// scrolling text routines
		if (reverse)
		{
			// Moves scrollPos back and forth between startPos and startPos*minOffset, one step per
			// call.
			if (scrollPos > startPos * minOffset)
				reverse = false;
			else
				scrollPos++;
		} else
		{
			if (scrollPos <= startPos)
				reverse = true;
			else
				scrollPos--;
		}

	}

	/**
	 * Returns 0 until update has run. After that, each call steps the offset by one, turning back
	 * at -3 and 3.
	 */
	public final int getAnimOffset()
	{
		if (active)
		{
			if (bobReverse)
			{
				if (animOffset <= -3)
				{
					bobReverse = false;
				} else
				{
					animOffset--;
				}
			} else
			{
				if (animOffset >= 3)
					bobReverse = true;
				else
					animOffset++;
			}
		} else
		{
			return 0;
		}
		return (animOffset);
	}

	/**
	 * Each call restarts the bob from the shared tick value and sets scrollPos one past startPos.
	 */
	public final void update()
	{

		animOffset = tickOffset;
		bobReverse = tickReverse;
		scrollPos = startPos +1 ;

		if (System.currentTimeMillis() - ScrollingText.lastTickTime > 10L)
		{
			ScrollingText.lastTickTime = System.currentTimeMillis();
			// make it bob.
			if (tickReverse)
			{

				if (tickOffset <= -3)
				{
					tickReverse = false;
				} else
				{
					tickOffset--;
				}

			} else
			{
				if (tickOffset >= 3)
				{
					tickReverse = true;
				} else
				{
					tickOffset++;
				}
			}
		}
		active = true;
	}

	/**
	 * Restores the starting state; getAnimOffset returns 0 until update runs again.
	 */
	public final void reset()
	{
		reverse = false;
		scrollPos = startPos;
		active = false;
		bobReverse = false;
		tickReverse = false;
		tickOffset = 0;
		animOffset = 0;
	}

	public final boolean hasFont()
	{
		return font != null;
	}
}
