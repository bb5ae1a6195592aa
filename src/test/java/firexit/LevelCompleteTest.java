/*
 * Clears level 1 from a seeded save and checks that the best is stored, level 2 unlocks and level
 * select moves on to it. It then plays level 85, the last, whose clear unlocks nothing and leads
 * through the final screen back to the main menu.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class LevelCompleteTest
{
    @Test
    public void aClearKeepsTheBestUnlocksTheNextAndTheLastLeadsToTheFinalScreen() throws Exception
    {
        Host.play(Steps.class);
    }

    public static class Steps extends Body
    {
        protected void play() throws Exception
        {
            waitMenu(2, 0);
            // A saved game where levels 3 to 84 are cleared, read when the intro loads.
            byte[] bests = new byte[85];
            for (int i = 0; i < bests.length; ++i)
                bests[i] = (byte) (i >= 2 && i < 84 ? 9 : -1);
            writeRecord("Firexit_Gameplay", bests);
            toMainMenu(0, SOFT_RIGHT);
            // Level 2 is locked: neither level 1 nor level 2 has a best, and a best opens only its
            // own level and the next.
            assertEquals(0, GameScreen.unlocked[1]);
            playShownLevel();
            assertEquals(1, GameScreen.levelIndex);
            // The clear takes six moves, so the best becomes 6 and the next level unlocks.
            clearLevelOne();
            assertTrue(GameScreen.newLevelUnlocked);
            assertEquals(1, GameScreen.unlocked[1]);

            key(FIRE);
            waitBoard();
            assertEquals(6, GameScreen.bestScores[0]);
            assertEquals(6, record("Firexit_Gameplay")[0]);
            // Only level 1's byte is updated; level 2 stays at -1 even though it is now unlocked.
            assertEquals(-1, record("Firexit_Gameplay")[1]);
            assertEquals(2, GameScreen.levelIndex);

            // Two LEFTs go from 2 to 1 and then wrap to 85, which is open because level 84 has a
            // best.
            keys(LEFT);
            waitBoard();
            keys(LEFT);
            waitBoard();
            assertEquals(85, GameScreen.levelIndex);
            key(FIRE);
            waitLevel();
            pick(2, 4);
            assertEquals(0, GameScreen.heldPiece);
            // The fire engine leaves the board as GameBoard.movePiece has it leave.
            GameScreen.beginMove();
            waitCleared();
            // Level 85 is the last, and its clear unlocks nothing.
            assertFalse(GameScreen.newLevelUnlocked);
            key(FIRE);
            // The first FIRE after the last level's clear raises the ending while staying in state
            // 10; the second returns to the main menu.
            assertTrue(GameScreen.ending);
            assertEquals(10, GameScreen.state);
            key(FIRE);
            waitMenu(5, 1);
        }
    }
}
