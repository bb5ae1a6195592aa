/*
 * Seeds bests for levels 1 and 2, then confirms the reset in Options. Afterwards the gameplay
 * record and bestScores must all hold -1 again, and only level 1 may stay unlocked.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class ResetProgressTest
{
    @Test
    public void aConfirmedResetForgetsEveryBestAndLocksAllButLevelOne() throws Exception
    {
        Host.play(Steps.class);
    }

    public static class Steps extends Body
    {
        protected void play() throws Exception
        {
            waitMenu(2, 0);
            byte[] bests = new byte[85];
            java.util.Arrays.fill(bests, (byte) -1);
            bests[0] = 7;
            bests[1] = 9;
            writeRecord("Firexit_Gameplay", bests);
            toMainMenu(0, SOFT_RIGHT);
            // Level 2's best of 9 unlocks level 3 as well.
            assertEquals(1, GameScreen.unlocked[2]);

            keys(DOWN, FIRE);
            waitMenu(5, 2);
            // UP then FIRE in Options opens the reset dialog, type 4, and FIRE confirms and closes
            // it.
            keys(UP, FIRE);
            waitDialog(4);
            key(FIRE);
            assertEquals(-1, GameScreen.dialogType);
            // Refilled to the 85 bytes of -1 that the record must now hold.
            java.util.Arrays.fill(bests, (byte) -1);
            assertArrayEquals(bests, record("Firexit_Gameplay"));
            for (int i = 0; i < 85; ++i)
            {
                assertEquals(-1, GameScreen.bestScores[i]);
                assertEquals(i == 0 ? 1 : 0, GameScreen.unlocked[i]);
            }
        }
    }
}
