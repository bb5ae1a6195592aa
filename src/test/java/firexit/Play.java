package firexit;

import java.lang.reflect.Method;
import java.util.function.IntConsumer;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import Main.FirExit_MIDlet;
import unnamed.Car;
import unnamed.GameScreen;
import unnamed.MusicPlayer;

/**
 * Plays the game as a player would, from inside the MIDlet's class loader: presses keys through the
 * host and waits for what the game does. Lambdas stay out of this class: the host's class loader
 * rewrites every class that it loads with a bytecode library that predates them.
 */
public final class Play
{
    /**
     * Navigation and soft keys use the negative codes the host delivers. Keypad keys are passed as
     * their characters, e.g. '2'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Set by Host.run in this loader and null until then, so key() only works inside a body.
     */
    public static IntConsumer press;
    public static IntConsumer release;

    public interface Cond
    {
        boolean ok();
    }

    /** A test's steps, run in the MIDlet's class loader by Host.run. */
    public abstract static class Body implements Runnable
    {
        /**
         * Checked exceptions are wrapped so that Runnable.run can throw them. Runtime exceptions
         * and assertion errors pass through unchanged.
         */
        public final void run()
        {
            try
            {
                play();
            } catch (RuntimeException e)
            {
                throw e;
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        protected abstract void play() throws Exception;
    }

    public static void waitFor(Cond cond, String what)
    {
        // Every wait gives up after 60 s and polls every 5 ms.
        long end = System.currentTimeMillis() + 60000;
        while (!cond.ok())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting until " + what);
            sleep(5);
        }
    }

    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        } catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static void waitState(final int state)
    {
        waitFor(new Cond()
        {
            public boolean ok()
            {
                return GameScreen.state == state;
            }
        }, "state " + state);
    }

    /** Waits for the menu screen of the state to show menu menuId. */
    public static void waitMenu(final int state, final int menuId)
    {
        waitFor(new Cond()
        {
            public boolean ok()
            {
                return GameScreen.state == state && GameScreen.menu.menuId == menuId;
            }
        }, "menu " + menuId + " in state " + state);
    }

    /** Waits until the dialog of the type has been painted. */
    public static void waitDialog(final int type)
    {
        waitFor(new Cond()
        {
            public boolean ok()
            {
                // The panel is required as well, so callers can read its text as soon as this
                // returns.
                return GameScreen.dialogType == type && GameScreen.panel != null;
            }
        }, "dialog " + type);
    }

    /**
     * Presses and releases one key once the game is out of loading and has polled it, then waits
     * for the next poll, so that the same key pressed next is not taken for a repeat.
     */
    public static void key(final int code)
    {
        waitFor(new Cond()
        {
            public boolean ok()
            {
                // Keys are only sent once loading, state 0, is over.
                return GameScreen.state != 0;
            }
        }, "loading ends");
        // Stamp the time before pressing, so the polls that follow this key can be told apart from
        // earlier ones.
        long before = GameScreen.lastPollTime;
        press.accept(code);
        delivered();
        waitFor(new Cond()
        {
            public boolean ok()
            {
                // The game's poll has taken the press once pressedKeys is back to 0.
                return GameScreen.pressedKeys == 0;
            }
        }, "the game polls key " + code);
        release.accept(code);
        delivered();
        // Help polls without stamping lastPollTime, hence the bound.
        long end = System.currentTimeMillis() + 1000;
        while (GameScreen.lastPollTime == before && System.currentTimeMillis() < end)
            sleep(2);
        // Wait for a poll and then one more. That second poll sees no key, and it is what lets the
        // same key count again rather than be dropped as a repeat within 800 ms.
        long taken = GameScreen.lastPollTime;
        while (GameScreen.lastPollTime == taken && System.currentTimeMillis() < end)
            sleep(2);
    }

    /** Waits until the host has handed the canvas every key event sent so far: its events run in order. */
    private static void delivered()
    {
        // An array, so the anonymous class can set it. callSerially runs after the key events
        // queued before it.
        final boolean[] done = new boolean[1];
        FirExit_MIDlet.midletDisplay.callSerially(new Runnable()
        {
            public void run()
            {
                done[0] = true;
            }
        });
        waitFor(new Cond()
        {
            public boolean ok()
            {
                return done[0];
            }
        }, "the host delivers the key");
    }

    public static void keys(int... codes)
    {
        for (int i = 0; i < codes.length; ++i)
            key(codes[i]);
    }

    /** From the first start: the language at that place in the menu, the sound dialog answered with soundKey, the intro. */
    public static void toIntro(int language, int soundKey)
    {
        waitMenu(2, 0);
        // The language menu starts on item 0, and each DOWN moves one language on.
        for (int i = 0; i < language; ++i)
            key(DOWN);
        key(FIRE);
        waitDialog(3);
        // SOFT_RIGHT leaves sound off, and the in-game menu then shows Sound:No.
        key(soundKey);
        waitState(4);
    }

