/*
 * Drives the MIDlet's debug form from the language menu. A message given to updateDebugScreen must
 * appear on a form titled Debug Loading, and the display must switch to that form. Closing it must
 * hand the display back to the game canvas and drop the form reference.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import Main.FirExit_MIDlet;

public class DebugFormTest
{
    @Test
    public void theDebugFormShowsTheMessageAndClosingItShowsTheGame() throws Exception
    {
        Host.play(Steps.class);
    }

    public static class Steps extends Body
    {
        protected void play()
        {
            // This is the first screen after start, so waiting for it means the game canvas is up
            // before the form takes the display.
            waitMenu(2, 0);
            FirExit_MIDlet.updateDebugScreen("stage 3 loaded");
            final Form form = FirExit_MIDlet.debugScreen;
            assertEquals("Debug Loading", form.getTitle());
            assertEquals("stage 3 loaded", ((StringItem) form.get(0)).getText());
            // The switch is polled rather than asserted at once, which leaves the display time to
            // change.
            waitFor(new Cond()
            {
                public boolean ok()
                {
                    return FirExit_MIDlet.midletDisplay.getCurrent() == form;
                }
            }, "the form shows");
            FirExit_MIDlet.closeDebugScreen();
            waitFor(new Cond()
            {
                public boolean ok()
                {
                    return FirExit_MIDlet.midletDisplay.getCurrent() == FirExit_MIDlet.firExit_Canvas;
                }
            }, "the game shows");
            // Checked only once the canvas is back: closing also clears the static reference.
            assertNull(FirExit_MIDlet.debugScreen);
        }
    }
}
