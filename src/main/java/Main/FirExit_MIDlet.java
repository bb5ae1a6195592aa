package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * MIDlet entry point; holds the display, the game canvas and the debug form as statics so other
 * classes can reach them.
 */
public class FirExit_MIDlet extends MIDlet
{

	public static Display midletDisplay = null;

	public static MIDlet firexitMidlet;
	public static GameScreen firExit_Canvas;
	public static boolean isPaused = false;


	public static Form errorScreen;

	private static void showErrorScreen()
	{
		midletDisplay.setCurrent(errorScreen);
	}

	private static void createErrorScreen()
	{
		// Debug Function
		errorScreen = new Form("Debug Loading");
		showErrorScreen();
	}

	public static void updateDebugScreen(String debugmessage)
	{
		// Debug Function
		if (errorScreen == null)
			createErrorScreen();
		// Calling this before startApp has set midletDisplay fails, since creating the form shows
		// it on that display.
		errorScreen.append(debugmessage);
		errorScreen.append("\n");
	}

	public static void closeDebugScreen()
	{
		// Debug Function
		midletDisplay.setCurrent(firExit_Canvas);
		// Dropping the form means the next debug message builds and shows a fresh one.
		errorScreen = null;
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
		// startApp runs again after every resume, so setup happens only on the first call and the
		// existing canvas is kept afterwards.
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
