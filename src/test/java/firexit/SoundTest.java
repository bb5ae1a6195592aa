/*
 * Starts the game twice, answering the opening sound question yes and then no, and checks the
 * music flag, whether audio plays and the options menu toggle.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class SoundTest
{
    @Test
    public void yesStartsTheIntroMusicNoLeavesItOffAndOptionsToggleIt() throws Exception
    {
        Host.start();
        Host.run(Yes.class);
        Host.awaitEnd();
        Host.start();
        Host.run(No.class);
    }

    public static class Yes extends Body
    {
        protected void play()
        {
            toIntro(0, SOFT_LEFT);
            assertTrue(GameScreen.musicOn);
            waitPlaying("the intro music plays");
            key(FIRE);
            waitMenu(5, 1);
            quit();
        }
    }

    public static class No extends Body
    {
        protected void play()
        {
            toIntro(0, SOFT_RIGHT);
            // Gives music time to start, so the checks below would catch it playing.
            sleep(500);
            assertFalse(GameScreen.musicOn);
            assertFalse(playing());

            key(FIRE);
            waitMenu(5, 1);
            keys(DOWN, FIRE);
            waitMenu(5, 2);
            // The first options row shows the sound setting, and each FIRE flips both the label
            // and playback, so the toggle is checked in both directions.
            assertEquals("Sound:No", GameScreen.menu.labels[0]);
            key(FIRE);
            assertEquals("Sound:Yes", GameScreen.menu.labels[0]);
            waitPlaying("the menu music plays");
            key(FIRE);
            assertEquals("Sound:No", GameScreen.menu.labels[0]);
            assertFalse(playing());
        }
    }
}
