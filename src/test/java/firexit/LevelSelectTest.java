/*
 * Walks level select from the main menu. RIGHT and LEFT step and wrap between 1 and 85, keypad
 * keys jump, and FIRE on a locked level does not start it.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class LevelSelectTest
{
    @Test
    public void stepsWrapsAndJumpsThroughTheLevelsAndStartsNoLockedOne() throws Exception
    {
        Host.play(Steps.class);
    }

    public static class Steps extends Body
    {
        protected void play()
        {
            toMainMenu(0, SOFT_RIGHT);
            key(FIRE);
            assertLevel(1);
            // Level 1 has no best yet, -1, and 6 as its move count.
            assertEquals(-1, GameScreen.board.bestScore);
            assertEquals(6, GameScreen.board.moves);
            step(RIGHT, 2);
            step(LEFT, 1);
            step(LEFT, 85);
            step(RIGHT, 1);
            // From 1 the '2' key shows 5, and from 5 it shows 10; '8' from 10 shows 5.
            step('2', 5);
            step('2', 10);
            step('8', 5);
            step(RIGHT, 6);
            assertEquals(0, GameScreen.unlocked[5]);
            // Level 6 is locked, so FIRE leaves the game in level select, state 9.
            key(FIRE);
            assertEquals(9, GameScreen.state);
            key(SOFT_RIGHT);
            waitMenu(5, 1);
        }

        private static void step(int key, int level)
        {
            key(key);
            assertLevel(level);
        }

        private static void assertLevel(int level)
        {
            waitBoard();
            assertEquals(level, GameScreen.levelIndex);
        }
    }
}
