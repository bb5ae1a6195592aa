/*
 * Tests the game's rules while the MIDlet idles at its language menu. The MIDlet starts once in
 * the class setup, and each test then runs a body in the MIDlet's class loader against
 * GameScreen's live statics. Boards and cars check moves, exits and scoring, while menus, string
 * tables, music slots, unlocks, records and key polling are each called directly. All tests share
 * one running game and its record stores, so each body sets the statics it relies on, such as
 * score or bestScores.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Car;
import unnamed.GameBoard;
import unnamed.GameScreen;
import unnamed.MenuList;
import unnamed.MusicPlayer;
import unnamed.StringTable;

/** The rules under the jobs, tried while the game waits on its language menu. */
public class RulesTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Host.start();
        Host.run(AtLanguageMenu.class);
    }

    public static class AtLanguageMenu extends Body
    {
        protected void play()
        {
            waitMenu(2, 0);
            // Gives curRect a four-int array before any test builds a board.
            GameScreen.curRect = new int[4];
        }
    }

    @Test
    public void carsMoveAlongTheirLengthIntoFreeCellsAndOnlyTheFireEngineLeaves() throws Exception
    {
        Host.run(Board.class);
    }

    public static class Board extends Body
    {
        protected void play()
        {
            // Reset because the scores asserted below count from 0 and the running game shares
            // this static.
            GameScreen.score = 0;
            // The fire engine upright at (2,1), a 3-long car across (0,0) to (2,0), an upright car at (4,3).
            GameBoard board = new GameBoard(0, 0, -1, new int[][] { { 0 }, { 2, 1, 2, 1 }, { 0, 0, 3, 4 }, { 4, 3, 2, 1 } });
            // Piece rows after the first hold x, y, length and direction, and the move codes are 0
            // up, 1 down, 2 left, 3 right. Up is blocked by car 1 at (2,0), and left and right run
            // across the upright engine.
            assertFalse(board.movePiece(0, 0));
            assertFalse(board.movePiece(0, 2));
            assertFalse(board.movePiece(0, 3));
            // Car 1 cannot move down, which is across its length, or left past column 0.
            assertFalse(board.movePiece(1, 2));
            assertFalse(board.movePiece(1, 1));
            // Refused moves change neither the grid nor the score.
            assertEquals(0, board.getGridCell(2, 1));
            assertEquals(1, board.getGridCell(2, 0));
            assertEquals(0, GameScreen.score);

            // Down moves the engine's origin from (2,1) to (2,2), so it now covers (2,2) and
            // (2,3).
            assertTrue(board.movePiece(0, 1));
            assertArrayEquals(new int[] { 2, 2 }, board.getPiece(0).position);
            assertTrue(board.isEmptyCell(2, 1));
            assertEquals(0, board.getGridCell(2, 3));
            // A successful move marks the car as sliding with a y offset of -34 and adds one to
            // the score.
            assertEquals(0, Car.slidingCar);
            assertEquals(-34, Car.slideOffset[1]);
            assertEquals(1, GameScreen.score);

            // Car 2 covers (4,3) and (4,4). One step down reaches row 5, the last, so a second
            // step is refused.
            assertTrue(board.movePiece(2, 1));
            assertFalse(board.movePiece(2, 1));
            assertEquals(2, board.getGridCell(4, 5));

            // Three steps right take car 1 from columns 0-2 to 3-5, and a fourth hits the edge.
            for (int i = 0; i < 3; ++i)
                assertTrue(board.movePiece(1, 3));
            assertFalse(board.movePiece(1, 3));
            assertTrue(board.isEmptyCell(2, 0));
            assertEquals(1, board.getGridCell(5, 0));
            // One step left and one step right again, each counted.
            assertTrue(board.movePiece(1, 2));
            assertEquals(1, board.getGridCell(2, 0));
            assertTrue(board.movePiece(1, 3));

            // With (2,0) now free, the engine climbs to row 0, and its third step up leaves the
            // board. movePiece then returns false but sets carMoving and still scores: 1 + 1 + 3 +
            // 1 + 1 + 2 + 1 = 10.
            assertTrue(board.movePiece(0, 0));
            assertTrue(board.movePiece(0, 0));
            assertFalse(GameScreen.carMoving);
            assertFalse(board.movePiece(0, 0));
            assertTrue(GameScreen.carMoving);
            assertEquals(10, GameScreen.score);
            // Cleared so that the next board starts without the exit flag.
            GameScreen.carMoving = false;

            // A flat fire engine and an upright car on row 0 stay on the board.
            board = new GameBoard(0, 0, -1, new int[][] { { 0 }, { 0, 0, 2, 4 }, { 5, 0, 2, 1 } });
            // Up runs across the flat engine's length, and the car at (5,0) is refused at the top
            // edge; neither sets carMoving.
            assertFalse(board.movePiece(0, 0));
            assertFalse(board.movePiece(1, 0));
            assertFalse(GameScreen.carMoving);
        }
    }

    @Test
    public void aCarsCellsRunInItsDirectionAndRetreatMovesItsOriginToTheOtherEnd() throws Exception
    {
        Host.run(Cells.class);
    }

    public static class Cells extends Body
    {
        protected void play()
        {
            // Direction 4 runs the cells rightward from the origin: (2,5), (3,5), (4,5).
            assertArrayEquals(new int[][] { { 2, 5 }, { 3, 5 }, { 4, 5 } }, new Car(1, new int[] { 2, 5 }, 3, 4).getCells());
            Car left = new Car(1, new int[] { 2, 5 }, 3, 8);
            // Direction 8 runs leftward, so retreat moves the origin to the far end, (0,5).
            assertArrayEquals(new int[][] { { 2, 5 }, { 1, 5 }, { 0, 5 } }, left.getCells());
            left.retreat();
            assertArrayEquals(new int[] { 0, 5 }, left.position);
            Car up = new Car(1, new int[] { 3, 4 }, 2, 2);
            // Direction 2 runs upward, and retreat moves the origin to (3,3).
            assertArrayEquals(new int[][] { { 3, 4 }, { 3, 3 } }, up.getCells());
            up.retreat();
            assertArrayEquals(new int[] { 3, 3 }, up.position);
            Car down = new Car(1, new int[] { 3, 4 }, 2, 1);
            // Direction 1 runs downward, and retreat leaves the origin at (3,4).
            down.retreat();
            assertArrayEquals(new int[] { 3, 4 }, down.position);
        }
    }

    @Test
    public void menusWrapAndTheLanguageWindowFollowsTheSelection() throws Exception
    {
        Host.run(Menus.class);
    }

    public static class Menus extends Body
    {
        protected void play()
        {
            MenuList menu = new MenuList();
            menu.setMenu(0);
            // Menu 0 has seven entries and shows four at a time; move(1) goes down and move(0)
            // goes up.
            assertEquals(4, menu.visibleCount);
            // Each pair is {selected, firstVisible}. The window starts scrolling at entry 4, and
            // down from 6 wraps to 0 with the window back at the top.
            int[][] downs = { { 1, 0 }, { 2, 0 }, { 3, 0 }, { 4, 1 }, { 5, 2 }, { 6, 3 }, { 0, 0 } };
            for (int i = 0; i < downs.length; ++i)
            {
                menu.move(1);
                assertArrayEquals(downs[i], new int[] { menu.selected, menu.firstVisible });
            }
            menu.move(0);
            // Up from 0 wraps to 6 and shows the last four entries, with the first visible at 3.
            assertArrayEquals(new int[] { 6, 3 }, new int[] { menu.selected, menu.firstVisible });
            menu.move(0);
            menu.move(0);
            menu.move(0);
            // Moves inside the window change only the selection; at entry 2 the window follows it
            // up.
            assertArrayEquals(new int[] { 3, 3 }, new int[] { menu.selected, menu.firstVisible });
            menu.move(0);
            assertArrayEquals(new int[] { 2, 2 }, new int[] { menu.selected, menu.firstVisible });

            menu.setMenu(1);
            menu.move(0);
            // Menu 1 has four entries that all fit, so the window stays at 0 while up wraps to 3
            // and down wraps back to 0.
            assertArrayEquals(new int[] { 3, 0 }, new int[] { menu.selected, menu.firstVisible });
            menu.move(1);
            assertEquals(0, menu.selected);
        }
    }

    @Test
    public void stringTablesReadCrLfAsLfEmptyLinesAsNullAndGiveAnErrorTextOutOfRange() throws Exception
    {
        // Outside the host, which rewrites resource lookups, the table still finds its file.
        assertEquals("one", new StringTable("/lines.txt").getLine(0));
        Host.run(Strings.class);
    }

    public static class Strings extends Body
    {
        protected void play()
        {
            // Inside the host the same file reads "one", "two" and "four", with indices 2 and 4
            // giving null. Indices outside the table return an error text ending in the index
            // instead of throwing.
            StringTable table = new StringTable("/lines.txt");
            assertEquals("one", table.getLine(0));
            assertEquals("two", table.getLine(1));
            assertNull(table.getLine(2));
            assertEquals("four", table.getLine(3));
            assertNull(table.getLine(4));
            assertEquals("error al leer linea 150", table.getLine(150));
            assertEquals("error al leer linea -1", table.getLine(-1));
        }
    }

    @Test
    public void aLoadedTrackKeepsItsSlotAndAFifthTrackRecyclesOne() throws Exception
    {
        Host.run(Tracks.class);
    }

    public static class Tracks extends Body
    {
        protected void play()
        {
            // Four slots, with playerIds naming the track each one holds; nextSlot is reset so
            // that slots count from 0.
            MusicPlayer music = new MusicPlayer();
            MusicPlayer.nextSlot = 0;
            assertEquals(0, music.loadTrack((byte) 0));
            assertEquals(1, music.loadTrack((byte) 1));
            // Loading a track that is already loaded returns its slot without taking a new one, so
            // tracks 2 and 3 still get slots 2 and 3.
            assertEquals(0, music.loadTrack((byte) 0));
            assertEquals(2, music.loadTrack((byte) 2));
            assertEquals(3, music.loadTrack((byte) 3));
            // There is no fifth file: its slot is freed all the same.
            assertEquals(-1, music.loadTrack((byte) 4));
            // With all four slots full, nextSlot has wrapped to 0. That slot's player and id are
            // cleared, and nextSlot moves to 1 even though track 4 failed to load.
            assertNull(MusicPlayer.players[0]);
            assertArrayEquals(new byte[] { -1, 1, 2, 3 }, MusicPlayer.playerIds);
            assertEquals(1, MusicPlayer.nextSlot);
            // Track 0 loads again into the freed slot 0.
            assertEquals(0, music.loadTrack((byte) 0));
            // releaseAll marks every slot free.
            music.releaseAll();
            assertArrayEquals(new byte[] { -1, -1, -1, -1 }, MusicPlayer.playerIds);
        }
    }

    @Test
    public void aBestAboveZeroUnlocksItsLevelAndTheNextAndPlayShowsTheFirstWithoutOne() throws Exception
    {
        Host.run(Unlocks.class);
    }

    public static class Unlocks extends Body
    {
        protected void play()
        {
            GameScreen.bestScores = new int[85];
            java.util.Arrays.fill(GameScreen.bestScores, -1);
            GameScreen.bestScores[3] = 4;
            GameScreen.bestScores[84] = 0;
            // Nulled so that pickLevel builds the unlock table afresh from bestScores.
            GameScreen.unlocked = null;
            GameScreen.pickLevel();
            // Level numbers are indices plus 1: index 0 is the first level without a best, so
            // levelIndex is 1.
            assertEquals(1, GameScreen.levelIndex);
            int[] unlocked = new int[85];
            unlocked[0] = unlocked[3] = unlocked[4] = 1;
            // Index 0 is open without a best. Best 4 at index 3 opens 3 and 4, while best 0 at
            // index 84 opens nothing.
            assertArrayEquals(unlocked, GameScreen.unlocked);

            GameScreen.bestScores[0] = 5;
            GameScreen.pickLevel();
            // Once index 0 has a best, the first level lacking one is level 2.
            assertEquals(2, GameScreen.levelIndex);
            java.util.Arrays.fill(GameScreen.bestScores, 3);
            GameScreen.pickLevel();
            // With every level holding a best, pickLevel falls back to level 1.
            assertEquals(1, GameScreen.levelIndex);
        }
    }

    @Test
    public void theConfigRecordHoldsLanguageAndVibrationAndTheGameplayRecordOneByteALevel() throws Exception
    {
        Host.run(Records.class);
    }

    public static class Records extends Body
    {
        protected void play() throws Exception
        {
            Class<?>[] flag = { boolean.class };
            GameScreen.langIndex = 5;
            GameScreen.vibrateOn = true;
            // persistConfig(true) writes langIndex and the vibration flag, as 1 or 0.
            call("persistConfig", flag, true);
            assertArrayEquals(new byte[] { 5, 1 }, record("Firexit_Config"));
            GameScreen.langIndex = 0;
            GameScreen.vibrateOn = false;
            // With false it reads the record back, overwriting the statics with 5 and true.
            call("persistConfig", flag, false);
            assertEquals(5, GameScreen.langIndex);
            assertTrue(GameScreen.vibrateOn);

            writeRecord("Firexit_Gameplay", new byte[] { 4, 7 });
            // Reading a two-byte record still yields 85 bests: the two bytes fill the first two,
            // and the rest are -1.
            call("persistGameplay", flag, false);
            assertEquals(85, GameScreen.bestScores.length);
            assertEquals(4, GameScreen.bestScores[0]);
            assertEquals(7, GameScreen.bestScores[1]);
            assertEquals(-1, GameScreen.bestScores[2]);
            GameScreen.bestScores[84] = 30;
            // Writing saves all 85 bytes, one per level.
            call("persistGameplay", flag, true);
            byte[] saved = record("Firexit_Gameplay");
            assertEquals(85, saved.length);
            assertEquals(30, saved[84]);
            assertEquals(-1, saved[83]);
        }
    }

    @Test
    public void keysMapToBitsAndAPollDropsARepeatOfTheSamePressWithin800Ms() throws Exception
    {
        Host.run(Keys.class);
    }

    public static class Keys extends Body
    {
        protected void play() throws Exception
        {
            Class<?>[] codeAndFlag = { int.class, boolean.class };
            // keyToBits(code, pressed) maps UP and code 1 to bit 0x1000, SOFT_LEFT to 0x8000,
            // keypad '0' to 0x200, and an unknown code to 0.
            assertEquals(0x1000, call("keyToBits", codeAndFlag, -1, true));
            assertEquals(0x1000, call("keyToBits", codeAndFlag, 1, true));
            assertEquals(0x8000, call("keyToBits", codeAndFlag, -6, true));
            // On release it returns a mask that clears the key's bit within 24 bits: 0xFFFFFF
            // without 0x8000 is 0xFF7FFF.
            assertEquals(0xFF7FFF, call("keyToBits", codeAndFlag, -6, false));
            assertEquals(0x200, call("keyToBits", codeAndFlag, '0', true));
            assertEquals(0, call("keyToBits", codeAndFlag, 99, true));

            // Keypad '0', which the language menu ignores, just after one of the game's own polls.
            final Class<?>[] none = {};
            call("pollKeys", none);
            final long polled = GameScreen.lastPollTime;
            waitFor(new Cond()
            {
                public boolean ok()
                {
                    return GameScreen.lastPollTime != polled;
                }
            }, "the game polls");
            int[] seen = new int[5];
            // pressedKeys is set before each call, standing in for a press caught between polls.
            GameScreen.pressedKeys = 0x200;
            seen[0] = (Integer) call("pollKeys", none);
            GameScreen.pressedKeys = 0x200;
            // The same bits in the very next poll count as a repeat and read 0, and a poll with
            // nothing pressed also reads 0.
            seen[1] = (Integer) call("pollKeys", none);
            seen[2] = (Integer) call("pollKeys", none);
            GameScreen.pressedKeys = 0x200;
            // After that empty poll, the same key counts as a new press.
            seen[3] = (Integer) call("pollKeys", none);
            GameScreen.pressedKeys = 0x200;
            // Moving the last poll 900 ms back puts this repeat outside the window, so it is taken
            // again.
            GameScreen.lastPollTime -= 900;
            seen[4] = (Integer) call("pollKeys", none);
            assertArrayEquals(new int[] { 0x200, 0, 0, 0x200, 0x200 }, seen);
        }
    }
}
