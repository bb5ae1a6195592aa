/*
 * Plays level 1. Keys across a held car's length or into blocked cells leave the car in place and
 * score nothing. The fewest-moves solution then drives the fire engine off with a score of 6.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class PlayLevelTest
{
    @Test
    public void carsSlideAlongTheirLengthUntilTheFireEngineDrivesOff() throws Exception
    {
        Host.play(Steps.class);
    }

    public static class Steps extends Body
    {
        protected void play()
        {
            toMainMenu(0, SOFT_RIGHT);
            playShownLevel();
            pick(3, 1);
            assertEquals(0, GameScreen.heldPiece);
            // The fire engine, car 0, is blocked upward here and LEFT runs across its length, so
            // it stays at (3,1).
            keys(UP, LEFT);
            assertAt(0, 3, 1);
            drop();
            pick(5, 0);
            // Car 3 stands on row 0, and only the fire engine may leave, so UP does nothing.
            key(UP);
            assertAt(3, 5, 0);
            drop();
            assertEquals(0, GameScreen.score);

            clearLevelOne();
            assertAt(5, 2, 4);
            assertAt(2, 1, 0);
            // Four car moves plus the fire engine's two steps up make 6.
            assertEquals(6, GameScreen.score);
        }

        private static void assertAt(int piece, int x, int y)
        {
            assertArrayEquals(new int[] { x, y }, GameScreen.board.getPiece(piece).position);
        }
    }
}
