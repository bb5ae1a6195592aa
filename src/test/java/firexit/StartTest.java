/*
 * Runs the game once on a first start and checks for a splash screen, then a language menu listing
 * seven languages.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class StartTest
{
    @Test
    public void showsTheSplashThenTheLanguageMenuOnAFirstRun() throws Exception
    {
        Host.play(Steps.class);
    }

    public static class Steps extends Body
    {
        protected void play()
        {
            waitFor(new Cond()
            {
                public boolean ok()
                {
                    // State 1 alone is not enough; the splash image must also be loaded.
                    return GameScreen.state == 1 && GameScreen.splashImage != null;
                }
            }, "the splash shows");
            waitMenu(2, 0);
            assertArrayEquals(new String[] { "English", "Deutsch", "Español", "Français", "Italiano", "Português", "Polski" },
                    GameScreen.menu.labels);
            // Only four of the seven entries are visible at once.
            assertEquals(4, GameScreen.menu.visibleCount);
        }
    }
}