    /** As toIntro, then fire on the intro to the main menu. */
    public static void toMainMenu(int language, int soundKey)
    {
        toIntro(language, soundKey);
        key(FIRE);
        waitMenu(5, 1);
    }

    /** From the main menu with Play selected: Exit, then quit in its dialog. */
    public static void quit()
    {
        // UP from Play wraps to Exit, the last of the four items.
        keys(UP, FIRE);
        waitDialog(0);
        key(FIRE);
    }

    public static void waitPlaying(String what)
    {
        waitFor(new Cond()
        {
            public boolean ok()
            {
                return playing();
            }
        }, what);
    }

    /** Main menu > Play, then fire on the level that level select shows, until the level takes input. */
    public static void playShownLevel()
    {
        // The first FIRE opens level select, and the second starts the level it shows.
        key(FIRE);
        waitBoard();
        key(FIRE);
        waitLevel();
    }

    /** Waits until a level has started and its banner has passed, so that it takes input. */
    public static void waitLevel()
    {
        waitFor(new Cond()
        {
            public boolean ok()
            {
                // State 7 alone is not enough: the banner must also have passed before keys reach
                // the board.
                return GameScreen.state == 7 && !GameScreen.transitioning;
            }
        }, "the level starts");
    }

    /** Waits until level select shows a board. */
    public static void waitBoard()
    {
        waitFor(new Cond()
        {
            public boolean ok()
            {
                return GameScreen.state == 9 && GameScreen.board != null;
            }
        }, "level select shows a board");
    }

    public static void cursorTo(int x, int y)
    {
        // Each key moves the cursor one cell, x first, then y.
        while (GameScreen.cursor[0] != x)
            key(GameScreen.cursor[0] < x ? RIGHT : LEFT);
        while (GameScreen.cursor[1] != y)
            key(GameScreen.cursor[1] < y ? DOWN : UP);
    }

    public static void pick(int x, int y)
    {
        cursorTo(x, y);
        key(FIRE);
        waitFor(new Cond()
        {
            public boolean ok()
            {
                // heldPiece is -1 while no car is held.
                return GameScreen.heldPiece != -1;
            }
        }, "a car is held");
    }

    public static void drop()
    {
        // Wait out the slide first, so the FIRE is taken as a drop.
        waitFor(new Cond()
        {
            public boolean ok()
            {
                return Car.slidingCar == -1;
            }
        }, "the car settles");
        key(FIRE);
        waitFor(new Cond()
        {
            public boolean ok()
            {
                return GameScreen.heldPiece == -1;
            }
        }, "the car is dropped");
    }

    /** Picks the car at (x, y), slides it one cell with the key and drops it. */
    public static void move(int x, int y, int key)
    {
        pick(x, y);
        key(key);
        drop();
    }

    /** Plays level 1 in its fewest moves, the fire engine driving off last, until its level-complete screen. */
    public static void clearLevelOne()
    {
        // The score ends at 6, the move count level select shows for level 1.
        move(1, 4, RIGHT);
        move(1, 2, DOWN);
        move(1, 1, DOWN);
        move(2, 0, LEFT);
        pick(3, 1);
        // Holding the fire engine, UP drives it towards the exit, and the level clears once it
        // leaves.
        keys(UP, UP);
        waitCleared();
    }

    /** Waits for the level-complete screen to have taken in the clear. */
    public static void waitCleared()
    {
        waitFor(new Cond()
        {
            public boolean ok()
            {
                // levelCleared falling back to false marks that the screen has taken the clear in.
                return GameScreen.state == 10 && !GameScreen.levelCleared;
            }
        }, "the level-complete screen");
    }

    /** True while one of the game's music players is playing. */
    public static boolean playing()
    {
        // A slot may be null after a release or a failed load.
        for (int i = 0; i < MusicPlayer.players.length; ++i)
            if (MusicPlayer.players[i] != null && MusicPlayer.players[i].getState() == Player.STARTED)
                return true;
        return false;
    }

    /** The first record of the store, or null when it has none. */
    public static byte[] record(String store) throws Exception
    {
        // Opening with create set to true makes an empty store, so a missing store reads as null
        // instead of throwing.
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try
        {
            return rs.getNumRecords() == 0 ? null : rs.enumerateRecords(null, null, false).nextRecord();
        } finally
        {
            rs.closeRecordStore();
        }
    }

    public static void writeRecord(String store, byte[] data) throws Exception
    {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try
        {
            // Replaces the first record instead of adding a second one.
            if (rs.getNumRecords() == 0)
                rs.addRecord(data, 0, data.length);
            else
                rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
        } finally
        {
            rs.closeRecordStore();
        }
    }

    /** Calls one of GameScreen's private static methods. */
    public static Object call(String name, Class<?>[] types, Object... args) throws Exception
    {
        Method method = GameScreen.class.getDeclaredMethod(name, types);
        // Reflection on GameScreen as this loader sees it, which reaches the running game's
        // statics.
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
