/*
 * Runs the whole game on one full-screen MIDP canvas. A thread loop dispatches on the integer
 * state, calls that state's update method, repaints synchronously and caps each frame at about 90
 * ms. The states are 0 loading, 1 splash, 2 language menu, 3 sound dialog, 4 intro, 5 main menu, 6
 * exit, 7 play, 8 help, 9 level grid and 10 level end. Every switch made by changeState goes
 * through state 0, which waits for StageLoader before entering the requested state. Key events are
 * collected as bit masks and polled by the update methods. All shared state is static, and dirty
 * flags let the paint methods choose between a full repaint and a clipped one; language, vibration
 * and best scores persist in two record stores.
 */
package unnamed;

import Main.FirExit_MIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends Canvas implements Runnable{
	/**
	 * Milliseconds compared against timeMark in updateSplash. The stored config is read after half
	 * of it and the language is chosen after all of it; drawBlink also resets timeMark.
	 */
	public static int splashDelay = 1000;
	
	/**
	 * Fixed by the constructor to 240 by 320 rather than read from the canvas, so the centers are
	 * 120 and 160.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static int wobble = 0; /* oscillating offset that animates arrows and frames */
	/**
	 * Bounds of wobble: updateWobble swings it between -3 and +3.
	 */
	public static int wobbleMax = 3;
	
	/**
	 * changeState writes these three together: the old state goes to prevState, state becomes 0
	 * (loading) and the target waits in nextState until updateLoading switches to it.
	 */
	public static int prevState;
	public static int state;
	public static int nextState;
	
	/**
	 * A menuId of -1 means no menu is set yet; the update methods of states 2 and 5 then call
	 * setMenu on their first frame and return.
	 */
	public static MenuList menu = new MenuList();
	public static long timeMark;
	
	public static FontRenderer font = new FontRenderer(0);
	/**
	 * Cached label widths: each lastText string is compared with the new one so textWidth is
	 * measured only when the text changes; width1 and width2 belong to drawLabels, width3 to
	 * drawLabel.
	 */
	public static int width3;
	public static String lastText1 = "";
	public static String lastText2 = "";
	public static String lastText3 = "";
	/**
	 * Time the level banner reached centerX; paintTransition holds it there for 1500 ms.
	 */
	public static long bannerStart;
	
	/**
	 * dialogType -1 means no dialog. openDialog sets types 0 to 4 and dialogText, and drawDialog
	 * turns the text into panel and then clears dialogText.
	 */
	public static int dialogType = -1;
	public static int dialogHeight = -1;
	public static int dialogWidth = -1;
	public static String dialogText = null;
	public static MessagePanel panel;
	
	public static MusicPlayer music;
	/**
	 * Set when the player chooses sound in the opening dialog and consumed by updateIntro, which
	 * starts track 0 once.
	 */
	public static boolean startMusic = false;
	public static boolean vibrateOn;
	public static boolean musicOn;
	
	/**
	 * langIndex stays -1 until a stored config or the language menu sets it; langCode maps it
	 * through langOrder.
	 */
	public static int[] langOrder;
	public static int langIndex;
	
	public static StringTable strings;
	
	/**
	 * Number of help pages; updateHelp sets it to 3 or 2 from langIndex when the help panel is
	 * created.
	 */
	private static int helpPageCount = 3;
	public static int helpPage = 0;
	public static int width1;
	public static int width2;
	
	/** image members */
	public static Image splashImage;
	public static Image logoImage;
	public static Image bannerImage;
	public static Image background;
	public static Image arrowImage;
	public static Image pageArrowImage;
	public static Image optionImage;
	public static Image soundBoxImage;
	public static Image tileSheet;
	
	/**
	 * Y position of the sliding logo, animated by updateMenuScreen and paintEnding and used by
	 * paintHelp.
	 */
	public static int slideY;
	/**
	 * When true the next paint draws everything; when false several paint methods clip to the
	 * small area that changes.
	 */
	public static boolean dirty;
	public static boolean needInit;
	/**
	 * Forces paintScore to clip to the score box until its grow-and-shrink animation has ended.
	 */
	public static boolean scoreDirty;
	/**
	 * Each rectangle is {x, y, width, height} around the board highlight of the previous and
	 * current frame; setBoardClip clips to their union so partial repaints cover both positions.
	 */
	public static int[] prevRect;
	public static int[] curRect;
	
	/* the board of the selected level */
	public static GameBoard board;
	public static int[] unlocked; /* 1 for each unlocked level */
	public static int[] bestScores; /* the best scores */
	public static int score; /* moves made */
	/* the current cell where the cursor is */
	public static int[] cursor;
	/**
	 * -1 means no piece is held; otherwise it is the piece index read from the grid under the
	 * cursor.
	 */
	public static int heldPiece; /* the current piece user is holding */
	public static boolean carMoving; /* if is car moving */
	public static boolean crashSoundPlayed;
	public static int levelIndex; /* the current level selected to be playing, starting at 1 */
	/**
	 * Three vertices {x, y} of the triangle drawn while the car leaves; null when that animation
	 * is not running.
	 */
	public static int[][] triangles;
	
	public static boolean menuOpen = false;
	/**
	 * Value returned by the last menu.draw in the in-game menu; the next frame clips and draws the
	 * highlight band around it.
	 */
	private static int menuY;
	
	/**
	 * Grows from 0 to 4 while scoreHighlight is set and then shrinks back; each step enlarges the
	 * score box by one pixel on every side.
	 */
	private static int scoreAnim;
	public static boolean scoreHighlight = false;
	
	/**
	 * Level-start banner: transitionX is the banner text x and bandHeight the height of the
	 * colored band, both stepped by paintTransition.
	 */
	public static boolean transitioning;
	public static int transitionX;
	public static int bandHeight;
	public static boolean newLevelUnlocked;
	public static boolean levelCleared;
	public static boolean gameWon;
	public static boolean ending = false;
	
	/* colors of the blinking frames */
	private static int[] redPalette = {14748941, 14763021, 10157880, 14763021, 14748941};
	private static int[] limePalette = {10157880, -1, 10157880, 14748941, -1};
	private static int[] greenPalette = {714767, 645902, 1686045, 645902, 714767};
	private static int[] bluePalette = {1966335, 5898495, 7864575, 5898495, 1966335};
	private static int[] greyPalette = {9737364, 10993089, 10996432, 10993089, 9737364};
	/**
	 * Shared ring offset for every drawBlink call, so all blinking frames advance together.
	 */
	private static int frameIndex = 0;
	private static boolean wobbleUp = true;
	
	/* keys pressing support */
	
	public static int pressedKeys = 0;
	/**
	 * pressedKeys gathers bits from keyPressed until takePressed reads them; takePressed keeps
	 * only the bits also present in heldKeys. currentKeys is the latest press mask and repeatKeys
	 * the mask kept from an earlier press when a direction key joins it.
	 */
	public static int heldKeys = 0;
	public static int currentKeys = 0;
	public static int repeatKeys = 0;
	private static int lastPolled;
	public static long lastPollTime;
	public static long lastKeyTime;
	/**
	 * Start time of the previous frame; 0 means no frame has run, so limitFrameRate does not sleep
	 * the first time.
	 */
	public long lastFrameTime = 0;
	/**
	 * Set by init so updateSplash reads the stored config once, after half the splash delay.
	 */
	public static boolean loadPending;
	/**
	 * While true, updateMenuScreen calls initBuilding each frame and drawBuilding draws nothing;
	 * initBuilding clears it.
	 */
	public static boolean reinitPending;
	
	public static Image selectorImage; /* marker drawn beside the selected menu entry */
	/**
	 * Building size in wall tiles; smokeLayers holds one row per smoke layer as {x offset, y,
	 * speed, fill color}.
	 */
	public static int columns;
	public static int rows;
	public static Image wallImage;
	public static Image windowImage;
	public static Image pipeImage;
	public static Image[] smokeImages;
	public static int[][] smokeLayers;
	
	/**
	 * Layout is fixed to 240 by 320 instead of being taken from the canvas size, so every
	 * hard-coded coordinate in the paint methods assumes that size.
	 */
	public GameScreen() {
		this.setFullScreenMode(true);
		GameScreen.screenWidth = 240;
		GameScreen.screenHeight = 320;
		/* calculate the center */
		centerX = GameScreen.screenWidth >> 1;
		centerY = GameScreen.screenHeight >> 1;

	}
	
	public static int randomRange(final int min, final int max) {
		return RandomUtil.randomRange(min, max);
	}
	
	private static int abs(final int n) {
		return (n >= 0) ? n : (-n);
	}
	
	/**
	 * Arithmetic shift, so odd negative values round toward minus infinity: half(-5) is -3.
	 */
	private static int half(final int n) {
		return n >> 1;
	}
	
	private static int doubled(final int n) {
		return n << 1;
	}
	
	/**
	 * The new thread runs run(), which holds the whole game loop.
	 */
	public final void start() {
		new Thread(this).start();
	}
	
	private void init() {
		// Even the first state goes through loading: state becomes 0 with nextState 1, and no
		// previous stage is released because none exists yet.
		changeState(1, false);
		GameScreen.langIndex = -1;
		GameScreen.loadPending = true;
		initLangOrder();
		GameScreen.music = new MusicPlayer();
	}
	
	private static void drawTriangles(final Graphics g, final int pX, final int pY) {
		// The first call only places the vertices: the two base points at x 0, pY-10 and pY+10,
		// and the tip at (pX, pY); nothing is drawn that frame. Later calls ignore pX and pY.
		if (GameScreen.triangles == null) {
			GameScreen.triangles = new int[3][2];
			GameScreen.triangles[0][0] = 0;
			GameScreen.triangles[0][1] = pY - 10;
			GameScreen.triangles[1][0] = 0;
			GameScreen.triangles[1][1] = pY + 10;
			GameScreen.triangles[2][0] = pX;
			GameScreen.triangles[2][1] = pY;
		}
		else {
			// Each frame the base moves 5 px right and, together, 5 px up while left of centerX
			// and 5 px down after it. With pY 50 the base starts at y 40 and 60 and has risen 115
			// px when x reaches 120.
			GameScreen.triangles[0][0] += 5;
			GameScreen.triangles[1][0] += 5;
			if (GameScreen.triangles[0][0] < centerX) {
				GameScreen.triangles[0][1] -= 5;
				GameScreen.triangles[1][1] -= 5;
			}
			else {
				GameScreen.triangles[0][1] += 5;
				GameScreen.triangles[1][1] += 5;
			}
			g.setColor(5000429);
			// wobble opens and closes the base; the second, inner triangle is inset 3 px at each
			// base corner so the first shows as an outline.
			g.fillTriangle(GameScreen.triangles[0][0], GameScreen.triangles[0][1] - GameScreen.wobble, GameScreen.triangles[1][0], GameScreen.triangles[1][1] + GameScreen.wobble, GameScreen.triangles[2][0], GameScreen.triangles[2][1]);
			g.setColor(9276892);
			g.fillTriangle(GameScreen.triangles[0][0], GameScreen.triangles[0][1] - GameScreen.wobble + 3, GameScreen.triangles[1][0], GameScreen.triangles[1][1] + GameScreen.wobble - 3, GameScreen.triangles[2][0], GameScreen.triangles[2][1]);
		}
		updateWobble();
		// Starting at x 0 and moving 5 px per call, the base passes 240 after 49 moves; the
		// triangle is then dropped, the crash sound flag is cleared and the level-end state 10 is
		// requested.
		if (GameScreen.triangles[0][0] > GameScreen.screenWidth) {
			GameScreen.crashSoundPlayed = false;
			GameScreen.triangles = null;
			changeState(10, true);
		}
	}
	
	private static void initLangOrder() {
		// Identity order: position i holds language i, so the language menu index can be stored
		// straight into langIndex.
		GameScreen.langOrder = new int[7];
		GameScreen.langOrder[0] = 0;
		GameScreen.langOrder[1] = 1;
		GameScreen.langOrder[2] = 2;
		GameScreen.langOrder[3] = 3;
		GameScreen.langOrder[4] = 4;
		GameScreen.langOrder[5] = 5;
		GameScreen.langOrder[6] = 6;
	}
	
	private static String langCode() {
		// Returns the two-letter prefix used to build the string file name "/XX_main.txt"; an
		// index outside the cases leaves the prefix empty.
		String s = "";
		switch (GameScreen.langOrder[GameScreen.langIndex]) {
			case 0: {
				s += "EN";
				break;
			}
			case 1: {
				s += "DE";
				break;
			}
			case 2: {
				s += "ES";
				break;
			}
			case 3: {
				s += "FR";
				break;
			}
			case 4: {
				s += "IT";
				break;
			}
			case 5: {
				s += "PT";
				break;
			}
			case 6: {
				s += "PO";
				break;
			}
			case 7: {
				s += "RU";
				break;
			}
		}
		return s;
	}
	
	public final void keyPressed(final int keyCode) {
		// Adds the key's bit to the pending mask, then updateKeyState decides whether an earlier
		// held key must be remembered for repeat.
		GameScreen.pressedKeys |= keyToBits(keyCode, true);
		updateKeyState();
	}
	
	public final void keyReleased(final int keyCode) {
		// The key's bit mask is used both to change heldKeys and to let releaseKeys restore or
		// clear the repeat state.
		GameScreen.heldKeys &= keyToBits(keyCode, true);
		releaseKeys(keyToBits(keyCode, true));
	}

	private void limitFrameRate() {
		try {
			final long currentTimeMillis = System.currentTimeMillis();
			// Sleeps for what is left of 90 ms since the previous frame: a frame that starts 30 ms
			// after the last sleeps 60 ms. lastFrameTime keeps the time taken before the sleep.
			if (this.lastFrameTime > 0 && currentTimeMillis < this.lastFrameTime + 90L) {
				Thread.sleep(90L - (currentTimeMillis - this.lastFrameTime));
			}
			this.lastFrameTime = currentTimeMillis;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void run() {
		boolean continueThread = true;
		// init runs on this thread, so the first loading frame and the MusicPlayer both come from
		// the loop thread.
		init();
		/* main loop  */
		while (continueThread) {
			switch (GameScreen.state) {
                case 1: {
                    updateSplash();
                    break;
                }
                case 0: {
                    updateLoading();
                    break;
                }
                case 4: {
                    updateIntro();
                    break;
                }
                case 5: {
                    updateMenuScreen();
                    break;
                }
                case 3: {
                    updateDialog();
                    break;
                }
                case 6: {
                    continueThread = false;
                    break;
                }
                case 2: {
                    updateLanguageMenu();
                    break;
                }
                case 8: {
                    updateHelp();
                    break;
                }
                case 7: {
                    updateGame();
                    break;
                }
                case 9: {
                    updateLevelGrid();
                    break;
                }
                case 10: {
                    updateEnding();
                    break;
                }
            }
			// After the update: the music player advances, then repaint plus serviceRepaints makes
			// paint run before the frame cap sleeps, so update and paint never overlap.
			MusicPlayer.update();
			repaint();
			serviceRepaints();
			limitFrameRate();
		}
		// Only state 6 leaves the loop; config and best scores are written before the MIDlet is
		// told to end.
		persistConfig(true);
		persistGameplay(true);
		FirExit_MIDlet.firexitMidlet.notifyDestroyed();
	}
	public final void paint(final Graphics g) {
		// Each paint starts from the full screen clip; the paint methods narrow it themselves when
		// only part of the screen changes.
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		switch (GameScreen.state) {
			case 1: {
				paintSplash(g);
				break;
			}
			case 0: {
				paintLoading(g);
				break;
			}
			case 4: {
				paintIntro(g);
				break;
			}
			case 5: {
				paintMenuScreen(g);
				break;
			}
			case 3: {
				paintDialog(g);
				break;
			}
			case 2: {
				paintLanguageMenu(g);
				break;
			}
			case 8: {
				paintHelp(g);
				break;
			}
			case 7: {
				// In play the open in-game menu replaces the board, and the level banner is drawn
				// over the board while it runs. State 6 has no case and paints nothing.
				if (GameScreen.menuOpen) {
					paintGameMenu(g);
					break;
				}
				paintGame(g);
				if (GameScreen.transitioning) {
					paintTransition(g);
					break;
				}
				break;
			}
			case 9: {
				paintLevelGrid(g);
				break;
			}
			case 10: {
				paintEnding(g);
				break;
			}
		}
	}
	
	private static void changeState(final int nextState, final boolean freshLoad) {
		// Every state switch lands in 0 first; updateLoading moves to nextState once StageLoader
		// reports the stage ready. dirty forces the first frame of the new state to repaint fully.
		GameScreen.prevState = GameScreen.state;
		GameScreen.state = 0;
		GameScreen.nextState = nextState;
		GameScreen.dirty = true;
		if (freshLoad) {
			StageLoader.releasePrevious();
		}
		// Resetting the menu makes the next menu state call setMenu on its first frame, and
		// selected -1 drops the old selection.
		GameScreen.menu.menuId = -1;
		GameScreen.menu.selected = -1;
	}
	
	public static void disposePanel() {
		// The panel is disposed before the reference is cleared, then a collection is requested to
		// free its memory.
		if (GameScreen.panel != null) {
			GameScreen.panel.dispose();
		}
		GameScreen.panel = null;
		System.gc();
	}
	
	private static void vibrate(final int n) {
		// Does nothing while vibration is switched off in the settings.
		if (!GameScreen.vibrateOn) {
			return;
		}
		FirExit_MIDlet.midletDisplay.vibrate(n);
	}
	
	public static void requestFont(final int fontIndex) {
		// Font changes are deferred: updateLoading applies the pending index on its next frame.
		GameScreen.fontPending = true;
		GameScreen.pendingFont = fontIndex;
	}
	
	private static void openDialog(final int dialogType) {
		// Any open panel is dropped first, because drawDialog builds a new one only when panel is
		// null and dialogText is set.
		if (GameScreen.panel != null) {
			GameScreen.panel.dispose();
			GameScreen.panel = null;
		}
		GameScreen.dialogType = dialogType;
		GameScreen.font.refreshFonts();
		GameScreen.font.selectFont(0);
		if (dialogType == 0) {
			GameScreen.dialogText = GameScreen.strings.getLine(29);
		}
		else if (dialogType == 1) {
			GameScreen.dialogText = GameScreen.strings.getLine(31);
		}
		else if (dialogType == 2) {
			GameScreen.dialogText = "http://wap.portal.example";
		}
		else if (dialogType == 3) {
			GameScreen.dialogText = GameScreen.strings.getLine(11);
		}
        else if (dialogType == 4)
        GameScreen.dialogText = GameScreen.strings.getLine(30);
	}
	
	private static boolean drawDialog(final Graphics g) {
		// Returns true only when the dialog was actually painted. The first call after closeDialog
		// only loads the sound box image and returns false, so the dialog appears one frame later.
		if (GameScreen.dialogType == -1) {
			return false;
		}
		if (GameScreen.soundBoxImage == null) {
			GameScreen.soundBoxImage = loadImage("/box_sound.png");
			return false;
		}
		if (GameScreen.panel == null && GameScreen.dialogText != null) {
			// Height rule: n is the wrapped text height plus 10, the box is at least the image
			// height plus 10. If the image is 40 px the minimum is 50; text of 30 px gives n 40
			// and a 50 px box with a 40 px panel, while text of 200 px gives 220, capped to a 150
			// px box with a 140 px scrolling panel.
			GameScreen.dialogWidth = 200;
			final int n = GameScreen.font.wrappedHeight(GameScreen.dialogText, GameScreen.dialogWidth - 10, 0) + 10;
			GameScreen.dialogHeight = GameScreen.soundBoxImage.getHeight() + 10;
			if (n > GameScreen.dialogHeight) {
				GameScreen.dialogHeight = n + 10;
				if (GameScreen.dialogHeight > 150) {
					GameScreen.dialogHeight = 150;
				}
				GameScreen.panel = new MessagePanel(GameScreen.font, GameScreen.centerX - half(GameScreen.dialogWidth) + half(10), GameScreen.centerY - half(GameScreen.dialogHeight) + half(10), GameScreen.dialogWidth - 10, GameScreen.dialogHeight - 10, 0, 1, false, false);
			}
			else {
				GameScreen.panel = new MessagePanel(GameScreen.font, GameScreen.centerX - half(GameScreen.dialogWidth) + half(10), GameScreen.centerY - half(n) + half(10), GameScreen.dialogWidth - 10, n, 0, 1, false, false);
			}
			GameScreen.panel.append(GameScreen.dialogText, false);
			// Clearing the text keeps the panel from being rebuilt on the next frame.
			GameScreen.dialogText = null;
		}
		if (GameScreen.panel == null) {
			return false;
		}
		// The rounded box is centered, and the sound box image sits at its bottom edge.
		drawRoundBox(g, 6000929, 8433952, GameScreen.centerX - half(GameScreen.dialogWidth), GameScreen.centerY - half(GameScreen.dialogHeight), GameScreen.dialogWidth, GameScreen.dialogHeight, true);
		drawImage(g, GameScreen.soundBoxImage, GameScreen.centerX - half(GameScreen.soundBoxImage.getWidth()), GameScreen.centerY + half(GameScreen.dialogHeight) - GameScreen.soundBoxImage.getHeight(), 0);
		GameScreen.panel.paint(g);
		return true;
	}
	
	private static void handleDialogKeys(final int n) {
		if (GameScreen.dialogType == -1) {
			return;
		}
		// Mask 0x1002 is the bit keyToBits gives for key code 1 or -1 plus the KEY_NUM2 bit;
		// 0x2080 is code 2 or -2 plus KEY_NUM8. They scroll the panel in opposite directions.
		if ((n & 0x1002) > 0) {
			GameScreen.panel.scroll(1);
		}
		else if ((n & 0x2080) > 0) {
			GameScreen.panel.scroll(0);
		}
	}
	
	public static void closeDialog() {
		// The image is dropped too, so the next drawDialog loads it again and waits one frame.
		GameScreen.dialogType = -1;
		GameScreen.dialogHeight = -1;
		GameScreen.dialogText = null;
		GameScreen.soundBoxImage = null;
		if (GameScreen.panel != null) {
			GameScreen.panel.dispose();
		}
		GameScreen.panel = null;
		System.gc();
	}
	
	private static void drawLabels(final Graphics g, final String s, final String s2) {
		// Draws a left and a right label at the bottom corners in font 1, each at least 30 px
		// wide, then restores the caller's font. With font height 12 each box starts 16 px above
		// the bottom and is 32 px tall, so only its top half with rounded corners is on screen.
		final int fontIndex = GameScreen.font.fontIndex;
		GameScreen.font.selectFont(1);
		final int n = GameScreen.font.fontHeight() + 4;
		if (s != null) {
			if (!s.equals(GameScreen.lastText1)) {
				GameScreen.lastText1 = s;
				GameScreen.width1 = GameScreen.font.textWidth(s);
			}
			// Width of the left box content, never below 30; the text is centered in a box 4 px
			// wider than that.
			final int n2 = (GameScreen.width1 < 30) ? 30 : GameScreen.width1;
			drawRoundBox(g, 5542961, 10079283, 4, GameScreen.screenHeight - n, 4 + n2, n << 1, false);
			GameScreen.font.drawLine(g, s, 4 + (4 + n2 >> 1), GameScreen.screenHeight - GameScreen.font.fontHeight(), 1);
		}
		if (s2 != null) {
			if (!s2.equals(GameScreen.lastText2)) {
				GameScreen.lastText2 = s2;
				GameScreen.width2 = GameScreen.font.textWidth(s2);
			}
			final int n4 = (GameScreen.width2 < 30) ? 30 : GameScreen.width2;
			// The right box is placed so its right edge sits 4 px from the screen edge, mirroring
			// the left box.
			drawRoundBox(g, 9179668, 15213844, GameScreen.screenWidth - 4 - (4 + n4), GameScreen.screenHeight - n, 4 + n4, n << 1, false);
			GameScreen.font.drawLine(g, s2, GameScreen.screenWidth - 4 - (4 + n4 >> 1), GameScreen.screenHeight - GameScreen.font.fontHeight(), 1);
		}
		if (fontIndex != GameScreen.font.fontIndex) {
			GameScreen.font.selectFont(fontIndex);
		}
	}
	
	private static void drawLabel(final Graphics g, final String s) {
		// Single centered bottom label, sized and restored like drawLabels, with its own cached
		// width in width3.
		final int fontIndex = GameScreen.font.fontIndex;
		GameScreen.font.selectFont(1);
		final int n = GameScreen.font.fontHeight() + 4;
		if (s != null) {
			if (!s.equals(GameScreen.lastText3)) {
				GameScreen.lastText3 = s;
				GameScreen.width3 = GameScreen.font.textWidth(s);
			}
			final int n2 = (GameScreen.width3 < 30) ? 30 : GameScreen.width3;
			drawRoundBox(g, 16692745, 16768515, GameScreen.centerX - (4 + n2 >> 1), GameScreen.screenHeight - n, 4 + n2, n << 1, false);
			GameScreen.font.drawLine(g, s, GameScreen.centerX, GameScreen.screenHeight - GameScreen.font.fontHeight(), 1);
		}
		if (fontIndex != GameScreen.font.fontIndex) {
			GameScreen.font.selectFont(fontIndex);
		}
	}
	
	private void updateLoading() {
		// tryStage is asked every frame until it returns true; only then does the state switch to
		// nextState.
		final boolean tryStage = StageLoader.tryStage(GameScreen.nextState);
		// Key presses made during loading are read and thrown away so they do not act in the next
		// state.
		releaseKeys(pollKeys());
		if (GameScreen.fontPending) {
			GameScreen.fontPending = false;
			GameScreen.font.selectFont(GameScreen.pendingFont);
		}
		if (tryStage) {
			GameScreen.state = GameScreen.nextState;
		}
	}
	
	private static void paintLoading(final Graphics g) {
		// Without dirty only the progress bar rectangle is repainted, so the logo and text stay
		// from the last full paint.
		if (!GameScreen.dirty) {
			g.setClip(18, 278, 204, 19);
		}
		// When StageLoader does not need a wait for this stage, nothing is drawn and the previous
		// screen stays.
		if (StageLoader.needsWait(GameScreen.nextState)) {
			GameScreen.font.selectFont(1);

            final int h = screenHeight / 15;
            
            drawGradient(g, 13044757, 16770562, 6, h);

			/* if no background image, draw the logo */
			if (logoImage != null)
				drawImageCentered(g, logoImage, 0, 0,
						GameScreen.screenWidth,
						260);
			else {
				if (StageLoader.splash == null) {
					try {
						StageLoader.splash = loadImage("/logo.png");
					} catch (Exception e) {
					}
				}
				drawImageCentered(g, StageLoader.splash, 0, 0,
						GameScreen.screenWidth,
						GameScreen.screenHeight);
			}

			/* draw the "loading" */
			GameScreen.font.drawLine(g, GameScreen.strings.getLine(8), GameScreen.centerX, GameScreen.screenHeight - 60, 1);

			g.setColor(16777215);
			g.fillRect(18, 278, 204, 19);
			g.setColor(14360634);

			/* the progress bar */
			g.setColor(4984857);
			g.fillRect(20, 280, 200, 15);
			g.setColor(14360634);
			// The fill is clipped to the loaded share of 200 px: 45 percent gives a 90 px bar. The
			// two light stripes drawn after it stay inside the same clip.
			g.setClip(20, 280, StageLoader.progressPercent() * 200 / 100, 15);
			g.fillRect(20, 280, 200, 15);
			/* the light */
			g.setColor(16552343);
			g.fillRect(20, 282, 200, 6);
			g.setColor(16777215);
			g.fillRect(20, 284, 200, 2);

		}
		GameScreen.dirty = false;
	}
	
	private static void updateSplash() {
		// After half the splash delay the stored config is read once, which may set langIndex and
		// vibrateOn.
		if (GameScreen.loadPending && System.currentTimeMillis() - GameScreen.timeMark >= GameScreen.splashDelay >> 1) {
			persistConfig(false);
			GameScreen.loadPending = false;
		}
		if (System.currentTimeMillis() - GameScreen.timeMark >= GameScreen.splashDelay) {
			// With no stored language the strings load in language 0 and the language menu
			// follows; with a stored one its strings load and the sound dialog follows.
			// initLangOrder makes seven entries, so the first branch is taken whenever langIndex
			// is -1.
			if (GameScreen.langIndex == -1 && GameScreen.langOrder.length > 1) {
				GameScreen.langIndex = 0;
				GameScreen.strings = new StringTable("/" + langCode() + "_main.txt");
				changeState(2, true);
			}
			else {
				if (GameScreen.langIndex == -1) {
					GameScreen.langIndex = 0;
				}
				GameScreen.strings = new StringTable("/" + langCode() + "_main.txt");
				changeState(3, true);
			}
		}
	}
	
	private static void paintSplash(final Graphics g) {
		// The splash is painted only once, on the dirty frame after the state switch.
		if (!GameScreen.dirty) {
			return;
		}
		g.setColor(16777215);
		g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		drawImageCentered(g, GameScreen.splashImage, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		GameScreen.dirty = false;
	}
	
	private void updateHelp() {
		GameScreen.font.selectFont(1);
		// The first frame only builds the empty panel and chooses the page count (3 when langIndex
		// is 6, else 2), then returns.
		if (GameScreen.panel == null) {
			if (GameScreen.langIndex == 6) {
				GameScreen.helpPageCount = 3;
			}
			else {
				GameScreen.helpPageCount = 2;
			}
			GameScreen.panel = new MessagePanel(GameScreen.font, 20, 100, GameScreen.screenWidth - doubled(20), 190, 3, 1, false, false);
			GameScreen.helpPage = 0;
			return;
		}
		if (GameScreen.panel.isEmpty()) {
			switch (GameScreen.helpPage) {
				case 0: {
					GameScreen.panel.append(getText(50), false);
					break;
				}
				case 1: {
					GameScreen.panel.append(getText(51), false);
					break;
				}
			}
		}
		// pollKeysFast keeps returning a held key, so scrolling repeats every frame while the key
		// is down.
		final int n = pollKeysFast();
		if ((n & 0x1002) > 0) {
			GameScreen.panel.scroll(1);
			GameScreen.dirty = true;
		}
		else if ((n & 0x2080) > 0) {
			GameScreen.panel.scroll(0);
			GameScreen.dirty = true;
		}
		else {
			releaseKeys(n);
		}
		// Mask 0x408 is code 3 or -3 plus KEY_NUM4 and 0x820 is code 4 or -4 plus KEY_NUM6; they
		// step the page with wraparound and clear the panel so the new page's text is appended
		// next frame. Bit 0x10000 (code 7 or -7) returns to the main menu.
		if ((n & 0x408) > 0) {
			if (--GameScreen.helpPage < 0) {
				GameScreen.helpPage = GameScreen.helpPageCount - 1;
			}
			GameScreen.panel.clear();
			GameScreen.dirty = true;
		}
		else if ((n & 0x820) > 0) {
			if (++GameScreen.helpPage >= GameScreen.helpPageCount) {
				GameScreen.helpPage = 0;
			}
			GameScreen.panel.clear();
			GameScreen.dirty = true;
		}
		else if ((n & 0x10000) > 0) {
			changeState(5, true);
		}
	}
	
	private void paintHelp(final Graphics g) {
		// Nothing is drawn while a text page has no text yet; page 2 draws without the panel.
		if (GameScreen.helpPage != 2 && (GameScreen.panel == null || GameScreen.panel.isEmpty())) {
			return;
		}
		if (GameScreen.dirty) {
            final int h = screenHeight / 15;
            drawGradient(g, 13044757, 16770562, 6, h);
		}
		if (GameScreen.dirty) {
			drawImageCenteredX(g, GameScreen.logoImage, 0, GameScreen.slideY, GameScreen.screenWidth);
		}
		// Page indicator such as "1/2" in a 60 px box, with an arrow on each side that moves
		// outward and inward with wobble.
		drawBox(g, 175382, 3210312, GameScreen.centerX - 30, 80, 30 + 30, GameScreen.font.fontHeight(), false);
		drawImageTransform(g, GameScreen.pageArrowImage, GameScreen.centerX - 15 - 2 - GameScreen.pageArrowImage.getWidth() - GameScreen.wobble, 83, Sprite.TRANS_ROT270, 0);
		drawImageTransform(g, GameScreen.pageArrowImage, GameScreen.centerX + 15 + 2 + GameScreen.wobble, 83, Sprite.TRANS_ROT90, 0);
		GameScreen.font.drawLine(g, new StringBuffer().append(GameScreen.helpPage + 1).append("/").append(GameScreen.helpPageCount).toString(), GameScreen.centerX, 80, 1);
		GameScreen.font.selectFont(1);
		if (GameScreen.dirty) {
			if (GameScreen.helpPage != 2) {
				GameScreen.panel.paint(g);
			}
			else {
				paintHelpOptions(g);
			}
			drawLabels(g, null, GameScreen.strings.getLine(14));
		}
		GameScreen.dirty = false;
		updateWobble();
	}
	
	private void paintHelpOptions(final Graphics g) {
		// Each row shows optionImage under one transform and its text 5 px to the right of the
		// image. With an image 20 px tall the rows sit 40 px apart, starting two font heights
		// below y 100.
		final int arrowWidth = GameScreen.optionImage.getWidth();
		final int textX = 60 + arrowWidth + 5;
		int y = 100;
		GameScreen.font.drawLine(g, getText(52), GameScreen.centerX, 100, 1);
		y += doubled(GameScreen.font.fontHeight());
		drawImageTransform(g, GameScreen.optionImage, 62, y, Sprite.TRANS_ROT270, 0);
		GameScreen.font.drawLine(g, getText(53), textX, y, 0);
		y += GameScreen.optionImage.getHeight() + 20;
		drawImageTransform(g, GameScreen.optionImage, 62, y, Sprite.TRANS_ROT90, 0);
		GameScreen.font.drawLine(g, getText(54), textX, y, 0);
		y += GameScreen.optionImage.getHeight() + 20;
		drawImageTransform(g, GameScreen.optionImage, 58, y, Sprite.TRANS_MIRROR, 0);
		GameScreen.font.drawLine(g, getText(55), textX, y, 0);
		y += GameScreen.optionImage.getHeight() + 20;
		drawImageTransform(g, GameScreen.optionImage, 58, y, Sprite.TRANS_ROT180, 0);
		GameScreen.font.drawLine(g, getText(56), textX, y, 0);
		y += GameScreen.optionImage.getHeight() + 20;
		GameScreen.font.drawWrapped(g, getText(57), GameScreen.centerX, y, 1, GameScreen.screenWidth - 20, 0);
	}
	
	private void updateLanguageMenu() {
		// The first frame only selects menu 0 and returns, so keys are read from the second frame
		// on.
		if (GameScreen.menu.menuId == -1) {
			GameScreen.menu.setMenu(0);
			return;
		}
		final int pollKeys = pollKeys();
		if ((pollKeys & 0x1002) > 0) {
			GameScreen.menu.move(0);
		}
		else if ((pollKeys & 0x2080) > 0) {
			GameScreen.menu.move(1);
		}
		else if ((pollKeys & 0xC010) > 0) {
			applyLanguage();
			changeState(3, true);
		}
	}
	
	private void applyLanguage() {
		// The menu index is stored as langIndex, which works because langOrder is the identity
		// order; the strings are reloaded, the menu labels rebuilt and the config written.
		GameScreen.langIndex = GameScreen.menu.selected;
		GameScreen.strings = new StringTable("/" + langCode() + "_main.txt");
		GameScreen.menu.refreshLabels();
		persistConfig(true);
	}
	
	private static void paintLanguageMenu(final Graphics g) {
		// Nothing is drawn until updateLanguageMenu has set the menu.
		if (GameScreen.menu.menuId == -1) {
			return;
		}
		drawImage(g, GameScreen.background, 0, 0, 0);
		GameScreen.menu.draw(g, GameScreen.centerX, 80, 1, 40, 0, 0, 1);
	}
	
	private void updateDialog() {
		final int n = pollKeys();
		// Dialog 3 is opened on the first frame; later frames let the keys scroll it.
		if (GameScreen.dialogType == -1) {
			openDialog(3);
		}
		else {
			handleDialogKeys(n);
		}
		// Bit 0x8000 (code 6 or -6) turns music on and asks updateIntro to start it; bit 0x10000
		// (code 7 or -7) turns it off. Both continue to the intro.
		if ((n & 0x8000) > 0) {
			GameScreen.musicOn = true;
			changeState(4, true);
			GameScreen.startMusic = true;
		}
		else if ((n & 0x10000) > 0) {
			GameScreen.musicOn = false;
			changeState(4, true);
		}
	}
	
	private void paintDialog(final Graphics g) {
		if (!GameScreen.dirty) {
			return;
		}
		drawImage(g, GameScreen.background, 0, 0, 0);
		final boolean drawDialog = drawDialog(g);
		drawLabels(g, GameScreen.strings.getLine(9), GameScreen.strings.getLine(10));
		// Repainting continues every frame until drawDialog has drawn the dialog, then stops.
		GameScreen.dirty = !drawDialog;
	}
	
	private static void updateIntro() {
		final int pollKeys = pollKeys();
		// Track 0 starts once, only when the sound dialog chose music.
		if (GameScreen.startMusic) {
			GameScreen.music.play((byte)0, false);
			GameScreen.startMusic = false;
		}
		// Mask 0x4010 is code 5 or -5 plus KEY_NUM5.
		if ((pollKeys & 0x4010) > 0) {
			changeState(5, true);
		}
	}
	
	private void paintIntro(final Graphics g) {
		// Drawn every frame so the blinking prompt keeps changing.
		drawImage(g, GameScreen.background, 0, 0, 0);
		drawImageCenteredX(g, GameScreen.logoImage, 0, 20, GameScreen.screenWidth);
		drawImageCenteredX(g, GameScreen.bannerImage, 0, 80, GameScreen.screenWidth);
		GameScreen.font.drawBlinking(g, new StringBuffer().append(getText(48)).append(" 5").toString(), GameScreen.centerX, GameScreen.screenHeight - doubled(GameScreen.font.fontHeight()), 1);
	}
	
	private void updateMenuScreen() {
		if (GameScreen.menu.menuId == -1) {
			// First frame: set the main menu and start the logo just above the screen so it slides
			// in.
			GameScreen.menu.setMenu(1);
			if (GameScreen.logoImage != null) {
				GameScreen.slideY = -GameScreen.logoImage.getHeight();
			}
			return;
		}
		// The logo moves 4 px per frame until it rests at y 12; a 40 px logo starts at -40 and
		// arrives after 13 frames.
		if (GameScreen.slideY < 12) {
			GameScreen.slideY += 4;
		}
		else {
			GameScreen.slideY = 12;
		}
		if (GameScreen.reinitPending) {
			initBuilding();
		}
		// Called every frame with true, while toggleMusic and updateIntro call it with other
		// flags.
		GameScreen.music.play((byte)0, true);
		/* wait for pressing keys */
		final int pollKeys = pollKeys();
		// While a dialog is open the direction keys scroll it instead of moving the menu.
		if ((pollKeys & 0x1002) > 0) {
			if (GameScreen.dialogType != -1) {
				GameScreen.panel.scroll(1);
			}
			else {
				GameScreen.menu.move(0);
			}
		}
		else if ((pollKeys & 0x2080) > 0) {
			if (GameScreen.dialogType != -1) {
				GameScreen.panel.scroll(0);
			}
			else {
				GameScreen.menu.move(1);
			}
		}
		else if ((pollKeys & 0xC010) > 0) {
			if (GameScreen.dialogType != -1) {
				// Confirm in dialog 0 ends the game, in dialog 2 opens the address, and in dialog
				// 4 clears all progress; dialogs 1 and 3 ignore it.
				switch (GameScreen.dialogType) {
					case 0: {
						changeState(6, true);
						break;
					}
					case 2: {
						openWebsite();
						break;
					}
					case 4: {
						/* reset all progress */
						closeDialog();
						// Progress reset: every best score becomes -1 and is saved, then only
						// level 1 stays unlocked.
						GameScreen.bestScores = new int[LookupTables.allTables.length];
						GameScreen.unlocked = new int[LookupTables.allTables.length];
						for (int i = 0; i < GameScreen.bestScores.length; ++i) {
							GameScreen.bestScores[i] = -1;
						}
						persistGameplay(true);
						GameScreen.unlocked = new int[LookupTables.allTables.length];
						GameScreen.unlocked[0] = 1;
						return;
					}
				}
			}
			else {
				switch (GameScreen.menu.menuId) {
					case 0: {
						applyLanguage();
						GameScreen.menu.setMenu(1);
						break;
					}
					case 1: {
						handleStartMenu();
						break;
					}
					case 2: {
						handleSettingsMenu();
						break;
					}
					case 4: {
						handleHelpMenu();
						break;
					}
				}
			}
		}
		else if ((pollKeys & 0x10000) > 0) {
			// Back closes dialogs 0, 2 and 4; dialog 1 also returns to menu 4 first.
			if (GameScreen.dialogType != -1) {
				switch (GameScreen.dialogType) {
					case 0:
					case 2:
					case 4: {
						closeDialog();
						break;
					}
					case 1: {
						GameScreen.menu.setMenu(4);
						closeDialog();
						break;
					}
				}
			}
			else {
				handleBackKey();
			}
		}
	}
	
	private void handleStartMenu() {
		// Acts on the item id of the selected entry: 17 opens the level grid with levelIndex -1,
		// 20 opens menu 2, 21 opens menu 4 and 22 opens dialog 0.
		switch (GameScreen.menu.itemIds[GameScreen.menu.selected]) {
			case 17: {
				GameScreen.levelIndex = -1;
				changeState(9, true);
				break;
			}
			case 20: {
				GameScreen.menu.setMenu(2);
				break;
			}
			case 21: {
				GameScreen.menu.setMenu(4);
				break;
			}
			case 22: {
				openDialog(0);
				break;
			}
		}
	}
	
	private static void toggleMusic(final boolean b) {
		// Turning music off resets the player; turning it on restarts track 0 only when the flag
		// is true, which the in-game menu passes as false. The labels are rebuilt so the entry
		// shows the new setting.
		if (GameScreen.musicOn) {
			GameScreen.musicOn = false;
			MusicPlayer.reset();
		}
		else {
			GameScreen.musicOn = true;
			if (b) {
				GameScreen.music.play((byte)0, true);
			}
		}
		GameScreen.menu.refreshLabels();
	}
	
	private static void toggleVibrate() {
		// Because vibrate checks the new setting, the 200 ms buzz happens only when vibration has
		// just been switched on.
		GameScreen.vibrateOn = !GameScreen.vibrateOn;
		if (GameScreen.vibrateOn) {
			vibrate(200);
		}
		GameScreen.menu.refreshLabels();
	}
	
	private void handleSettingsMenu() {
		// Item ids 40 toggle music, 41 open the language menu, 42 toggle vibration and 43 open the
		// reset dialog 4.
		switch (GameScreen.menu.itemIds[GameScreen.menu.selected]) {
			case 40: {
				toggleMusic(true);
				break;
			}
			case 41: {
				GameScreen.menu.setMenu(0);
				break;
			}
			case 42: {
				toggleVibrate();
				break;
			}
			case 43: {
				openDialog(4);
				break;
			}
		}
	}
	
	private void handleHelpMenu() {
		// Item ids 31 open the help state 8, 32 open dialog 1 and 33 open dialog 2.
		switch (GameScreen.menu.itemIds[GameScreen.menu.selected]) {
			case 31: {
				changeState(8, true);
				break;
			}
			case 32: {
				openDialog(1);
				break;
			}
			case 33: {
				openDialog(2);
				break;
			}
		}
	}
	
	private void handleBackKey() {
		// Menus 0, 2 and 4 go back to the main menu; back on the main menu opens dialog 0, whose
		// confirm ends the game.
		switch (GameScreen.menu.menuId) {
			case 4:
			case 2:
			case 0: {
				GameScreen.menu.setMenu(1);
				break;
			}
			case 1: {
				openDialog(0);
				break;
			}
		}
	}
	
	private static void openWebsite() {
		try {
			// On success the game ends through state 6; any exception is swallowed and the dialog
			// stays open.
			FirExit_MIDlet.firexitMidlet.platformRequest("http://wap.portal.example");
			changeState(6, true);
		}
		catch (Exception ex) {}
	}
	
	private void paintMenuScreen(final Graphics g) {
		if (GameScreen.menu.menuId == -1) {
			return;
		}
		boolean drawMenu = true;
		// When the dialog is painted the menu scene is not redrawn and the dialog sits on the last
		// full frame; on the dialog's first frame drawDialog returns false and the scene is drawn.
		if (GameScreen.dialogType != -1) {
			drawMenu = !drawDialog(g);
		}
		if (drawMenu) {
			drawGradient(g, 2379677, 11652607, 12, GameScreen.screenHeight / 15);
			drawBuilding(g, 20, 80);
			drawImageCenteredX(g, GameScreen.logoImage, 0, GameScreen.slideY, GameScreen.screenWidth);
		}
		if (GameScreen.dialogType != 0 && GameScreen.dialogType != 4) {
			if (GameScreen.dialogType == 2) {
				drawLabels(g, GameScreen.strings.getLine(13), GameScreen.strings.getLine(14));
				return;
			}
			if (GameScreen.menu.menuId != 1) {
				drawLabels(g, null, GameScreen.strings.getLine(14));
				return;
			}
			drawLabels(g, GameScreen.strings.getLine(13), GameScreen.strings.getLine(23));
			return;
		}
		drawLabels(g, GameScreen.strings.getLine(9), GameScreen.strings.getLine(10));
	}
	
	private static void updateLevelGrid() {
		// A missing board is built and the method returns, so after each level change one frame
		// shows the loading text.
		if (GameScreen.board == null) {
			createBoard(GameScreen.levelIndex);
			return;
		}
		boolean b = false;
		final int pollKeys = pollKeys();
		// Mask 0x408 steps one level down and 0x820 one up, both wrapping between 1 and the number
		// of level tables.
		if ((pollKeys & 0x408) > 0) {
			if (GameScreen.levelIndex > 1) {
				--GameScreen.levelIndex;
			}
			else {
				GameScreen.levelIndex = LookupTables.allTables.length;
			}
			b = true;
		}
		else if ((pollKeys & 0x820) > 0) {
			if (GameScreen.levelIndex < LookupTables.allTables.length) {
				++GameScreen.levelIndex;
			}
			else {
				GameScreen.levelIndex = 1;
			}
			b = true;
		}
		else if ((pollKeys & 0x1002) > 0) {
			if (GameScreen.levelIndex < LookupTables.allTables.length) {
				GameScreen.levelIndex += 5;
				while (GameScreen.levelIndex % 5 > 0) {
					--GameScreen.levelIndex;
				}
				if (GameScreen.levelIndex > LookupTables.allTables.length) {
					GameScreen.levelIndex = LookupTables.allTables.length;
				}
				b = true;
			}
		}
		else if ((pollKeys & 0x2080) > 0) {
			// Jumps back to a multiple of 5 or to 1: 7 goes to 5, 12 goes to 10, 3 goes to 1. The
			// board is rebuilt even when levelIndex is already 1.
			if (GameScreen.levelIndex > 1) {
				GameScreen.levelIndex -= 5;
				if (GameScreen.levelIndex < 1) {
					GameScreen.levelIndex = 1;
				}
				else {
					while (GameScreen.levelIndex % 5 > 0) {
						++GameScreen.levelIndex;
					}
				}
			}
			b = true;
		}
		else if ((pollKeys & 0xC010) > 0) {
			// Confirm starts play only on an unlocked level; levelIndex is 1-based, unlocked is
			// 0-based.
			if (GameScreen.unlocked[GameScreen.levelIndex - 1] > 0) {
				changeState(7, true);
			}
		}
		else if ((pollKeys & 0x10000) > 0) {
			changeState(5, true);
		}
		if (b) {
			// Board images are released before the reference is dropped, and the next frame
			// creates the board of the new level.
			GameScreen.board.unloadImages();
			GameScreen.board = null;
			GameScreen.dirty = true;
		}
	}
	
	private void paintLevelGrid(final Graphics g) {
		// Preview with 25 px cells, centered horizontally with its top at y 55.
		final int n = 25 * GameBoard.getBoardWidth();
		final int n2 = 25 * GameBoard.getBoardHeight();
		final int n3 = GameScreen.centerX - half(n);
		final int n4 = 55;
		final int length = GameScreen.bluePalette.length;
		final boolean b = GameScreen.unlocked[GameScreen.levelIndex - 1] > 0;
		if (!GameScreen.dirty) {
			// On partial redraws only the board band is repainted: 55 px from the top, widened by
			// the blink frame, which is 5 rings from bluePalette.
			g.setClip(0, n4 - length, GameScreen.screenWidth, n2 + doubled(length));
		}
		GameScreen.font.selectFont(0);
		drawImage(g, GameScreen.background, 0, 0, 0);
		GameScreen.font.drawLine(g, new StringBuffer().append(getText(32)).append(" ").append(GameScreen.levelIndex).toString(), GameScreen.centerX, 20, 1);
		if (GameScreen.board == null) {
			// While the board is being rebuilt only the title, a loading line and the back label
			// are drawn.
			GameScreen.font.drawLine(g, GameScreen.strings.getLine(8), GameScreen.centerX, n4 + half(n2) - GameScreen.font.halfFontHeight(), 1);
			drawLabels(g, null, getText(14));
			return ;
		}
		drawBoardGrid(g, n3, n4, n, n2, 25, length);
		// The arrow toward a lower level appears only above level 1, toward a higher one only
		// below the last level.
		drawArrows(g, (GameScreen.levelIndex > 1) ? GameScreen.arrowImage : null, (GameScreen.levelIndex < LookupTables.allTables.length) ? GameScreen.arrowImage : null, GameScreen.centerX, n4 + half(n2) - half(GameScreen.arrowImage.getHeight()), n);
		if (!b) {
			GameScreen.font.drawLine(g, GameScreen.strings.getLine(36), GameScreen.centerX, n4 + half(n2) - GameScreen.font.halfFontHeight(), 1);
		}
		GameScreen.font.selectFont(1);
		GameScreen.font.drawWrapped(g, new StringBuffer().append(getText(33)).append(" ").append(GameScreen.board.moves).toString(), GameScreen.centerX, 220, 1, GameScreen.screenWidth - 20, 0);
		if (GameScreen.board != null && GameScreen.board.bestScore != -1) {
			GameScreen.font.selectFont(0);
			GameScreen.font.drawLine(g, new StringBuffer().append(getText(35)).append(" ").append(GameScreen.board.bestScore).toString(), GameScreen.centerX, 260, 1);
		}
		// The left confirm label appears only when the level is unlocked.
		drawLabels(g, b ? getText(18) : null, getText(14));
		GameScreen.dirty = false;
	}
	
	private void updateGame() {
		// Keys are polled even while the banner runs, so presses during it are consumed and lost.
		final int pollKeys = pollKeys();
		if (GameScreen.transitioning) {
			return;
		}
		// Bit 0x10000 toggles the in-game menu only while no piece is held. Closing it refreshes
		// fonts and unloads font 0; opening it selects the first entry.
		if ((pollKeys & 0x10000) > 0 && GameScreen.heldPiece == -1) {
			GameScreen.menuOpen = !GameScreen.menuOpen;
			GameScreen.dirty = true;
			if (!GameScreen.menuOpen) {
				GameScreen.font.refreshFonts();
				GameScreen.font.unloadFont(0);
			}
			else {
				GameScreen.menu.selected = 0;
			}
		}
		if (GameScreen.menuOpen) {
			handleGameMenu(pollKeys);
		}
		else {
			handleGameInput(pollKeys);
		}
	}
	
	private static void handleGameInput(final int n) {
		// With no piece held the direction keys move the cursor and wrap at the board edges; a
		// wrap returns at once.
		if (GameScreen.heldPiece == -1) {
			GameScreen.prevRect = null;
			if ((n & 0x1002) > 0) {
				if (--GameScreen.cursor[1] < 0) {
					GameScreen.cursor[1] = GameBoard.boardSize[1] - 1;
					return;
				}
			}
			else if ((n & 0x2080) > 0) {
				if (++GameScreen.cursor[1] >= GameBoard.boardSize[1]) {
					GameScreen.cursor[1] = 0;
					return;
				}
			}
			else if ((n & 0x408) > 0) {
				if (--GameScreen.cursor[0] < 0) {
					GameScreen.cursor[0] = GameBoard.boardSize[0] - 1;
					return;
				}
			}
			else if ((n & 0x820) > 0) {
				if (++GameScreen.cursor[0] >= GameBoard.boardSize[0]) {
					GameScreen.cursor[0] = 0;
					return;
				}
			}
			else if ((n & 0xC010) > 0 && GameScreen.board.getGridCell(GameScreen.cursor[0], GameScreen.cursor[1]) != -1) {
				GameScreen.heldPiece = GameScreen.board.getGridCell(GameScreen.cursor[0], GameScreen.cursor[1]);
			}
		}
		else {
			// A slide animation runs before input is read. While carMoving, the offset moves 4 px
			// up per frame from the -4 set by beginMove: -8, -12 up to -36, eight steps, and then
			// the crash sound plays once.
			if (Car.slidingCar != -1) {
				if (GameScreen.carMoving) {
					if (abs(Car.slideOffset[1]) < 34) {
						Car.slideOffset[1] -= 4;
					}
					else if (!GameScreen.crashSoundPlayed) {
						GameScreen.music.play((byte)2, false);
						GameScreen.crashSoundPlayed = true;
					}
				}
				else if (Car.slideOffset[0] > 0) {
					// The drag offset eases back toward zero on one axis at a time, by 1 +
					// |offset/2| per frame. A positive 20 goes 9, 4, 1, 0. A negative -20 goes -9,
					// -3, 0, because >> rounds toward minus infinity. When both axes reach 0,
					// slidingCar is cleared.
					Car.slideOffset[0] -= 1 + abs(Car.slideOffset[0] >> 1);
				}
				else if (Car.slideOffset[0] < 0) {
					Car.slideOffset[0] += 1 + abs(Car.slideOffset[0] >> 1);
				}
				else if (Car.slideOffset[1] > 0) {
					Car.slideOffset[1] -= 1 + abs(Car.slideOffset[1] >> 1);
				}
				else if (Car.slideOffset[1] < 0) {
					Car.slideOffset[1] += 1 + abs(Car.slideOffset[1] >> 1);
				}
				else if (Car.slideOffset[0] == 0 && Car.slideOffset[1] == 0) {
					Car.slidingCar = -1;
				}
			}
			// Once the exit animation has started no piece moves. movePiece gets directions 0 to 3
			// for the four key masks, and the cursor follows the piece only when the move
			// succeeds.
			if (!GameScreen.carMoving) {
				if ((n & 0x1002) > 0) {
					if (GameScreen.board.movePiece(GameScreen.heldPiece, 0)) {
						--GameScreen.cursor[1];
					}
				}
				else if ((n & 0x2080) > 0) {
					if (GameScreen.board.movePiece(GameScreen.heldPiece, 1)) {
						++GameScreen.cursor[1];
					}
				}
				else if ((n & 0x408) > 0) {
					if (GameScreen.board.movePiece(GameScreen.heldPiece, 2)) {
						--GameScreen.cursor[0];
					}
				}
				else if ((n & 0x820) > 0) {
					if (GameScreen.board.movePiece(GameScreen.heldPiece, 3)) {
						++GameScreen.cursor[0];
					}
				}
				else if ((n & 0xC010) > 0 && Car.slidingCar == -1) {
					GameScreen.heldPiece = -1;
					GameScreen.prevRect = null;
				}
			}
		}
	}
	
	private void handleGameMenu(final int n) {
		if ((n & 0x1002) > 0) {
			GameScreen.menu.move(0);
			GameScreen.dirty = true;
		}
		else if ((n & 0x2080) > 0) {
			GameScreen.menu.move(1);
			GameScreen.dirty = true;
		}
		else if ((n & 0xC010) > 0) {
			// Item ids 40 toggle music without restarting it, 42 toggle vibration, 50 restart the
			// level, 51 open the level grid and 52 return to the main menu.
			switch (GameScreen.menu.itemIds[GameScreen.menu.selected]) {
				case 40: {
					toggleMusic(false);
					break;
				}
				case 42: {
					toggleVibrate();
					break;
				}
				case 50: {
					startLevel();
					break;
				}
				case 51: {
					changeState(9, true);
					break;
				}
				case 52: {
					changeState(5, true);
					break;
				}
			}
		}
	}
	
	private void paintGame(final Graphics g) {
		// Play uses 34 px cells with the board top at y 60; the highlight rectangles are allocated
		// again after startLevel sets needInit.
		if (GameScreen.needInit || GameScreen.curRect == null) {
			GameScreen.curRect = new int[4];
			GameScreen.prevRect = new int[4];
			GameScreen.needInit = false;
		}
		final int n = 34 * GameBoard.getBoardWidth();
		final int n2 = 34 * GameBoard.getBoardHeight();
		final int n3 = GameScreen.centerX - half(n);
		final int n4 = 60;
		// Without dirty only the top 54 px are repainted, which holds the street and tile strip
		// above the board.
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.dirty ? GameScreen.screenHeight : 54);
		// The returned color is the last gradient band, reused for the bottom bar so the bar
		// matches the background below the board.
		final int drawGradient = drawGradient(g, 16762629, 59403, 5, GameScreen.screenHeight / 15);
		drawBoard(g, n3, n4, n, n2, 34, 5);
		// During the banner only background and board are drawn; dirty is cleared so
		// paintTransition can control repainting.
		if (GameScreen.transitioning) {
			GameScreen.dirty = false;
			return;
		}
		if (!GameScreen.dirty) {
			g.setClip(0, 279, GameScreen.screenWidth, GameScreen.screenHeight - 279);
		}
		GameScreen.font.drawLine(g, new StringBuffer().append(getText(33)).append(GameScreen.board.moves).toString(), GameScreen.centerX, 279, 1);
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.dirty ? GameScreen.screenHeight : 54);
		if (GameScreen.carMoving) {
			// The triangle's tip points at the center of the column of piece 0, 50 px from the
			// top.
			drawTriangles(g, n3 + GameScreen.board.getPiece(0).position[0] * 34 + half(34), 50);
		}
		paintScore(g);
		// The bottom bar is one font height plus 5 px tall and is cleared before the labels.
		final int n6 = GameScreen.font.fontHeight() + 4 + 1;
		g.setColor(drawGradient);
		if (!GameScreen.dirty) {
			g.setClip(0, GameScreen.screenHeight - n6, GameScreen.screenWidth, n6);
		}
		g.fillRect(0, GameScreen.screenHeight - n6, GameScreen.screenWidth, n6);
		if (!GameScreen.carMoving) {
			if (GameScreen.heldPiece == -1) {
				// The left label appears only when the cursor is on a piece; the right label
				// depends on the in-game menu. While a piece is held one centered label replaces
				// both.
				drawLabels(g, (GameScreen.board.getGridCell(GameScreen.cursor[0], GameScreen.cursor[1]) != -1 && GameScreen.heldPiece == -1) ? getText(41) : null, GameScreen.menuOpen ? getText(17) : getText(12));
			}
			else {
				drawLabel(g, getText(40));
			}
		}
		// Ends with dirty set, so the next frame of play repaints fully.
		GameScreen.dirty = true;
	}
	
	private void paintGameMenu(final Graphics g) {
		// Without dirty only the old highlight band is repainted, 1 px larger than the band itself
		// so its outline is erased.
		if (GameScreen.dirty) {
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		}
		else {
			g.setClip(0, GameScreen.menuY - 4 - GameScreen.wobble - 1, GameScreen.screenWidth, GameScreen.font.fontHeight() + doubled(4 + GameScreen.wobble + 1));
		}
		final int h = screenHeight / 15;
        drawGradient(g, 13044757, 16770562, 6, h);
		// The band's height follows wobble: with font height 12 and wobble 3 it is 12 + 2 * (4 +
		// 3) = 26 px.
		g.setClip(0, GameScreen.menuY - 4 - GameScreen.wobble, GameScreen.screenWidth, GameScreen.font.fontHeight() + doubled(4 + GameScreen.wobble));
		g.setColor(4157614);
		g.fillRect(0, GameScreen.menuY - 4 - GameScreen.wobble, GameScreen.screenWidth, GameScreen.font.fontHeight() + doubled(4 + GameScreen.wobble));
		drawTileRow(g, GameScreen.menuY);
		g.setColor(0);
		g.drawRect(-1, GameScreen.menuY - 4 - GameScreen.wobble, GameScreen.screenWidth + 2, GameScreen.font.fontHeight() + doubled(4 + GameScreen.wobble) - 1);
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		// The menu is drawn with the full clip, and its return value places the band on the next
		// frame.
		GameScreen.menuY = GameScreen.menu.draw(g, GameScreen.centerX, 40, 1, 40, -1, 1, 1);
		drawLabels(g, null, getText(17));
		GameScreen.dirty = true;
	}
	
	private void paintTransition(final Graphics g) {
		if (!GameScreen.transitioning) {
			return;
		}
		// -GameScreen.centerX >> 1 parses as (-centerX) >> 1, which is -60 for this screen. Once
		// the text is left of it the band shrinks 10 px per frame from 80, and at 0 the banner
		// ends with a full repaint.
		if (GameScreen.transitionX < -GameScreen.centerX >> 1) {
			if (GameScreen.bandHeight <= 0) {
				GameScreen.transitioning = false;
				GameScreen.dirty = true;
				return;
			}
			GameScreen.bandHeight -= 10;
			GameScreen.dirty = true;
		}
		/* the text starts at the right edge */
		if (GameScreen.transitionX == GameScreen.screenWidth) {
			GameScreen.bannerStart = System.currentTimeMillis();
			GameScreen.bandHeight = 80;
			GameScreen.music.play((byte)3, false);
		}
		// The text enters at 15 px per frame and snaps to centerX: from 240 it arrives after 8
		// frames. After 1500 ms it moves 5 px off center, and from then on 15 px per frame; from
		// 115 it passes -60 after 12 more frames.
		if (GameScreen.transitionX > GameScreen.centerX) {
			GameScreen.transitionX -= 15;
			if (GameScreen.transitionX < GameScreen.centerX) {
				GameScreen.transitionX = GameScreen.centerX;
			}
		}
		else if (GameScreen.transitionX == GameScreen.centerX) {
			if (System.currentTimeMillis() - GameScreen.bannerStart > 1500L) {
				GameScreen.transitionX -= 5;
			}
		}
		else {
			GameScreen.transitionX -= 15;
		}
		// Three stacked bands centered vertically: the outer one, one inset 2 px and one inset 8
		// px; inner bands are drawn only while tall enough.
		int n = GameScreen.centerY - half(GameScreen.bandHeight);
		g.setClip(0, n, GameScreen.screenWidth, GameScreen.bandHeight);
		g.setColor(16777215);
		g.fillRect(0, n, GameScreen.screenWidth, GameScreen.bandHeight);
		g.setColor(10878976);
		if (GameScreen.bandHeight > 4) {
			g.fillRect(0, n + 2, GameScreen.screenWidth, GameScreen.bandHeight - 4);
		}
		g.setColor(16711680);
		if (GameScreen.bandHeight > 16) {
			g.fillRect(0, n + 8, GameScreen.screenWidth, GameScreen.bandHeight - 16);
		}
		// The text is drawn only at full height, so it disappears as soon as the band starts
		// shrinking.
		if (GameScreen.bandHeight == 80) {
			GameScreen.font.drawLine(g, getText(47), GameScreen.transitionX, n + half(80) - GameScreen.font.fontHeight(), 1);
		}
	}
	
	private void paintScore(final Graphics g) {
		// The highlight grows scoreAnim to 4, is then cleared, and scoreAnim shrinks back to 0
		// over the next frames.
		if (GameScreen.scoreHighlight) {
			if (GameScreen.scoreAnim < 4) {
				++GameScreen.scoreAnim;
			}
			else {
				GameScreen.scoreHighlight = false;
			}
		}
		else if (GameScreen.scoreAnim > 0) {
			--GameScreen.scoreAnim;
		}
		GameScreen.font.selectFont(1);
		// While the box is changing size the clip covers its current extent.
		if (GameScreen.scoreDirty || GameScreen.scoreAnim > 0) {
			g.setClip(5 - GameScreen.scoreAnim, 5 - GameScreen.scoreAnim, doubled(30) + 60 + doubled(GameScreen.scoreAnim), GameScreen.font.fontHeight() + doubled(GameScreen.scoreAnim));
		}
		// During the highlight one color pair is used when the move count is at most board.moves
		// and another when it is above; otherwise a fixed pair. The box is 120 px wide plus twice
		// scoreAnim.
		drawRoundBox(g, GameScreen.scoreHighlight ? ((GameScreen.score <= GameScreen.board.moves) ? 2993206 : 8588049) : 4980967, GameScreen.scoreHighlight ? ((GameScreen.score <= GameScreen.board.moves) ? 1434915 : 16711680) : 7962344, 5 - GameScreen.scoreAnim, 5 - GameScreen.scoreAnim, doubled(30) + 60 + doubled(GameScreen.scoreAnim), GameScreen.font.fontHeight() + doubled(GameScreen.scoreAnim), false);
		GameScreen.font.drawLine(g, new StringBuffer().append(getText(44)).append(" ").append(GameScreen.score).toString(), 5 + half(doubled(30) + 60), 5, 1);
		// scoreDirty is cleared only once the box is back to its resting size.
		if (GameScreen.scoreAnim == 0) {
			GameScreen.scoreDirty = false;
		}
	}
	
	private void paintEnding(final Graphics g) {
		if (!GameScreen.ending) {
			g.setColor(2950018);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			final int length = GameScreen.greenPalette.length;
			drawBlink(g, -length, 50 - length, GameScreen.screenWidth + doubled(length), GameScreen.background.getHeight() + doubled(length) - 1, GameScreen.greenPalette);
			g.setClip(0, 50, GameScreen.screenWidth, GameScreen.background.getHeight());
			drawGradient(g, 2379677, 11652607, 12, GameScreen.screenHeight / 15);
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			drawImageCenteredX(g, GameScreen.background, 0, 50, GameScreen.screenWidth);
			GameScreen.font.selectFont(1);
			GameScreen.font.drawLine(g, getText(42), GameScreen.centerX, 10, 1);
			GameScreen.font.drawWrapped(g, getText(43), GameScreen.centerX, 10 + GameScreen.font.fontHeight(), 1, GameScreen.screenWidth - 4, 0);
			GameScreen.font.selectFont(0);
			GameScreen.font.drawLine(g, new StringBuffer().append(getText(44)).append(" ").append(GameScreen.score).toString(), GameScreen.centerX, 260, 1);
			if (GameScreen.newLevelUnlocked) {
				GameScreen.font.selectFont(1);
				GameScreen.font.drawWrapped(g, new StringBuffer().append(getText(32)).append(" ").append(GameScreen.levelIndex + 1).append(" ").append(getText(49)).toString(), GameScreen.centerX, 260 + GameScreen.font.fontHeight(), 1, GameScreen.screenWidth - 4, 0);
			}
			drawLabels(g, getText(17), null);
			return;
		}
		// Game-complete screen: black, with the logo sliding down 5 px per frame from its current
		// slideY; the three closing lines and the label appear only once it reaches 30.
		GameScreen.font.selectFont(1);
		g.setColor(0);
		g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		if (GameScreen.slideY < 30) {
			GameScreen.slideY += 5;
		}
		else {
			GameScreen.font.drawLine(g, getText(42), GameScreen.centerX, 90, 1);
			final int line2Y = 90 + GameScreen.font.fontHeight();
			GameScreen.font.drawLine(g, getText(45), GameScreen.centerX, line2Y, 1);
			final int line3Y = line2Y + GameScreen.font.fontHeight();
			GameScreen.font.drawLine(g, getText(46), GameScreen.centerX, line3Y, 1);
			drawLabels(g, getText(17), null);
		}
		drawImageCenteredX(g, GameScreen.logoImage, 0, GameScreen.slideY, GameScreen.screenWidth);
	}
	
	private static void updateEnding() {
		// Runs once per level end: plays track 1, then unlocks the next level if it was locked.
		// levelIndex is 1-based, so unlocked[levelIndex] is the following level.
		if (GameScreen.levelCleared) {
			GameScreen.music.play((byte)1, false);
			GameScreen.levelCleared = false;
			if (GameScreen.levelIndex < GameScreen.unlocked.length && GameScreen.unlocked[GameScreen.levelIndex] == 0) {
				GameScreen.newLevelUnlocked = true;
				GameScreen.unlocked[GameScreen.levelIndex] = 1;
			}
			else if (GameScreen.levelIndex == LookupTables.allTables.length && GameScreen.bestScores[GameScreen.levelIndex - 1] == -1) {
				GameScreen.gameWon = true;
			}
		}
		final int pollKeys = pollKeys();
		if (GameScreen.ending) {
			if ((pollKeys & 0xC010) > 0) {
				changeState(5, true);
			}
		}
		else if ((pollKeys & 0xC010) > 0) {
			// The best score is replaced when none exists or when this run used fewer moves; -1
			// means no score.
			if (GameScreen.bestScores[GameScreen.levelIndex - 1] == -1 || GameScreen.score < GameScreen.bestScores[GameScreen.levelIndex - 1]) {
				GameScreen.bestScores[GameScreen.levelIndex - 1] = GameScreen.score;
			}
			// Scores are written to storage only on a run that unlocked a level.
			if (GameScreen.newLevelUnlocked) {
				persistGameplay(true);
			}
			// After winning, the background and font 0 are freed, the logo is loaded into
			// logoImage, and the state stays at 10 with ending set.
			if (GameScreen.gameWon) {
				GameScreen.gameWon = false;
				GameScreen.ending = true;
				GameScreen.background = null;
				GameScreen.font.unloadFont(0);
				System.gc();
				GameScreen.logoImage = loadImage("/logo.png");
			}
			else {
				changeState(9, true);
			}
		}
	}
	
	private void drawBoard(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		// Parameters are board x, board y, width, height, cell size and frame thickness. Without
		// dirty the drawing is limited to the union of the old and new highlight rectangles.
		if (!GameScreen.dirty) {
			setBoardClip(g);
		}
		g.setColor(8750469);
		// The frame extends frame thickness plus 1 px beyond the board on every side.
		g.fillRect(n - n6 - 1, n2 - n6 - 1, n3 + doubled(n6) + 2, n4 + doubled(n6) + 2);
		g.setColor(16777215);
		g.fillRect(n, n2, n3, n4);
		g.setColor(10974067);
		for (int i = n; i <= n3 + n; i += n5) {
			g.drawLine(i, n2, i, n4 + n2);
		}
		for (int j = n2; j <= n4 + n2; j += n5) {
			g.drawLine(n, j, n3 + n, j);
		}
		// Street and tile strip lie above the board, so without dirty the clip covers only the
		// rows above the board's top.
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.dirty ? GameScreen.screenHeight : n2);
		drawStreet(g, n + GameScreen.board.getPiece(0).position[0] * n5 + 1, n2 - GameBoard.streetImage.getHeight());
		final int n7 = n + GameScreen.board.getPiece(0).position[0] * n5 + 1;
		drawTileStrip(g, n7);
		if (!GameScreen.dirty) {
			setBoardClip(g);
		}
		int n8 = Sprite.TRANS_NONE;
		// n8 is the transform for drawRegion. It is declared outside the loop, so a direction
		// other than 1, 2, 4 or 8 reuses the previous piece's value.
		for (int k = 0; k < GameScreen.board.getPieceCount(); ++k) {
			// Directions 1, 2, 4 and 8 map to no rotation, 180, 270 and 90 degrees.
			switch (GameScreen.board.getPiece(k).direction) {
				case 1: {
					n8 = Sprite.TRANS_NONE;
					break;
				}
				case 2: {
					n8 = Sprite.TRANS_ROT180;
					break;
				}
				case 4: {
					n8 = Sprite.TRANS_ROT270;
					break;
				}
				case 8: {
					n8 = Sprite.TRANS_ROT90;
					break;
				}
			}
			// Each piece is drawn at its cell position, plus the slide offset when it is the piece
			// being animated.
			drawImageTransform(g, Car.images[Car.imageSlots[k][1]], n + n5 * GameScreen.board.getPiece(k).position[0] + ((Car.slidingCar == k) ? Car.slideOffset[0] : 0), n2 + n5 * GameScreen.board.getPiece(k).position[1] + ((Car.slidingCar == k) ? Car.slideOffset[1] : 0), n8, 0);
		}
		// While the car leaves or the banner runs no cursor highlight is drawn.
		if (GameScreen.carMoving || GameScreen.transitioning) {
			return;
		}
		
		final int length = GameScreen.redPalette.length;
		final int gridCell = GameScreen.board.getGridCell(GameScreen.cursor[0], GameScreen.cursor[1]);
		int n9 = n + GameScreen.cursor[0] * n5;
		int n10 = n2 + GameScreen.cursor[1] * n5;
		int n11 = n5;
		int n12 = n5;
		int n13 = 0;
		int n14 = 0;
		int n15 = 0;
		int n16 = 0;
		// By default the highlight rectangle is the cursor cell; on a piece it becomes the piece
		// bounds plus frame thickness and 2 px on each side.
		GameScreen.curRect[0] = n9;
		GameScreen.curRect[1] = n10;
		GameScreen.curRect[2] = n11;
		GameScreen.curRect[3] = n12;
		if (gridCell != -1) {
			n13 = n + GameScreen.board.getPiece(gridCell).position[0] * n5 + ((Car.slidingCar == gridCell) ? Car.slideOffset[0] : 0);
			n14 = n2 + GameScreen.board.getPiece(gridCell).position[1] * n5 + ((Car.slidingCar == gridCell) ? Car.slideOffset[1] : 0);
			n15 = GameScreen.board.getPiece(gridCell).getWidth() * n5;
			n16 = GameScreen.board.getPiece(gridCell).getHeight() * n5;
			GameScreen.curRect[0] = n + GameScreen.board.getPiece(gridCell).position[0] * n5 - length - 2;
			GameScreen.curRect[1] = n2 + GameScreen.board.getPiece(gridCell).position[1] * n5 - length - 2;
			GameScreen.curRect[2] = n15 + doubled(length) + 4;
			GameScreen.curRect[3] = n16 + doubled(length) + 4;
		}
		if (GameScreen.heldPiece == -1) {
			if (!GameScreen.dirty) {
				setBoardClip(g);
			}
			// Empty cell: a red frame inset by the palette length, so with 5 rings and 34 px cells
			// it starts 5 px in and is 24 px wide. Occupied cell: a lime frame inset twice as far
			// plus a blue frame around the whole piece.
			if (GameScreen.board.isEmptyCell(GameScreen.cursor[0], GameScreen.cursor[1])) {
				drawBlink(g, n9 + length, n10 + length, n5 - doubled(length), n5 - doubled(length), GameScreen.redPalette);
			}
			else {
				drawBlink(g, n9 + doubled(length), n10 + doubled(length), n5 - doubled(doubled(length)), n5 - doubled(doubled(length)), GameScreen.limePalette);
				drawBlink(g, n13 - length, n14 - length, n15 + doubled(length), n16 + doubled(length), GameScreen.bluePalette);
			}
		}
		else {
			// A held piece gets a green frame, and once no slide runs, arrows on each free end
			// along the piece's axis.
			drawBlink(g, n13 - length, n14 - length, n15 + doubled(length), n16 + doubled(length), GameScreen.greenPalette);
			if (Car.slidingCar == -1) {
				final int[] position = GameScreen.board.getPiece(gridCell).position;
				// Directions 1 and 2 move along y, so the arrows go above and below the piece and
				// the highlight rectangle grows by one arrow height at each end; other directions
				// use x.
				if ((GameScreen.board.getPiece(gridCell).direction & 0x3) > 0) {
					GameScreen.curRect[1] -= GameBoard.arrowImage.getHeight();
					GameScreen.curRect[3] += doubled(GameBoard.arrowImage.getHeight());
					// An arrow appears only if the next cell beyond that end is inside the board
					// and empty.
					if (position[1] > 0 && GameScreen.board.getGridCell(position[0], position[1] - 1) == -1) {
						drawImageTransform(g, GameBoard.arrowImage, n13 + half(n5) - half(GameBoard.arrowImage.getWidth()), n14 - GameBoard.arrowImage.getHeight() - GameScreen.wobble, 0, 0);
					}
					if (position[1] + GameScreen.board.getPiece(gridCell).length < GameBoard.boardSize[1] && GameScreen.board.getGridCell(position[0], position[1] + GameScreen.board.getPiece(gridCell).length) == -1) {
						drawImageTransform(g, GameBoard.arrowImage, n13 + half(n5) - half(GameBoard.arrowImage.getWidth()), n14 + n16 + GameScreen.wobble, Sprite.TRANS_ROT180, 0);
					}
				}
				else {
					GameScreen.curRect[0] -= GameBoard.arrowImage.getHeight();
					GameScreen.curRect[2] += doubled(GameBoard.arrowImage.getHeight());
					if (position[0] > 0 && GameScreen.board.getGridCell(position[0] - 1, position[1]) == -1) {
						drawImageTransform(g, GameBoard.arrowImage, n13 - GameBoard.arrowImage.getHeight() - GameScreen.wobble, n14 + half(n5) - half(GameBoard.arrowImage.getWidth()), Sprite.TRANS_ROT270, 0);
					}
					if (position[0] + GameScreen.board.getPiece(gridCell).length < GameBoard.boardSize[0] && GameScreen.board.getGridCell(position[0] + GameScreen.board.getPiece(gridCell).length, position[1]) == -1) {
						drawImageTransform(g, GameBoard.arrowImage, n13 + n15 + GameScreen.wobble, n14 + half(n5) - half(GameBoard.arrowImage.getWidth()), Sprite.TRANS_ROT90, 0);
					}
				}
			}
		}
		// wobble advances here as well, so every caller that runs in the same frame adds one step.
		updateWobble();
	}
	
	private static void drawStreet(final Graphics g, final int n, final int n2) {
		g.setColor(11711154);
		drawImage(g, GameBoard.streetImage, n, n2, 0);
		// The exit overlay bobs with wobble, 3 px lower than the street tile.
		drawImage(g, GameBoard.exitImage, n, n2 + GameScreen.wobble + 3, 0);
		int n3 = n2;
		// Repeats the street upward until the screen top is covered: with a 20 px tile starting at
		// y 40, copies go to 20, 0 and -20.
		while (n3 + GameBoard.streetImage.getHeight() > 0) {
			n3 -= GameBoard.streetImage.getHeight();
			drawImage(g, GameBoard.streetImage, n, n3, 0);
		}
	}
	
	/* tiles on both sides of the street; the second sheet row is used once the triangles have passed */
	private static void drawTileStrip(final Graphics g, final int x) {
		// Rows of tiles on both sides of the street column starting at x, each spot a stack of
		// three 34 px tiles offset up and sideways. A random sheet column is picked per spot, and
		// the second sheet row is used where the triangles' base has already passed.
		final int n = 80 - GameScreen.tileSheet.getHeight();
		// The left side walks from one tile left of the street toward the screen edge in 31 px
		// steps while the tile still reaches the screen.
		for (int n2 = x - 34; n2 + 34 > 0; n2 -= 31) {
			final int n3 = randomRange(0, 2) * 34;
			final int n5 = (GameScreen.triangles != null && GameScreen.triangles[0][0] > n2) ? 34 : 0;
			g.drawRegion(GameScreen.tileSheet, n3, n5, 34, 34, Sprite.TRANS_NONE, n2 + 10, n - 34, 0);
			g.drawRegion(GameScreen.tileSheet, n3, n5, 34, 34, Sprite.TRANS_NONE, n2 + 5, n - half(34), 0);
			g.drawRegion(GameScreen.tileSheet, n3, n5, 34, 34, Sprite.TRANS_NONE, n2, n, 0);
		}
		// The right side starts past the street image and walks right to the screen edge.
		for (int n9 = x + GameBoard.streetImage.getWidth(); n9 < GameScreen.screenWidth; n9 += 31) {
			final int n6 = randomRange(0, 2) * 34;
			final int n8 = (GameScreen.triangles != null && GameScreen.triangles[0][0] > n9) ? 34 : 0;
			g.drawRegion(GameScreen.tileSheet, n6, n8, 34, 34, Sprite.TRANS_NONE, n9 - 10, n - 34, 0);
			g.drawRegion(GameScreen.tileSheet, n6, n8, 34, 34, Sprite.TRANS_NONE, n9 - 5, n - half(34), 0);
			g.drawRegion(GameScreen.tileSheet, n6, n8, 34, 34, Sprite.TRANS_NONE, n9, n, 0);
		}
	}
	
	/**
	 * Level-grid preview: the blinking frame, grid lines in the color the frame left set, and each
	 * piece as a rounded box with 1 px gap. Locked levels draw every piece but piece 0 in one
	 * fixed color.
	 */
	private static void drawBoardGrid(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		// Frame color: greyPalette when locked, redPalette when there is no positive best score,
		// greenPalette when the best equals board.moves, otherwise bluePalette.
		drawBlink(g, n - n6, n2 - n6, n3 + doubled(n6), n4 + doubled(n6), GameScreen.unlocked[GameScreen.levelIndex - 1] > 0 ? ((GameScreen.bestScores[GameScreen.levelIndex - 1] > 0) ? ((GameScreen.bestScores[GameScreen.levelIndex - 1] == GameScreen.board.moves) ? GameScreen.greenPalette : GameScreen.bluePalette) : GameScreen.redPalette) : GameScreen.greyPalette);
		for (int i = n; i <= n3 + n; i += n5) {
			g.drawLine(i, n2, i, n4 + n2);
		}
		for (int j = n2; j <= n4 + n2; j += n5) {
			g.drawLine(n, j, n3 + n, j);
		}
		for (int k = 0; k < GameScreen.board.getPieceCount(); ++k) {
			int color = GameScreen.board.getPiece(k).getColor();
			if (k != 0) {
				color = ((GameScreen.unlocked[GameScreen.levelIndex - 1] > 0) ? color : 15592941);
			}
			final int[][] cells = GameScreen.board.getPiece(k).getCells();
			int n7 = n5;
			int n8 = n5;
			int n9 = cells[0][0];
			int n10 = cells[0][1];
			// The box spans the piece's cell count along its axis: directions 1 and 2 make it
			// tall, the others wide.
			if ((GameScreen.board.getPiece(k).direction & 0x3) > 0) {
				n8 = n5 * cells.length;
			}
			else {
				n7 = n5 * cells.length;
			}
			// For directions 2 and 8 the first cell is at the far end, so the start moves back by
			// length - 1: direction 2, length 3, first cell y 4 starts the box at y 2.
			if ((GameScreen.board.getPiece(k).direction & 0x2) > 0) {
				n10 -= cells.length - 1;
			}
			else if ((GameScreen.board.getPiece(k).direction & 0x8) > 0) {
				n9 -= cells.length - 1;
			}
			drawRoundBox(g, 0, color, n + n9 * n5 + 1, n2 + n10 * n5 + 1, n7 - 1, n8 - 1, false);
		}
	}
	
	/**
	 * Written by requestFont and applied by updateLoading on its next frame.
	 */
	private static boolean fontPending = false;
	private static int pendingFont = 0;

	private static void setBoardClip(final Graphics g) {
		// With neither rectangle set the current clip is kept.
		final int[] unionDirtyRect = unionDirtyRect();
		if (unionDirtyRect == null) {
			return;
		}
		g.setClip(unionDirtyRect[0], unionDirtyRect[1], unionDirtyRect[2], unionDirtyRect[3]);
	}
	
	private static int[] unionDirtyRect() {
		// Bounding box of both rectangles: cur (10,10,20,20) and prev (25,5,20,20) give
		// (10,5,35,25). When only one is set that field array itself is returned, so callers must
		// not change it.
		final boolean rect = isRect(GameScreen.prevRect);
		final boolean rect2 = isRect(GameScreen.curRect);
		if (rect && !rect2) {
			return GameScreen.prevRect;
		}
		if (!rect && rect2) {
			return GameScreen.curRect;
		}
		if (!rect && !rect2) {
			return null;
		}
		final int[] array = new int[4];
		array[0] = ((GameScreen.curRect[0] < GameScreen.prevRect[0]) ? GameScreen.curRect[0] : GameScreen.prevRect[0]);
		array[1] = ((GameScreen.curRect[1] < GameScreen.prevRect[1]) ? GameScreen.curRect[1] : GameScreen.prevRect[1]);
		array[2] = ((GameScreen.curRect[0] + GameScreen.curRect[2] > GameScreen.prevRect[0] + GameScreen.prevRect[2]) ? (GameScreen.curRect[0] + GameScreen.curRect[2]) : (GameScreen.prevRect[0] + GameScreen.prevRect[2])) - array[0];
		array[3] = ((GameScreen.curRect[1] + GameScreen.curRect[3] > GameScreen.prevRect[1] + GameScreen.prevRect[3]) ? (GameScreen.curRect[1] + GameScreen.curRect[3]) : (GameScreen.prevRect[1] + GameScreen.prevRect[3])) - array[1];
		return array;
	}
	
	private static boolean isRect(final int[] array) {
		// Only a non-null array of exactly four ints counts as a rectangle.
		if (array == null || array.length != 4) {
			return false;
		}
		return true;
	}
	
	public static void saveDirtyRect() {
		// Copies the current highlight into a new prevRect and extends the copy by one cell toward
		// the sign of the slide offset, checking x before y.
		GameScreen.prevRect = new int[4];
		GameScreen.prevRect[0] = GameScreen.curRect[0];
		GameScreen.prevRect[1] = GameScreen.curRect[1];
		GameScreen.prevRect[2] = GameScreen.curRect[2];
		GameScreen.prevRect[3] = GameScreen.curRect[3];
		if (Car.slideOffset[0] > 0) {
			GameScreen.prevRect[2] += 36;
		}
		else if (Car.slideOffset[0] < 0) {
			GameScreen.prevRect[0] -= 34;
		}
		else if (Car.slideOffset[1] > 0) {
			GameScreen.prevRect[3] += 36;
		}
		else if (Car.slideOffset[1] < 0) {
			GameScreen.prevRect[1] -= 34;
		}
	}
	
	public static void beginMove() {
		// Starts the exit animation of piece 0 with a first 4 px step upward; counts one move and
		// starts the score highlight.
		Car.slideOffset[1] = -4;
		Car.slidingCar = 0;
		GameScreen.carMoving = true;
		++GameScreen.score;
		GameScreen.scoreDirty = true;
		GameScreen.scoreHighlight = true;
		// The highlight rectangle is moved to the top and made 68 px taller, two cells, and
		// prevRect is dropped so the clip covers the area the car leaves through.
		GameScreen.curRect[3] += 68;
		GameScreen.curRect[1] = 0;
		GameScreen.prevRect = null;
	}
	
	public static void pickLevel() {
		// Chooses the first level without a best score; when every level has one it falls back to
		// level 1.
		GameScreen.levelIndex = -1;
		if (GameScreen.unlocked == null) {
			initUnlocks();
		}
		for (int i = 0; i < GameScreen.unlocked.length; ++i) {
			if (GameScreen.bestScores[i] == -1) {
				GameScreen.levelIndex = i + 1;
				return;
			}
		}
		GameScreen.levelIndex = 1;
	}
	
	public static void initUnlocks() {
		// Reads scores from storage when none are loaded, otherwise writes the loaded ones.
		if (GameScreen.bestScores == null) {
			persistGameplay(false);
		}
		else {
			persistGameplay(true);
		}
		if (GameScreen.unlocked == null) {
			GameScreen.unlocked = new int[LookupTables.allTables.length];
		}
		// Level 1 is always unlocked, and each level with a best score above 0 unlocks itself and
		// the next: bests {5,-1,-1} give {1,1,0}.
		GameScreen.unlocked[0] = 1;
		for (int i = 0; i < LookupTables.allTables.length; ++i) {
			if (GameScreen.bestScores[i] > 0) {
				GameScreen.unlocked[i] = 1;
				if (i + 1 < LookupTables.allTables.length) {
					GameScreen.unlocked[i + 1] = 1;
				}
			}
		}
	}
	
	private static void startLevel() {
		// The board is rebuilt from the level table and each piece is told to retreat before play.
		createBoard(GameScreen.levelIndex);
		for (int i = 0; i < GameScreen.board.getPieceCount(); ++i) {
			GameScreen.board.getPiece(i).retreat();
		}
		GameScreen.menuOpen = false;
		GameScreen.carMoving = false;
		GameScreen.crashSoundPlayed = false;
		GameScreen.cursor = new int[2];
		// needInit makes paintGame allocate fresh highlight rectangles; transitionX at the right
		// edge starts the level banner.
		GameScreen.needInit = true;
		GameScreen.scoreHighlight = false;
		GameScreen.heldPiece = -1;
		GameScreen.score = 0;
		GameScreen.transitioning = true;
		GameScreen.transitionX = GameScreen.screenWidth;
		GameScreen.dirty = true;
		GameScreen.scoreDirty = true;
	}
	
	private static String getText(final int n) {
		return GameScreen.strings.getLine(n);
	}
	
	private static void drawImageTransform(final Graphics g, final Image image, final int x, final int y, final int transform, final int anchor) {
		// A null image is replaced by a filled 20 by 20 square at the target point.
		if (image == null) {
			drawMissingImage(g, x, y);
			return;
		}
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}
	
	public static void drawImage(final Graphics g, final Image image, final int x, final int y, final int anchor) {
		if (image == null) {
			drawMissingImage(g, x, y);
			return;
		}
		drawImageTransform(g, image, x, y, Sprite.TRANS_NONE, anchor);
	}
	
	private static void drawImageCentered(final Graphics g, final Image image, final int x, final int y, final int width, final int height) {
		if (image == null) {
			drawMissingImage(g, x, y);
			return;
		}
		// Centers inside the given box: a 100 px image in 240 px lands at x offset 70.
		drawImage(g, image, x + (half(width) - (image.getWidth() >> 1)), y + (half(height) - (image.getHeight() >> 1)), 0);
	}
	
	private static void drawImageCenteredX(final Graphics g, final Image image, final int x, final int y, final int width) {
		if (image == null) {
			drawMissingImage(g, x, y);
			return;
		}
		drawImage(g, image, x + (half(width) - (image.getWidth() >> 1)), y, 0);
	}
	
	private static void drawMissingImage(final Graphics g, final int x, final int y) {
		g.setColor(16711680);
		g.fillRect(x, y, 20, 20);
	}
	
	private static void drawBox(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final boolean b) {
		// Optional shadow 2 px down and right, then a 1 px border in the first color around a fill
		// in the second.
		if (b) {
			g.setColor(7240587);
			g.fillRect(n3 + 2, n4 + 2, n5, n6);
		}
		g.setColor(n);
		g.fillRect(n3, n4, n5, n6);
		g.setColor(n2);
		g.fillRect(n3 + 1, n4 + 1, n5 - 2, n6 - 2);
	}
	
	private static void drawRoundBox(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final boolean b) {
		// The outer shape grows 1 px and the inner shrinks 1 px, giving a 2 px border; the
		// optional shadow is offset 2 px.
		if (b) {
			g.setColor(3684408);
			g.fillRoundRect(n3 + 2, n4 + 2, n5, n6, 15, 15);
		}
		g.setColor(n);
		g.fillRoundRect(n3 - 1, n4 - 1, n5 + 2, n6 + 2, 15, 15);
		g.setColor(n2);
		g.fillRoundRect(n3 + 1, n4 + 1, n5 - 2, n6 - 2, 15, 15);
	}
	
	private static void drawBlink(final Graphics g, final int n, final int n2, final int n3, final int n4, final int[] array) {
		// Every 100 ms since timeMark the ring offset advances one step.
		if (System.currentTimeMillis() - GameScreen.timeMark > 100L) {
			GameScreen.timeMark = System.currentTimeMillis();
			++GameScreen.frameIndex;
			if (GameScreen.frameIndex >= array.length) {
				GameScreen.frameIndex = 0;
			}
		}
		// One rectangle per palette entry, each 1 px further in; the offset also advances per
		// ring, and a full pass returns it to where it started. With 5 entries and offset 0 the
		// outer ring takes entry 1 and the inner ring entry 0. Entries of -1 leave a gap.
		for (int i = 0; i < array.length; ++i) {
			++GameScreen.frameIndex;
			if (GameScreen.frameIndex >= array.length) {
				GameScreen.frameIndex = 0;
			}
			if (array[GameScreen.frameIndex] != -1) {
				g.setColor(array[GameScreen.frameIndex]);
				g.drawRect(n + i, n2 + i, n3 - 2 * i, n4 - 2 * i);
			}
		}
	}
	
	public static void updateWobble() {
		// Triangle wave between -wobbleMax and +wobbleMax; the call that reverses direction keeps
		// the value, so the sequence from 0 runs 1, 2, 3, 3, 2 down to -3, -3, -2.
		if (GameScreen.wobbleUp) {
			if (GameScreen.wobble < GameScreen.wobbleMax) {
				++GameScreen.wobble;
			}
			else {
				GameScreen.wobbleUp = false;
			}
		}
		else if (GameScreen.wobble > -GameScreen.wobbleMax) {
			--GameScreen.wobble;
		}
		else {
			GameScreen.wobbleUp = true;
		}
	}
	
	/**
	 * Each call advances wobble once. The right arrow is the left image mirrored.
	 */
	private static void drawArrows(final Graphics g, final Image image, final Image image2, final int n, final int n2, final int n3) {
		// The left arrow moves left and the right arrow right as wobble grows, so they pulse
		// outward and inward.
		updateWobble();
		if (image != null) {
			drawImage(g, image, n - half(n3) - image.getWidth() - GameScreen.wobble - 1, n2, 0);
		}
		if (image2 != null) {
			drawImageTransform(g, image2, n + half(n3) + GameScreen.wobble, n2, Sprite.TRANS_MIRROR, 0);
		}
	}
	
	public static Image loadImage(final String s) {
		// Only an IOException is turned into null; drawing helpers show a placeholder for the
		// null.
		try {
			return Image.createImage(s);
		}
		catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	private static void updateKeyState() {
		// When a key is already current and the new mask contains a direction bit, the earlier
		// mask is kept in repeatKeys; then the current mask becomes the pending presses.
		// lastKeyTime restarts only when no earlier key is kept.
		if (GameScreen.currentKeys != 0 && ((GameScreen.pressedKeys & 0x408) > 0 || (GameScreen.pressedKeys & 0x1002) > 0 || (GameScreen.pressedKeys & 0x820) > 0 || (GameScreen.pressedKeys & 0x2080) > 0)) {
			GameScreen.repeatKeys = GameScreen.currentKeys;
		}
		else {
			GameScreen.repeatKeys = 0;
		}
		GameScreen.currentKeys = 0;
		GameScreen.currentKeys |= GameScreen.pressedKeys;
		if (GameScreen.repeatKeys == 0) {
			GameScreen.lastKeyTime = System.currentTimeMillis();
		}
	}
	
	private static void releaseKeys(final int n) {
		// With nothing kept for repeat, a release clears the current mask.
		if (GameScreen.repeatKeys == 0) {
			GameScreen.currentKeys = 0;
			return;
		}
		// Releasing a direction key restores the kept mask when the released bits are part of the
		// current mask, and drops it otherwise.
		if ((n & 0x408) > 0 || (n & 0x1002) > 0 || (n & 0x820) > 0 || (n & 0x2080) > 0) {
			if ((n & GameScreen.currentKeys) <= 0) {
				GameScreen.repeatKeys = 0;
				return;
			}
			GameScreen.currentKeys = GameScreen.repeatKeys;
		}
		GameScreen.repeatKeys = 0;
	}
	
	private static int keyToBits(final int n, final boolean b) {
		// Keys are matched by absolute code, so a negative device code maps like its positive
		// value. With true one bit is returned; with false the 24-bit complement, for 6 that is
		// 32768 and 16744447. Unknown codes give 0.
		if (abs(n) == 6) {
			return b ? 32768 : 16744447;
		}
		if (abs(n) == 7) {
			return b ? 65536 : 16711679;
		}
		switch (abs(n)) {
			case 5: {
				return b ? 16384 : 16760831;
			}
			case 2: {
				return b ? 8192 : 16769023;
			}
			case 1: {
				return b ? 4096 : 16773119;
			}
			case 4: {
				return b ? 2048 : 16775167;
			}
			case 3: {
				return b ? 1024 : 16776191;
			}
			// The digit keys map to bits 1 to 256 for 1 to 9 and 512 for 0; codes 1 to 7 use 4096,
			// 8192, 1024, 2048, 16384, 32768 and 65536.
			case Canvas.KEY_NUM0: {
				return b ? 512 : 16776703;
			}
			case Canvas.KEY_NUM1: {
				return b ? 1 : 16777214;
			}
			case Canvas.KEY_NUM2: {
				return b ? 2 : 16777213;
			}
			case Canvas.KEY_NUM3: {
				return b ? 4 : 16777211;
			}
			case Canvas.KEY_NUM4: {
				return b ? 8 : 16777207;
			}
			case Canvas.KEY_NUM5: {
				return b ? 16 : 16777199;
			}
			case Canvas.KEY_NUM6: {
				return b ? 32 : 16777183;
			}
			case Canvas.KEY_NUM7: {
				return b ? 64 : 16777151;
			}
			case Canvas.KEY_NUM8: {
				return b ? 128 : 16777087;
			}
			case Canvas.KEY_NUM9: {
				return b ? 256 : 16776959;
			}
		}
		return 0;
	}
	
	private static int takePressed() {
		// Returns everything pressed since the last call and keeps only the bits still in heldKeys
		// for the next call.
		final int pressedKeys = GameScreen.pressedKeys;
		GameScreen.pressedKeys &= GameScreen.heldKeys;
		return pressedKeys;
	}
	
	private static int pollKeysFast() {
		final int takePressed = takePressed();
		// The current mask is returned every frame, so a held key keeps acting; lastKeyTime is
		// refreshed only when the pending presses equal the current mask.
		if ((GameScreen.currentKeys == 0 || (System.currentTimeMillis() - GameScreen.lastKeyTime <= 400L)) && GameScreen.currentKeys == takePressed) {
			GameScreen.lastKeyTime = System.currentTimeMillis();
		}
		return GameScreen.currentKeys;
	}
	
	private static int pollKeys() {
		int takePressed = takePressed();
		// When two consecutive polls less than 800 ms apart give the same mask, the second yields
		// 0. The 0 is then stored, so a third identical press goes through.
		if (GameScreen.lastPolled == takePressed && System.currentTimeMillis() - GameScreen.lastPollTime < 800L) {
			takePressed = 0;
		}
		GameScreen.lastPolled = takePressed;
		GameScreen.lastPollTime = System.currentTimeMillis();
		return takePressed;
	}
	
	private static boolean persistConfig(final boolean b) {
		RecordStore open = null;
		RecordEnumeration enumerateRecords = null;
		try {
			// The record holds two bytes: langIndex, and 1 or 0 for vibration.
			final byte[] array = new byte[2];
			open = RecordStore.openRecordStore("Firexit_Config", true);
			enumerateRecords = open.enumerateRecords(null, null, false);
			// Writing updates the first record or adds one to an empty store.
			if (b) {
				array[0] = (byte)GameScreen.langIndex;
				array[1] = (byte)(GameScreen.vibrateOn ? 1 : 0);
				if (enumerateRecords.hasNextElement()) {
					open.setRecord(enumerateRecords.nextRecordId(), array, 0, array.length);
				}
				else {
					open.addRecord(array, 0, array.length);
				}
				return true;
			}
			// Reading takes the first record; any failure, such as an empty store, closes the
			// store and writes the current values as defaults, after which the method returns
			// false.
			try {
				final byte[] record = open.getRecord(enumerateRecords.nextRecordId());
				GameScreen.langIndex = record[0];
				GameScreen.vibrateOn = (record[1] != 0);
				return true;
			}
			catch (Exception ex) {
				enumerateRecords.reset();
				if (enumerateRecords != null) {
					enumerateRecords.destroy();
					enumerateRecords = null;
				}
				if (open != null) {
					try {
						open.closeRecordStore();
					}
					catch (RecordStoreException ex2) {}
					open = null;
				}
				persistConfig(true);
            }
		}
		catch (RecordStoreException ex4) {
            return false;
		}
		finally {
			// The finally block closes the enumeration and store on every path, including the
			// early returns.
			if (enumerateRecords != null) {
				enumerateRecords.destroy();
			}
			if (open != null) {
				try {
					open.closeRecordStore();
				}
				catch (RecordStoreException ex5) {}
			}
			System.gc();
		}
        return false;
	}
	
	private static boolean persistGameplay(final boolean b) {
		RecordStore open = null;
		RecordEnumeration enumerateRecords = null;
		try {
			// One byte per level; missing scores are first filled with -1 so a write always has
			// values.
			final byte[] array = new byte[LookupTables.allTables.length];
			if (GameScreen.bestScores == null) {
				GameScreen.bestScores = new int[array.length];
				for (int i = 0; i < GameScreen.bestScores.length; ++i) {
					GameScreen.bestScores[i] = -1;
				}
			}
			open = RecordStore.openRecordStore("Firexit_Gameplay", true);
			enumerateRecords = open.enumerateRecords(null, null, false);
			if (b) {
				// Each best score is stored as one signed byte.
				for (int j = 0; j < GameScreen.bestScores.length; ++j) {
					array[j] = (byte)GameScreen.bestScores[j];
				}
				if (enumerateRecords.hasNextElement()) {
					open.setRecord(enumerateRecords.nextRecordId(), array, 0, array.length);
				}
				else {
					open.addRecord(array, 0, array.length);
				}
				return true;
			}
			// Before reading, every score is reset to -1, so a record shorter than the level count
			// leaves the remaining levels unscored.
			GameScreen.bestScores = new int[LookupTables.allTables.length];
			for (int k = 0; k < GameScreen.bestScores.length; ++k) {
				GameScreen.bestScores[k] = -1;
			}
			try {
				final byte[] record = open.getRecord(enumerateRecords.nextRecordId());
				for (int l = 0; l < record.length; ++l) {
					GameScreen.bestScores[l] = record[l];
				}
				return true;
			}
			catch (Exception ex) {
				enumerateRecords.reset();
				if (enumerateRecords != null) {
					enumerateRecords.destroy();
					enumerateRecords = null;
				}
				if (open != null) {
					try {
						open.closeRecordStore();
					}
					catch (RecordStoreException ex2) {}
					open = null;
				}
				persistGameplay(true);
            }
		}
		catch (RecordStoreException ex4) {
            return false;
		}
		finally {
			if (enumerateRecords != null) {
				enumerateRecords.destroy();
			}
			if (open != null) {
				try {
					open.closeRecordStore();
				}
				catch (RecordStoreException ex5) {}
			}
			System.gc();
		}
        return false;
	}
	
	public static void createBoard(final int n) {
		// n is 1-based, so level n uses table n - 1 and best score n - 1.
		GameScreen.board = new GameBoard(GameScreen.levelIndex, LookupTables.allTables[n - 1][0][0], GameScreen.bestScores[n - 1], LookupTables.allTables[n - 1]);
	}
	
	private static int buildingWidth() {
		// Wall tiles overlap by 6 px: five 40 px walls make a building 170 px wide.
		return GameScreen.columns * GameScreen.wallImage.getWidth() - GameScreen.columns * 6;
	}
	
	private static int buildingHeight() {
		return GameScreen.wallImage.getHeight() * GameScreen.rows;
	}
	
	public static void loadBuildingImages() {
		// Loads only the images not yet present, so repeated calls are cheap.
		if (GameScreen.pipeImage == null) {
			GameScreen.pipeImage = loadImage("/pipe.png");
		}
		if (GameScreen.wallImage == null) {
			GameScreen.wallImage = loadImage("/wall.png");
		}
		if (GameScreen.windowImage == null) {
			GameScreen.windowImage = loadImage("/window.png");
		}
		if (GameScreen.selectorImage == null) {
			GameScreen.selectorImage = loadImage("/selector.png");
		}
		if (GameScreen.smokeImages == null) {
			GameScreen.smokeImages = new Image[3];
		}
		if (GameScreen.smokeImages[0] == null) {
			GameScreen.smokeImages[0] = loadImage("/smokeBack.png");
		}
		if (GameScreen.smokeImages[1] == null) {
			GameScreen.smokeImages[1] = loadImage("/smokeMidle.png");
		}
		if (GameScreen.smokeImages[2] == null) {
			GameScreen.smokeImages[2] = loadImage("/smokeFront.png");
		}
	}
	
	public static void unloadBuildingImages() {
		// Dropping the images also zeroes the building size, so a later initBuilding must run
		// before drawing.
		GameScreen.pipeImage = null;
		GameScreen.wallImage = null;
		GameScreen.windowImage = null;
		GameScreen.selectorImage = null;
		GameScreen.columns = 0;
		GameScreen.rows = 0;
		GameScreen.smokeImages = null;
	}
	
	private static void initBuilding() {
		loadBuildingImages();
		// At least five columns; one floor per visible menu entry plus one.
		GameScreen.columns = 5;
		GameScreen.rows = GameScreen.menu.visibleCount + 1;
		int n = 0;
		// Widest label width plus the label count, plus 17 px of margin, decides the width;
		// columns are added until the building fits.
		for (int i = 0; i < GameScreen.menu.itemIds.length; ++i) {
			final int n2 = GameScreen.font.textWidth(GameScreen.menu.labels[i]) + GameScreen.menu.labels.length;
			if (n < n2) {
				n = n2;
			}
		}
		while (buildingWidth() < n + 15 + 2) {
			++GameScreen.columns;
		}
		// Smoke layers are set up once: random x offsets up to centerX, y at centerY, +40 and +80,
		// and speeds 1, 2 and 3 px per frame.
		if (GameScreen.smokeLayers == null) {
			GameScreen.smokeLayers = new int[3][4];
			GameScreen.smokeLayers[0][0] = randomRange(0, GameScreen.centerX);
			GameScreen.smokeLayers[1][0] = randomRange(0, GameScreen.centerX);
			GameScreen.smokeLayers[2][0] = randomRange(0, GameScreen.centerX);
			GameScreen.smokeLayers[0][1] = GameScreen.centerY;
			GameScreen.smokeLayers[1][1] = GameScreen.centerY + 40;
			GameScreen.smokeLayers[2][1] = GameScreen.centerY + 80;
			GameScreen.smokeLayers[0][2] = 1;
			GameScreen.smokeLayers[1][2] = 2;
			GameScreen.smokeLayers[2][2] = 3;
			GameScreen.smokeLayers[0][3] = 12897505;
			GameScreen.smokeLayers[1][3] = 10725552;
			GameScreen.smokeLayers[2][3] = 8686223;
		}
		GameScreen.reinitPending = false;
	}
	
	private static void drawBuilding(final Graphics g, final int n, final int n2) {
		// Nothing is drawn while the building layout is being rebuilt.
		if (GameScreen.reinitPending) {
			return;
		}
		if (!GameScreen.ending) {
			drawSmoke(g, 0);
			drawTileRow(g, GameScreen.smokeLayers[1][1] + GameScreen.smokeImages[1].getHeight() - 34);
			drawSmoke(g, 1);
		}
		int n3 = n2;
		// The building top moves down so its bottom never ends above the screen bottom: 200 px of
		// floors from y 80 would end at 280, so it starts at 120.
		if (n3 + buildingHeight() < GameScreen.screenHeight) {
			n3 = GameScreen.screenHeight - buildingHeight();
		}
		drawImage(g, GameScreen.pipeImage, n + half(buildingWidth()) - GameScreen.pipeImage.getWidth(), n3 - GameScreen.pipeImage.getHeight(), 0);
		g.setColor(11354663);
		g.fillRect(n + 2, n3, buildingWidth() + 2, buildingHeight());
		int n7 = n3;
		int n6 = n;
		// Each floor draws a ledge strip, then overlapping wall tiles with one window beside
		// column 1.
		for (int i = 0; i < GameScreen.rows; ++i) {
			g.setColor(11837040);
			g.fillRect(n - 1, n7, buildingWidth() + 6 + 2, 7);
			for (int j = 0; j < GameScreen.columns; ++j) {
				drawImage(g, GameScreen.wallImage, n6, n7, 0);
				if (j == 1) {
					drawImage(g, GameScreen.windowImage, n6 - half(GameScreen.wallImage.getWidth()), n7 + GameScreen.wallImage.getHeight() - GameScreen.windowImage.getHeight() - 3, 0);
				}
				n6 += GameScreen.wallImage.getWidth() - 6;
			}
			n6 = n;
			n7 += GameScreen.wallImage.getHeight();
		}
		final int n8 = n + 15;
		final int n9 = n3 + half(GameScreen.wallImage.getHeight()) - half(GameScreen.font.fontHeight());
		// The menu is drawn into the floors at one wall height per entry, and its return value
		// places the selector image at the building's right side.
		final int draw = GameScreen.menu.draw(g, n8, n9, 0, GameScreen.wallImage.getHeight(), 1, 0, 1);
		final int n10 = draw + half(GameScreen.font.fontHeight()) - half(GameScreen.selectorImage.getHeight());
		drawImage(g, GameScreen.selectorImage, n + buildingWidth() + 1, n10, 0);
		if (!GameScreen.ending) {
			drawSmoke(g, 2);
		}
	}
	
	private static void drawSmoke(final Graphics g, final int n) {
		if (GameScreen.smokeLayers != null) {
			// Tiles the layer from its offset to the right edge; while the offset is inside the
			// first tile, one more copy fills the gap on the left.
			int n2 = GameScreen.smokeLayers[n][0];
			while (n2 < GameScreen.screenWidth) {
				if (n2 > 0 && n2 < GameScreen.smokeImages[n].getWidth()) {
					drawImage(g, GameScreen.smokeImages[n], n2 - GameScreen.smokeImages[n].getWidth(), GameScreen.smokeLayers[n][1], 0);
				}
				drawImage(g, GameScreen.smokeImages[n], n2, GameScreen.smokeLayers[n][1], 0);
				n2 += GameScreen.smokeImages[n].getWidth();
			}
			// The layer scrolls by its speed and wraps to 0 once it has moved a full tile width.
			GameScreen.smokeLayers[n][0] += GameScreen.smokeLayers[n][2];
			if (GameScreen.smokeLayers[n][0] >= GameScreen.smokeImages[n].getWidth()) {
				GameScreen.smokeLayers[n][0] = 0;
			}
			g.setColor(GameScreen.smokeLayers[n][3]);
			// Below the smoke strip the screen is filled with the layer's flat color.
			g.fillRect(0, GameScreen.smokeLayers[n][1] + GameScreen.smokeImages[n].getHeight(), GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.smokeLayers[n][1] + GameScreen.smokeImages[n].getHeight());
		}
	}
	
	private static void drawTileRow(final Graphics g, final int n) {
		// Tiles start at a random x, are spaced by 34 plus a random gap and dropped by a random
		// few pixels, so the row changes every frame.
		for (int i = randomRange(0, 17); i < GameScreen.screenWidth; i += 34 + randomRange(0, 34)) {
			g.drawRegion(GameScreen.tileSheet, randomRange(0, 2) * 34, 0, 34, 34, Sprite.TRANS_NONE, i, n + randomRange(0, 4), 0);
		}
	}
	
	private static int drawGradient(final Graphics g, final int n, final int n2, final int n3, final int n4) {
		// Bands of height n4 from the top, the blend rising by n3 percent per band and starting at
		// twice n3. With n3 6 and n4 21 there are 17 bands from 12 to 108 percent. The last band
		// color is returned.
		int n5 = n3;
		int n7 = 0;
		for (int i = 0; i * n4 < GameScreen.screenHeight + n4; ++i) {
			n5 += n3;
			n7 = blendColor(n, n2, n5);
			g.setColor(n7);
			g.fillRect(0, i * n4, GameScreen.screenWidth, n4);
		}
		g.setColor(0);
		return n7;
	}
	
	private static int blendColor(final int n, final int n2, final int n3) {
		// Mixes each channel with n3 percent of the second color: 50 percent between 0 and 200
		// gives 100. Channels below 0 or above 255 become 255.
		final int n5 = n3;
		final int n7 = (n & 0xFF0000) >> 16;
		final int n8 = (n & 0xFF00) >> 8;
		final int n9 = n & 0xFF;
		final int n10 = (n2 & 0xFF0000) >> 16;
		final int n11 = (n2 & 0xFF00) >> 8;
		final int n12 = n2 & 0xFF;
		final int n13 = (n7 * (100 - n5) + n10 * n5) / 100;
		final int n14 = (n8 * (100 - n5) + n11 * n5) / 100;
		final int n15 = (n9 * (100 - n5) + n12 * n5) / 100;
		final int n16 = (n13 < 0) ? 255 : n13;
		final int n17 = (n14 < 0) ? 255 : n14;
		final int n18 = (n15 < 0) ? 255 : n15;
		return ((n16 > 255) ? 255 : n16) << 16 | ((n17 > 255) ? 255 : n17) << 8 | ((n18 > 255) ? 255 : n18);
	}
}
