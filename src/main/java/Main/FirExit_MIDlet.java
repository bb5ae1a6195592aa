/*
 * MIDlet entry point: the first startApp gets the Display, creates and starts the GameScreen
 * canvas and shows it. Static fields give other code the MIDlet, the display and the canvas. A
 * debug Form is created lazily by updateDebugScreen and replaced by the canvas in
 * closeDebugScreen, which also drops it so the next message starts a fresh form.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class FirExit_MIDlet extends MIDlet
{

	public static Display midletDisplay = null;

	public static MIDlet firexitMidlet;
	public static GameScreen firExit_Canvas;
	public static boolean isPaused = false;


	public static Form debugScreen;

	private static void showDebugScreen()
	{
		midletDisplay.setCurrent(debugScreen);
	}

	private static void createDebugScreen()
	{
		// Debug Function
		debugScreen = new Form("Debug Loading");
		showDebugScreen();
	}

	/**
	 * Needs startApp to have set midletDisplay first, since creating the form shows it at once.
	 */
	public static void updateDebugScreen(String debugmessage)
	{
		// Debug Function
		if (debugScreen == null)
			createDebugScreen();
		debugScreen.append(debugmessage);
		debugScreen.append("\n");
	}

	public static void closeDebugScreen()
	{
		// Debug Function
		midletDisplay.setCurrent(firExit_Canvas);
		debugScreen = null;
	}




	/**
	 * Creates a new instance of the game application
	 */

	public FirExit_MIDlet()
	{
		firexitMidlet = this;
	}

	public void startApp()
	{
		// startApp also runs again when the MIDlet resumes after a pause, so the null check keeps
		// a second canvas from being created.
		if (midletDisplay == null)
		{
			midletDisplay = Display.getDisplay(this);
			firExit_Canvas = new GameScreen();
			firExit_Canvas.start();
			midletDisplay.setCurrent(firExit_Canvas);
		}
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		exit();
	}

	public void exit()
	{
		System.gc();

		notifyDestroyed();
	}

}
