package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads and frees screen assets one step at a time, so a stage change can be spread over frames.
 * The static stage field is the step counter; the stage argument selects the screen.
 */
public final class StageLoader {
	public static int stage;
	public static boolean waiting;
	public static Image splash;

	/**
	 * Frees the assets of the screen named by GameCanvas.currentStage; it does not move stage
	 * forward.
	 */
	public static void advance() {
		clearStage(GameCanvas.currentStage);
	}

	/**
	 * Drops what the screen held and then calls System.gc(). Any open dialog is released first,
	 * whatever the stage.
	 */
	private static void clearStage(int stage) {
		if (GameCanvas.dialog != null)
			GameCanvas.releaseDialog();
			
		switch (stage) {
			case 1:
				GameCanvas.kitmakerImage = null;
				break;
									
			case 3:
				GameCanvas.releaseSprites();
				FontRenderer.unloadFont(0);
				break;
			
			case 4:
				GameCanvas.firemanImage = null;
				GameCanvas.background = null;
				break;
			
			case 5:
				GameCanvas.logoImage = null;
				GameCanvas.fireImage = null;
				FontRenderer.unloadFont(1);
				GameCanvas.initAssets();
				GameCanvas.menu.reset();
				break;
			
			case 7:
				MusicPlayer.reset();
				GameCanvas.music.releaseAll();
				GameCanvas.board.unloadImages();
				GameCanvas.background = null;
				GameCanvas.fireImage = null;
				break;		
			
			case 8:
				GameCanvas.panelArrowUpImage = null;
				GameCanvas.gameplayArrowImage = null;
				break;
			
			case 9:
				MusicPlayer.reset();
				GameCanvas.music.releaseAll();
				GameCanvas.background = null;
				GameCanvas.bigArrowLeftImage = null;
				break;

			case 10:
				MusicPlayer.reset();
				GameCanvas.music.releaseAll();
				GameCanvas.board = null;
				GameCanvas.background = null;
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
				StageLoader.stage = 0;
				splash = null;
				finished = true;
				GameCanvas.needsRedraw = true;
				break;
		}

		// On the final step the counter was already reset to 0, so it must not be incremented.
		if (!finished)
			StageLoader.stage++;

		return finished;
	}
	
	/**
	 * Errors while loading are swallowed, so a missing image leaves its field null and loading
	 * continues. Stages 3, 4 and 9 load bg01 only when it is not already present.
	 */
	private static void loadStageImages(int stage) {
		try {
			switch (stage) {
				case 1:
					GameCanvas.kitmakerImage = Image.createImage("/kitmaker.png");
					break;
									
				case 2:
					GameCanvas.background = Image.createImage("/bg01.png");
					break;
					
				case 3:						
					if (GameCanvas.background == null)
						GameCanvas.background = Image.createImage("/bg01.png");
					GameCanvas.boxSoundImage = Image.createImage("/box_sound.png");
					break;	
				
				case 4:
					if (GameCanvas.background == null)
						GameCanvas.background = Image.createImage("/bg01.png");
					GameCanvas.logoImage = Image.createImage("/logo.png");
					GameCanvas.firemanImage = Image.createImage("/fireman.png");
					break;	
				
				case 5:						
					splash = null;
					GameCanvas.fireImage = Image.createImage("/fire.png");					
					if (GameCanvas.logoImage == null)
						GameCanvas.logoImage = GameCanvas.loadImage("/logo.png");
					GameCanvas.initGame();
					break;					
				
				case 7:
					FontRenderer.unloadFont(0);
					GameBoard.loadImages();
					GameCanvas.board.updateImages();
					GameCanvas.fireImage = GameCanvas.loadImage("/fire.png");
					break;
					
				case 8:
					GameCanvas.logoImage = Image.createImage("/logo.png");
					GameCanvas.panelArrowUpImage = GameCanvas.loadImage("/panelArrow_up.png");
					GameCanvas.gameplayArrowImage = GameCanvas.loadImage("/gameplayArrow.png");
					break;
										
				case 9:						
					if (GameCanvas.background == null)
						GameCanvas.background = Image.createImage("/bg01.png");
					GameCanvas.bigArrowLeftImage = GameCanvas.loadImage("/bigArrowLeft.png");
					break;	
				
				case 10:						
					GameCanvas.background = GameCanvas.loadImage("/endLevel.png");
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
	
	/**
	 * Sets up tracks for the target stage; errors are swallowed like the image step. For stage 4,
	 * music is only marked pending, and only when enabled.
	 */
	private static void configureSound(int stage) {
		try {
			switch (stage) {
				case 4:
					GameCanvas.music.loadTrack((byte) 0);
					if (GameCanvas.musicEnabled)
						GameCanvas.musicPending = true;
					break;
				case 5:
					GameCanvas.music.loadTrack((byte) 0);
					break;
				case 6:
					MusicPlayer.reset();
					GameCanvas.music.releaseAll();
					break;
				case 7:
					GameCanvas.music.loadTrack((byte) 2);
					GameCanvas.music.loadTrack((byte) 3);
					break;						
				case 9:
					GameCanvas.music.loadTrack((byte) 0);
					GameCanvas.music.play((byte) 0, true);
					break;	
				case 10:
					GameCanvas.music.loadTrack((byte) 1);
					break;						
				}
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * First loading step: resets fonts and the per-screen state before any assets are loaded.
	 */
	private static void initStage(int stage) {		
		FontRenderer.refreshFonts();
		
		switch (stage) {
			case 1:
				GameCanvas.startTime = System.currentTimeMillis();
				GameCanvas.setScreen(0);
				break;			
			
			case 3:
				FontRenderer.selectFont(0);
				FontRenderer.currentFont().reset();
				break;								
			
			case 4:
				GameCanvas.startGame();
				break;		
					
			case 7:
				GameCanvas.gameOver = false;
				GameCanvas.won = false;
				GameCanvas.levelComplete = false;
				GameCanvas.menu.setMenu(3);
				GameCanvas.counters = new int [2];
				GameCanvas.needsRedraw = true;
				GameCanvas.ready = true;
				GameCanvas.running = true;
				GameCanvas.dirty = false;
				GameCanvas.cursorIndex = -1;
				GameCanvas.selectedIndex = 0;
				GameCanvas.visible = true;
				GameCanvas.scrollX = GameCanvas.clipWidth;
				break;
				
			case 8:
				FontRenderer.refreshFonts();
				GameCanvas.dialog = null;
				GameCanvas.shakeCount = 0;
				break;
				
			case 9:
				FontRenderer.currentFont().reset();
				GameCanvas.resetGame();
				GameCanvas.setLevel(GameCanvas.levelIndex);
				break;
				
			case 10:						
				GameCanvas.showIntro = true;
				GameCanvas.showMenu = false;
				GameCanvas.showHelp = false;
				GameCanvas.offsetY = -20;
				break;								
		}
		System.gc();
	}

	/**
	 * Step counter as a percentage of 5 steps, e.g. step 3 gives 60.
	 */
	public static int progressPercent() {
		return StageLoader.stage * 100 / 5;
	}
	
	/**
	 * Stages 1 and 10 and unknown stages report false; the other listed stages report true.
	 */
	public static boolean needsWait(int stage) {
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
