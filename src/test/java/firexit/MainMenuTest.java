/*
 * Checks the main menu reached from the intro: four entries with Play selected, and UP and DOWN
 * wrapping at both ends.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class MainMenuTest
{
    @Test
    public void fireOnTheIntroOpensTheMainMenuWhereUpAndDownWrap() throws Exception
    {
        Host.play(Steps.class);
    }

    public static class Steps extends Body
    {
        protected void play()
        {
            toMainMenu(0, SOFT_RIGHT);
            assertArrayEquals(new String[] { "Play", "Options", "Help", "Exit" }, GameScreen.menu.labels);
            assertEquals(0, GameScreen.menu.selected);
            // UP from the first entry wraps to the last, Exit, and DOWN wraps back to Play.
            key(UP);
            assertEquals(3, GameScreen.menu.selected);
            key(DOWN);
            assertEquals(0, GameScreen.menu.selected);
            key(DOWN);
            assertEquals(1, GameScreen.menu.selected);
        }
    }
}
