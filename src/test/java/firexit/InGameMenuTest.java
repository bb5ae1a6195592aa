/*
 * Plays level 1 and works the in-game menu. Restart undoes the move and its score, and the sound
 * entry toggles music and its label. The levels entry returns to level select, and another entry
 * goes to the main menu.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class InGameMenuTest
{
    @Test
    public void restartLevelsSoundAndMainMenuDoWhatTheySay() throws Exception
    {
        Host.play(Steps.class);
    }

    public static class Steps extends Body
    {
        protected void play()
        {
            toMainMenu(0, SOFT_RIGHT);
            playShownLevel();
            // One car move counts one point.
            move(1, 4, RIGHT);
            assertEquals(1, GameScreen.score);

            key(SOFT_RIGHT);
            assertTrue(GameScreen.menuOpen);
            assertEquals("Restart", GameScreen.menu.labels[GameScreen.menu.selected]);
            key(FIRE);
            assertFalse(GameScreen.menuOpen);
            assertEquals(0, GameScreen.score);
            // Restart puts car 5 back at (1,4), in both its position and the grid, and cell (3,4)
            // reads -1, free.
            assertArrayEquals(new int[] { 1, 4 }, GameScreen.board.getPiece(5).position);
            assertEquals(5, GameScreen.board.getGridCell(1, 4));
            assertEquals(-1, GameScreen.board.getGridCell(3, 4));

            waitLevel();
            keys(SOFT_RIGHT, DOWN, DOWN);
            // The sound dialog was declined with SOFT_RIGHT, so the third entry reads No until
            // FIRE toggles it.
            assertEquals("Sound:No", GameScreen.menu.labels[2]);
            key(FIRE);
            assertTrue(GameScreen.musicOn);
            assertEquals("Sound:Yes", GameScreen.menu.labels[2]);

            key(UP);
            // The second entry leads back to level select, and FIRE there starts the shown level
            // again.
            key(FIRE);
            waitBoard();
            key(FIRE);
            waitLevel();
            // UP and FIRE from the opening selection lead to the main menu, menu 1.
            keys(SOFT_RIGHT, UP, FIRE);
            waitMenu(5, 1);
        }
    }
}
