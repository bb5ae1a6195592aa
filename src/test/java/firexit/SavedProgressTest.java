/*
 * Checks that progress survives a restart: two game runs share one fresh user.home with the file
 * store option, the first choosing a language and clearing level one, the second asserting that
 * start-up skips the language menu and restores the language, best score and unlocks.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import unnamed.GameScreen;

public class SavedProgressTest
{
    @Test
    public void aSecondStartFindsTheLanguageBestsAndUnlocksAgain() throws Exception
    {
        File home = Files.createTempDirectory("firexit").toFile();
        // The temporary home starts empty, so anything the second start finds was written by the
        // first run.
        System.setProperty("user.home", home.getPath());
        Host.start("--rms", "file");
        Host.run(FirstRun.class);
        Host.awaitEnd();
        Host.start("--rms", "file");
        Host.run(SecondRun.class);
    }

    public static class FirstRun extends Body
    {
        protected void play()
        {
            toMainMenu(4, SOFT_RIGHT);
            playShownLevel();
            clearLevelOne();
            key(FIRE);
            waitBoard();
            key(SOFT_RIGHT);
            waitMenu(5, 1);
            quit();
        }
    }

    public static class SecondRun extends Body
    {
        protected void play()
        {
            // State 2 would mean the language menu opened, which a saved choice should prevent;
            // the loop waits for state 3 instead.
            while (GameScreen.state != 3)
            {
                assertNotEquals("the language menu opens", 2, GameScreen.state);
                sleep(2);
            }
            assertEquals(4, GameScreen.langIndex);
            assertEquals("Sì", GameScreen.strings.getLine(9));
            waitDialog(3);
            key(SOFT_RIGHT);
            waitState(4);
            key(FIRE);
            waitMenu(5, 1);
            // Level one's best score of 6 and the unlock of the second level come from the first
            // run; the third level must still be locked.
            assertEquals(6, GameScreen.bestScores[0]);
            assertEquals(1, GameScreen.unlocked[1]);
            assertEquals(0, GameScreen.unlocked[2]);
            key(FIRE);
            waitBoard();
            assertEquals(2, GameScreen.levelIndex);
        }
    }
}
