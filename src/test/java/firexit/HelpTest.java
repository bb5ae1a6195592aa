/*
 * Walks the Help menu. Its instructions screen, state 8, flips between two text pages with LEFT
 * and RIGHT wrapping either way, and scrolls with UP and DOWN. An info dialog shows a string-table
 * line, and another dialog hands an address to the host. The test method then waits for the MIDlet
 * to end and checks that the host got exactly one request, that address.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class HelpTest
{
    @Test
    public void instructionsPageAndScrollAboutShowsItsTextAndMoreGamesGoesToTheHost() throws Exception
    {
        Host.play(Steps.class);
        Host.awaitEnd();
        assertEquals(1, Host.requests.size());
        assertEquals("http://wap.portal.example", Host.requests.get(0));
    }

    public static class Steps extends Body
    {
        protected void play()
        {
            toMainMenu(0, SOFT_RIGHT);
            // Help is the third main-menu entry and opens menu 4, where the second entry leads to
            // the instructions.
            keys(DOWN, DOWN, FIRE);
            waitMenu(5, 4);
            keys(DOWN, FIRE);
            waitState(8);
            assertPage(0, 50);
            key(RIGHT);
            assertPage(1, 51);
            key(LEFT);
            assertPage(0, 50);
            // LEFT from page 0 wraps to page 1, so there are two pages.
            key(LEFT);
            assertPage(1, 51);

            painted();
            // Read after a finished paint, so both bounds belong to the unscrolled page.
            final int top = GameScreen.panel.textY, bottom = GameScreen.panel.textBottom;
            key(DOWN);
            assertTrue(GameScreen.panel.textY < top);
            key(UP);
            assertEquals(top, GameScreen.panel.textY);
            // Back at the top, the panel draws as many rows as before it scrolled.
            painted();
            assertEquals(bottom, GameScreen.panel.textBottom);
            key(SOFT_RIGHT);
            waitMenu(5, 1);

            keys(DOWN, DOWN, FIRE);
            waitMenu(5, 4);
            keys(UP, FIRE);
            waitDialog(1);
            assertEquals(GameScreen.strings.getLine(31), GameScreen.panel.text.toString());
            key(SOFT_RIGHT);
            assertEquals(-1, GameScreen.dialogType);
            assertEquals(4, GameScreen.menu.menuId);

            // FIRE on the entry now selected opens dialog 2, which holds the address. FIRE in that
            // dialog makes the request, and the MIDlet then ends, which the test method waits for.
            key(FIRE);
            waitDialog(2);
            assertEquals("http://wap.portal.example", GameScreen.panel.text.toString());
            key(FIRE);
        }

        /**
         * Waits until GameScreen has cleared its dirty flag, taken here as the page having been
         * drawn.
         */
        private static void painted()
        {
            waitFor(new Cond()
            {
                public boolean ok()
                {
                    return !GameScreen.dirty;
                }
            }, "the help page is painted");
        }

        /**
         * The panel can be null or empty right after a key, so the wait checks the page number and
         * a filled panel before the text is compared with the string-table line.
         */
        private static void assertPage(final int page, final int line)
        {
            waitFor(new Cond()
            {
                public boolean ok()
                {
                    return GameScreen.helpPage == page && GameScreen.panel != null && !GameScreen.panel.isEmpty();
                }
            }, "help page " + page);
            assertEquals(GameScreen.strings.getLine(line), GameScreen.panel.text.toString());
        }
    }
}
