/*
 * Spreads the loading of a screen over several calls, so the caller can show progress between
 * them. tryStage advances a shared step counter from 0 to 5: set up state, wait, collect garbage,
 * load images, load sound, finish. At each step it passes the screen number to a helper, and it
 * resets the counter once done. progressPercent reads the same counter. releasePrevious drops the
 * images, fonts and music that a screen held; exceptions while loading are swallowed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class StageLoader {
	/**
	 * Step counter for tryStage; it is shared, so two loads run at once would advance the same
	 * steps.
	 */
	public static int stage;
	/**
	 * True only after the step-1 call of tryStage, because every call clears it first.
	 */
	public static boolean waiting;
	/**
	 * Dropped when a load finishes and when screen 5's images are loaded.
	 */
	public static Image splash;

	/**
	 * Frees the assets of the screen named by GameScreen.prevState; it does not move stage
	 * forward.
	 */
	public static void releasePrevious() {
		clearStage(GameScreen.prevState);
	}

	/**
	 * The parameter is a screen number and shadows the step counter, which stays untouched. Any
	 * open panel is closed first. A number with no case only closes the panel and runs gc.
	 */
	private static void clearStage(int stage) {
		if (GameScreen.panel != null)
			GameScreen.closeDialog();
			
		switch (stage) {
			case 1:
				GameScreen.splashImage = null;
				break;
									
			case 3:
				GameScreen.disposePanel();
				FontRenderer.unloadFont(0);
				break;
			
			case 4:
				GameScreen.bannerImage = null;
				GameScreen.background = null;
				break;
			
			case 5:
				GameScreen.logoImage = null;
				GameScreen.tileSheet = null;
				FontRenderer.unloadFont(1);
				GameScreen.unloadBuildingImages();
				GameScreen.menu.reset();
				break;
			
			case 7:
				MusicPlayer.reset();
				GameScreen.music.releaseAll();
				GameScreen.board.unloadImages();
				GameScreen.background = null;
				GameScreen.tileSheet = null;
				break;		
			
			case 8:
				GameScreen.pageArrowImage = null;
				GameScreen.optionImage = null;
				break;
			
			case 9:
				MusicPlayer.reset();
				GameScreen.music.releaseAll();
				GameScreen.background = null;
				GameScreen.arrowImage = null;
				break;

			case 10:
				MusicPlayer.reset();
				GameScreen.music.releaseAll();
				GameScreen.board = null;
				GameScreen.background = null;
				break;
		}
		System.gc();
	}

	// runs one loading step per call; returns true once all steps are done
	public static boolean tryStage(int stage) {
		boolean finished = false;
		waiting = false;
		switch (StageLoader.stage) {
			case 0:
				initStage(stage);
				break;
			case 1:
				waiting = true;
				break;
			case 2:
				collectGarbage(stage);
				break;
			case 3:
				loadStageImages(stage);
				break;
			case 4:
				configureSound(stage);
				break;
			case 5:
				// Reset before true is returned, so the next load starts again at step 0.
				StageLoader.stage = 0;
				splash = null;
				finished = true;
				GameScreen.dirty = true;
				break;
		}

		if (!finished)
			StageLoader.stage++;

		return finished;
	}
	
	private static void loadStageImages(int stage) {
		try {
			// Screens 3, 4 and 9 load the background only if it is missing, while screen 2 always
			// replaces it. An exception skips the rest of that screen's images and the gc call.
			switch (stage) {
				case 1:
					GameScreen.splashImage = Image.createImage("/kitmaker.png");
					break;
									
				case 2:
					GameScreen.background = Image.createImage("/bg01.png");
					break;
					
				case 3:						
					if (GameScreen.background == null)
						GameScreen.background = Image.createImage("/bg01.png");
					GameScreen.soundBoxImage = Image.createImage("/box_sound.png");
					break;	
				
				case 4:
					if (GameScreen.background == null)
						GameScreen.background = Image.createImage("/bg01.png");
					GameScreen.logoImage = Image.createImage("/logo.png");
					GameScreen.bannerImage = Image.createImage("/fireman.png");
					break;	
				
				case 5:						
					splash = null;
					GameScreen.tileSheet = Image.createImage("/fire.png");					
					if (GameScreen.logoImage == null)
						GameScreen.logoImage = GameScreen.loadImage("/logo.png");
					GameScreen.loadBuildingImages();
					break;					
				
				case 7:
					// Screen 7 frees font 0 before loading the board images.
					FontRenderer.unloadFont(0);
					GameBoard.loadImages();
					GameScreen.board.updateImages();
					GameScreen.tileSheet = GameScreen.loadImage("/fire.png");
					break;
					
				case 8:
					GameScreen.logoImage = Image.createImage("/logo.png");
					GameScreen.pageArrowImage = GameScreen.loadImage("/panelArrow_up.png");
					GameScreen.optionImage = GameScreen.loadImage("/gameplayArrow.png");
					break;
										
				case 9:						
					if (GameScreen.background == null)
						GameScreen.background = Image.createImage("/bg01.png");
					GameScreen.arrowImage = GameScreen.loadImage("/bigArrowLeft.png");
					break;	
				
				case 10:						
					GameScreen.background = GameScreen.loadImage("/endLevel.png");
					break;
			}	
			System.gc();
		} catch (Exception e) {
		}
	}
	
	private static void collectGarbage(int stage) {
		try {
			System.gc();
		} catch (Exception e) {
		}
	}
	
	private static void configureSound(int stage) {
		try {
			// Screens 4, 5 and 9 load track 0, screen 7 loads tracks 2 and 3, and screen 10 loads
			// track 1; screen 6 only releases music. Only screen 9 starts playback here, while
			// screen 4 only sets startMusic when music is on.
			switch (stage) {
				case 4:
					GameScreen.music.loadTrack((byte) 0);
					if (GameScreen.musicOn)
						GameScreen.startMusic = true;
					break;
				case 5:
					GameScreen.music.loadTrack((byte) 0);
					break;
				case 6:
					MusicPlayer.reset();
					GameScreen.music.releaseAll();
					break;
				case 7:
					GameScreen.music.loadTrack((byte) 2);
					GameScreen.music.loadTrack((byte) 3);
					break;						
				case 9:
					GameScreen.music.loadTrack((byte) 0);
					GameScreen.music.play((byte) 0, true);
					break;	
				case 10:
					GameScreen.music.loadTrack((byte) 1);
					break;						
				}
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs at step 0, so each screen's state is set before any of its images or sound load.
	 */
	private static void initStage(int stage) {		
		FontRenderer.refreshFonts();
		
		switch (stage) {
			case 1:
				GameScreen.timeMark = System.currentTimeMillis();
				GameScreen.requestFont(0);
				break;			
			
			case 3:
				FontRenderer.selectFont(0);
				FontRenderer.currentFont().reset();
				break;								
			
			case 4:
				GameScreen.initUnlocks();
				break;		
					
			case 7:
				GameScreen.menuOpen = false;
				GameScreen.carMoving = false;
				GameScreen.crashSoundPlayed = false;
				GameScreen.menu.setMenu(3);
				GameScreen.cursor = new int [2];
				GameScreen.dirty = true;
				GameScreen.needInit = true;
				GameScreen.scoreDirty = true;
				GameScreen.dirty = false;
				GameScreen.heldPiece = -1;
				GameScreen.score = 0;
				GameScreen.transitioning = true;
				GameScreen.transitionX = GameScreen.screenWidth;
				break;
				
			case 8:
				FontRenderer.refreshFonts();
				GameScreen.panel = null;
				GameScreen.bannerStart = 0;
				break;
				
			case 9:
				FontRenderer.currentFont().reset();
				GameScreen.pickLevel();
				GameScreen.createBoard(GameScreen.levelIndex);
				break;
				
			case 10:						
				GameScreen.levelCleared = true;
				GameScreen.newLevelUnlocked = false;
				GameScreen.ending = false;
				GameScreen.slideY = -20;
				break;								
		}
		System.gc();
	}

	public static int progressPercent() {
		// The counter 0 to 5 maps to 0 to 100 in steps of 20, so step 3 gives 3 * 100 / 5 = 60.
		return StageLoader.stage * 100 / 5;
	}
	
	public static boolean needsWait(int stage) {
		// Screens 2 to 5 and 7 to 9 return true; screens 1 and 10 and any unlisted number return
		// false.
		switch (stage) {				
			case 1:
				return false;
				
			case 2:
				return true;
				
			case 3:
				return true;
				
			case 4:
				return true;
							
			case 5:
				return true;
				
			case 7:
				return true;
							
			case 8:
				return true;
								
			case 9:
				return true;						
			
			case 10:
				return false;								
			default:
		}
		
		return false;	
	}
}
