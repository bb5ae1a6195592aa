/*
 * Quits from the main menu in one run. A second body, run after the MIDlet has ended, checks what
 * quitting leaves behind: state 6 and both record stores written.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class ExitTest
{
    @Test
    public void quittingEndsTheGameAndSavesBackClosesTheDialog() throws Exception
    {
        Host.start();
        Host.run(Quit.class);
        Host.awaitEnd();
        // Runs in the loader kept from start, so it still reads the ended MIDlet's statics and
        // record stores.
        Host.run(Saved.class);
    }

    public static class Quit extends Body
    {
        protected void play()
        {
            toMainMenu(2, SOFT_RIGHT);
            keys(UP, FIRE);
            // UP from Play wraps to Exit, whose dialog is type 0.
            waitDialog(0);
            // SOFT_RIGHT backs out of the dialog to the main menu, state 5. FIRE then reopens the
            // dialog, so Exit is still selected.
            key(SOFT_RIGHT);
            assertEquals(-1, GameScreen.dialogType);
            assertEquals(5, GameScreen.state);
            key(FIRE);
            waitDialog(0);
            // A best score that no unlock has saved yet.
            GameScreen.bestScores[4] = 12;
            // FIRE in the dialog quits. The 12 must then reach the gameplay record, so quitting
            // saves it.
            key(FIRE);
        }
    }

    public static class Saved extends Body
    {
        protected void play() throws Exception
        {
            assertEquals(6, GameScreen.state);
            assertArrayEquals(new byte[] { 2, 0 }, record("Firexit_Config"));
            assertEquals(12, record("Firexit_Gameplay")[4]);
        }
    }
}
