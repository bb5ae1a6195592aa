/*
 * Draws, wraps, aligns and measures text in one of two fonts kept in a shared static table; each
 * font is drawn either with a platform font or by copying glyph regions from an image. In the
 * text, '^' switches the shared fontIndex between slots 0 and 1, and the two-character sequence
 * backslash followed by n breaks a line. Every measuring and drawing method makes these switches
 * as it reads, so even measuring can leave a different font current afterwards. drawWrappedLimited
 * splits text into lines and passes each one to drawLine, which places it with alignedX.
 * wrappedHeight uses the same split and sums row heights from countLines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FontRenderer {
	/**
	 * Only slots 0 and 1 are filled in this class, by loadFont; currentFont returns whatever the
	 * selected slot holds.
	 */
	public static ScrollingText[] fonts = new ScrollingText[4];
	/**
	 * Static, so every instance shares it, and every '^' read by any method flips it.
	 */
	public static int fontIndex;
	/**
	 * Start of the current blink cycle for drawBlinking.
	 */
	private long lastBlinkTime;

	public FontRenderer(int index) {
		selectFont(index);	
		lastBlinkTime = System.currentTimeMillis();	
	}

	/**
	 * Resets whichever of the two font slots are loaded; StageLoader calls this before each
	 * screen's setup.
	 */
	public static void refreshFonts() {		
		if (fonts[0] != null)
			fonts[0].reset();
		if (fonts[1] != null)
			fonts[1].reset();
	}

	/**
	 * The font is loaded before the index is recorded, so selecting 0 or 1 never leaves
	 * currentFont pointing at an empty slot.
	 */
	public static void selectFont(int index) {
		loadFont(index);
		fontIndex = index;
	}

	public static ScrollingText currentFont() {
		return fonts[fontIndex];
	}

	/**
	 * A font is built only when its slot is empty, so a repeated select reuses it. Both slots
	 * share one glyph string and one set of layout numbers and differ only in their image path.
	 */
	private static void loadFont(int index) {
		switch (index) {
			case 0:
				if (fonts[0] == null)
					fonts[0] = new ScrollingText("/principal.png",
													  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyzÀÁÂÃÄÅÆÇÈÉÊ©ÌÍÎÏÐÑÒÓÔÕÖÙÚÛÜÝàáâãäåæçèéêëìíîïðñòóôõöùúûüý!\"#$%&'()*+,-./0123456789:;<=>?¿¡АБВГДЕËЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеëжзийклмнопрстуфхцчшщъыьэюяßĄĆĘŁŃŚŹŻąćęłńśźż",
													  7, 26, 13, 15, Constants.glyphPadding, 1, 3, 6);
				break;

			case 1:
				if (fonts[1] == null)
					fonts[1] = new ScrollingText("/secondary.png",
													  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyzÀÁÂÃÄÅÆÇÈÉÊ©ÌÍÎÏÐÑÒÓÔÕÖÙÚÛÜÝàáâãäåæçèéêëìíîïðñòóôõöùúûüý!\"#$%&'()*+,-./0123456789:;<=>?¿¡АБВГДЕËЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеëжзийклмнопрстуфхцчшщъыьэюяßĄĆĘŁŃŚŹŻąćęłńśźż",
													  7, 26, 13, 15, Constants.glyphPadding, 1, 3, 6);
		}
	}

	/**
	 * Nulls the slot so the next selectFont of this index builds a fresh font.
	 */
	public static void unloadFont(int index) {
		if (fonts[index] != null) {
			fonts[index].release();
			fonts[index] = null;
			System.gc();
		}
	}

	public final int drawWrapped(Graphics g, String text, int x, int y, int align, int maxWidth, int extraGap) {
		// Passing -1 for both limits draws every row: lineIndex starts at 0, so it is never below
		// startRow, and the endRow check is skipped.
		return drawWrappedLimited(g, text, x, y, align, maxWidth, extraGap, -1, -1);
	}

	/**
	 * Returns the y just below the last row. Each outer pass builds one line word by word. A
	 * word's width is its glyph widths plus scrollPos per glyph, and a following space adds
	 * offset. A word that would overflow maxWidth is rewound for the next line, unless the word
	 * alone is wider than maxWidth, in which case canBreakWord decides whether it stays. Rows
	 * before startRow advance y without being drawn, and the first row after endRow returns at
	 * once.
	 */
	public final int drawWrappedLimited(Graphics g, String text, int x, int y, int align, int maxWidth, int extraGap, int startRow, int endRow) {
		int destY = y, destX = x, totalWidth = 0, textPos = 0, lineStart = 0, wordWidth = 0, width = 0;
		boolean canBreakWord = false, lineDone = false;
		int lineIndex = 0;		
		
		// A null text is replaced by a fixed placeholder word so that something is still drawn.
		if (text == null)
			text = "vacio";
			
		// Any exception ends the loop silently, and the y reached so far is returned.
		try {		
			
			while (lineStart < text.length()) {
				width = 0;
				String line = "", word;
				totalWidth = 0;
				while (lineStart < text.length() && text.charAt(lineStart) == ' ') lineStart++;
					
				// lineDone ends the current line early: set by a "\n" pair, or when a word does not
				// fit.
				while (lineStart < text.length() && (totalWidth <= maxWidth) && !lineDone) {
					word = "";
					// '^' switches between the two fonts, "\n" forces a line break
					if (text.charAt(lineStart) == '^') {
						// The '^' is kept in the word so that drawLine meets the same switch when
						// it draws the line.
						word += "^";
						if (fontIndex == 1) {
							FontRenderer.selectFont(0);
						} else {
							FontRenderer.selectFont(1);						
						}
						lineStart++;						
					} else if (text.charAt(lineStart) == '\\' && lineStart + 1 < text.length() && text.charAt(lineStart + 1) == 'n') {
						// The break sequence is consumed here and never copied into line.
						lineStart += 2;
						lineDone = true;
					}
					
					// Start of the word, kept so a word that doesn't fit can be read again on the
					// next line.
					textPos = lineStart;
					wordWidth = 0;					
					while ((lineStart < text.length()) && (text.charAt(lineStart) != ' ') && !lineDone) {
						if (text.charAt(lineStart) == '\\' && lineStart + 1 < text.length() && text.charAt(lineStart + 1) == 'n') {
							lineStart += 2;
							lineDone = true;
							continue;
						}
						if (text.charAt(lineStart) == '^') {											
							if (fontIndex == 1) {
								FontRenderer.selectFont(0);
							} else {
								FontRenderer.selectFont(1);							
							}
							word += "^";
							lineStart++;
							continue;
						}						
						if (text.charAt(lineStart) == ' ')
							width++;
						else
							wordWidth += currentFont().scrollPos;
						wordWidth += currentFont().getCharWidth(text.charAt(lineStart));
						word += "" + text.charAt(lineStart);
						lineStart++;						
					}
					if (width == 0)
						canBreakWord = true;
					if (lineStart < text.length() && (text.charAt(lineStart) == ' ')) {
						wordWidth += currentFont().offset;
						lineStart++;
					}
					// Worked example with maxWidth 30, offset 2 and words whose glyphs total 8:
					// the first word brings totalWidth to 10, then 12 after the added offset; the
					// second brings it to 22, then 24; the third makes 34, which is over 30 while
					// its own 10 is not, so it is rewound and the line ends after two words.
					totalWidth += wordWidth;					
					if (totalWidth <= maxWidth) {
						line += word + " ";
						totalWidth += currentFont().offset;
					} else {
						if (wordWidth > maxWidth) {
							if (canBreakWord)
								line += word;
							else
								lineStart = textPos;
							canBreakWord = !canBreakWord;
							lineDone = true;
						} else {
							lineStart = textPos;
							lineDone = true;
						}
					}
				}
				
				// Defaults to 1 so skipped rows still move y down by one row.
				int lines = 1;
				if (lineIndex >= startRow) {						
					if (endRow != -1 && lineIndex > endRow)
						return destY;								
					lines = drawLine(g, line, destX, destY, align);
				}						
				// Row height comes from whichever font is current after the line, which a '^'
				// inside it may have changed.
				destY += lines * (currentFont().getTextHeight() + extraGap);
				
				// Cleared so that the next line's word loop can run.
				lineDone = false;
				lineIndex++;
			}
		} catch (Exception e) {
		}
		return destY;
	}

	/**
	 * Width of one line in the current font, stopping at the first "\n". A '^' switches font for
	 * the characters after it.
	 */
	public final int textWidth(String text) {
		int width = 0;
		
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
				break;
			}
			if (text.charAt(i) == '^') {
				if (fontIndex == 1) {
					FontRenderer.selectFont(0);
				} else {
					FontRenderer.selectFont(1);							
				}
				continue;					
			}			
			// A space adds only its glyph width, and every other character also adds scrollPos,
			// the same spacing the wrapping code uses.
			width += currentFont().getCharWidth(text.charAt(i));
			if (text.charAt(i) != ' ')
				width += currentFont().scrollPos;
		}
		return width;
	}

	/**
	 * Runs the same line split as drawWrappedLimited without drawing and returns the summed height
	 * of all lines. src must not be null, because the leading-space scan runs before the try.
	 * Leading spaces are stripped once from the whole string, not at the start of each line.
	 */
	public final int wrappedHeight(String src, int max, int lineSpacing) {
		String currentLine = null, word;
		int totalWidth = 0, i = 0, width = 0, wordWidth = 0, height = 0;
		boolean canBreakWord = false, lineDone = false;

		while ((i < src.length()) && (src.charAt(i) == 32)) i++;			
		src = src.substring(i, src.length());				
		i = 0;
		
		try {
				while (i < src.length()) {
					totalWidth = 0;
					width = 0;
					currentLine = "";
					
					while ((i < src.length()) && (totalWidth <= max) && !lineDone) {
						word = "";
						if (src.charAt(i) == '^') {
							word += "^";
							if (fontIndex == 1) {
								FontRenderer.selectFont(0);
							} else {
								FontRenderer.selectFont(1);							
							}
							i++;						
						} else if (src.charAt(i) == '\\' && i + 1 < src.length() && src.charAt(i + 1) == 'n') {
							i += 2;
							lineDone = true;						
						}

						int wordStart = i;
						wordWidth = 0;					
						
						while ((i < src.length()) && (src.charAt(i) != ' ') && !lineDone) {							
							if (src.charAt(i) == '\\' && i + 1 < src.length() && src.charAt(i + 1) == 'n') {
								i += 2;
								lineDone = true;
								continue;
							}
							if (src.charAt(i) == '^') {											
								if (fontIndex == 1) {
									FontRenderer.selectFont(0);
								} else {
									FontRenderer.selectFont(1);							
								}
								word += "^";
								i++;
								continue;
							}
							if (src.charAt(i) == ' ')
								width++;
							else
								wordWidth += currentFont().scrollPos;
							wordWidth += currentFont().getCharWidth(src.charAt(i));
							
							word += "" + src.charAt(i);
							i++;						
						}
						
						if (width == 0)
							canBreakWord = true;	
						
						if (i < src.length() && src.charAt(i) == ' ') {		
							wordWidth += currentFont().offset;
							i++;
						}
						totalWidth += wordWidth;
						
						if (totalWidth <= max) {
							currentLine += word + " ";
							totalWidth += currentFont().offset;
						} else {
							if (wordWidth > max) {
								if (canBreakWord)
									currentLine += word;
								else
									i = wordStart;
								canBreakWord = !canBreakWord;
								lineDone = true;
							} else {
								i = wordStart;
								lineDone = true;
							}
						}
					}
					lineDone = false;					
					// Each line adds its countLines rows times (text height + lineSpacing); a
					// break sequence consumed above never reaches currentLine.
					height += countLines(currentLine, 0) * (currentFont().getTextHeight() + lineSpacing);
				}
		} catch (Exception e) {
		}

		return height;
	}

	/**
	 * Draws one line starting at x, aligned by flag, and returns the number of rows used (1 + one
	 * per "\n"). Stops and returns at the first glyph whose right edge passes
	 * GameScreen.screenWidth.
	 */
	public final int drawLine(Graphics g, String text, int x, int y, int flag) {
		int rows = 1, width = 0, nextWidth = 0;
		// every line after a "\n" is aligned against the original x
		int startX = x;
		// alignedX measures only up to the first break, so each following row is re-aligned
		// separately below.
		x = alignedX(text, flag, x);
		if (fonts[fontIndex].hasFont()) {
			g.setFont(fonts[fontIndex].font);
		}
		for (int i = 0; i < text.length(); i++) {
			width = 0;
			char letter = text.charAt(i);
			int length = text.length();
			
			if (letter == '^')
				if (fontIndex == 1)
					selectFont(0);
				else
					selectFont(1);
			else if (letter == '\\' && i + 1 < length && text.charAt(i + 1) == 'n') {
				// Rows after a break are spaced by getTotalHeight rather than getTextHeight.
				y += fonts[fontIndex].getTotalHeight();
				// Skips both characters, re-aligns the rest of the text against startX, then steps
				// back one because the for loop adds one.
				i += 2;
				width = alignedX(text.substring(i), flag, startX);
				x = width;
				i--;
				rows++;
			} else {
				if (letter == ' ')
					x += fonts[fontIndex].offset;
				else {
					if (fonts[fontIndex].hasFont()) {						
						width = fonts[fontIndex].getCharWidth(letter);
						nextWidth = width + x;
						// A glyph whose right edge is still at or left of 0 isn't drawn but still
						// advances x.
						if (width != 0 && nextWidth > 0) {
							if (nextWidth > GameScreen.screenWidth)
								return rows;
							int fixOffset = currentFont().getAnimOffset();
							// black outline around the glyph, then the glyph itself
							g.setColor(0);							
							g.drawString(""+letter, x-1, y + fixOffset, 0);
							g.drawString(""+letter, x+1, y + fixOffset, 0);
							g.drawString(""+letter, x, y + fixOffset+1, 0);
							g.drawString(""+letter, x, y + fixOffset-1, 0);
							g.setColor(fonts[fontIndex].color);
							g.drawString(""+letter, x, y + currentFont().getAnimOffset(), 0);
							g.setColor(0);	
						}						
						// A zero-width glyph advances by offset, like a space.
						if (width != 0)
							x += fonts[fontIndex].getCharWidth(letter);
						else
							x += fonts[fontIndex].offset;
						x += fonts[fontIndex].scrollPos;
						
					} else {
						// Source x and y of the glyph in the font image; null for a character the
						// font lacks, which then only advances by offset.
						int[] charXY = fonts[fontIndex].getCharPositions(letter);
						if (charXY != null) {
							nextWidth = fonts[fontIndex].getCharWidth(letter) + x;
							if (nextWidth != 0 && nextWidth > 0) {
								if (nextWidth > GameScreen.screenWidth)
									return rows;
								g.drawRegion(fonts[fontIndex].image, charXY[0], charXY[1], fonts[fontIndex].getCharWidth(letter), fonts[fontIndex].getTextHeight(), 0, x, y + currentFont().getAnimOffset(), 0);
							}
						} 
						
						if (charXY != null)
							x += fonts[fontIndex].getCharWidth(letter);
						else
							x += fonts[fontIndex].offset;
						x += fonts[fontIndex].scrollPos;
					}					
				}
			}						
		}
		
		return rows;
	}

	/**
	 * Walks the text the same way drawLine does, switching fonts and re-aligning after each break,
	 * but without drawing, so it counts rows up to the screen-width cut-off just as drawLine does.
	 */
	private int countLines(String text, int flag) {
		int rows = 1, width = 0;
		int x = 0;
		
		for (int i = 0; i < text.length(); i++) {
			width = 0;
			if (text.charAt(i) == '^')
				if (fontIndex == 1)
					selectFont(0);
				else
					selectFont(1);
			else if (text.charAt(i) == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
				i += 2;				
				width = alignedX(text.substring(i), flag, 0);
				x = width;
				i--;
				rows++;
			} else {
				if (text.charAt(i) == ' ')
					x += fonts[fontIndex].offset;
				else {					
					int[] charXY = fonts[fontIndex].getCharPositions(text.charAt(i));
					if (charXY != null) {
						if (fonts[fontIndex].getCharWidth(text.charAt(i)) + x > 0)
							if (fonts[fontIndex].getCharWidth(text.charAt(i)) + x > GameScreen.screenWidth)
								return rows;
					} 
					
					if (charXY != null)
						x += fonts[fontIndex].getCharWidth(text.charAt(i));
					else
						x += fonts[fontIndex].offset;
					x += fonts[fontIndex].scrollPos;
				}
			}						
		}
		
		return rows;
	}

	// flag 1 centres the first line on x, flag 2 right-aligns it
	private int alignedX(String str, int flag, int x) {
		// Measures up to the first break and ignores a space in the very last position. For
		// example, with a width of 30 and x = 60, flag 1 gives 45 and flag 2 gives 30. Flag 0
		// returns x unchanged and switches no fonts.
		int width = 0, tempW, i;
		boolean lineBreak = false;
		if (flag != 0) {
			for (i = 0; (i < str.length()) && (!lineBreak); i++) {
				char letter = str.charAt(i);
				int length = str.length();
				if (i == length - 1 && letter == ' ')
					continue;
				
				if (letter == '^')
					if (fontIndex == 1)
						selectFont(0);
					else
						selectFont(1);
				else if (letter == '\\' && i + 1 < length&& str.charAt(i + 1) == 'n') {
					lineBreak = true;
				} else {
					tempW = fonts[fontIndex].getCharWidth(letter);
					width += tempW;
					if (letter != ' ')
						width += fonts[fontIndex].scrollPos;
				}
			}
		
			if (flag == 1)
				x -= width / 2;
			else if (flag == 2) 
				x -= width;
		}
		
		return x;
	}
	
	public static int fontHeight() {
		return fonts[fontIndex].getTextHeight();
	}
	
	public static int halfFontHeight() {
		// The shift halves the height, rounding down: 13 gives 6.
		return fonts[fontIndex].getTextHeight() >> 1;
	}
	
	/**
	 * Draws the text during the first 600 ms of each cycle and nothing from then until 900 ms; the
	 * first call after 900 ms restarts the cycle, so the text shows about two-thirds of the time.
	 */
	public final void drawBlinking(Graphics g, String text, int x, int y, int flag) {
		if (System.currentTimeMillis() - lastBlinkTime < 600) {
			drawLine(g, text, x, y, flag);
		} else 	if (System.currentTimeMillis() - lastBlinkTime > 900) {
			lastBlinkTime = System.currentTimeMillis();
		}
	}
}
