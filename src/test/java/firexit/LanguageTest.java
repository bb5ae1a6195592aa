/*
 * Picks the second language at the first start and checks that the sound dialog and the config
 * record use it. It then changes the language through Options and checks that the menu labels and
 * the record follow.
 */
package firexit;

import static firexit.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;

public class LanguageTest
{
    @Test
    public void thePickedLanguageIsUsedAndSavedAndOptionsChangeIt() throws Exception
    {
        Host.play(Steps.class);
    }

    public static class Steps extends Body
    {
        protected void play() throws Exception
        {
            waitMenu(2, 0);
            keys(DOWN, FIRE);
            waitDialog(3);
            assertEquals("Ton einschalten?", GameScreen.panel.text.toString());
            // The config record is already written when the language is picked, before the sound
            // dialog is answered. Its second byte, vibration, is 0.
            assertArrayEquals(new byte[] { 1, 0 }, record("Firexit_Config"));

            keys(SOFT_RIGHT);
            waitState(4);
            key(FIRE);
            waitMenu(5, 1);
            keys(DOWN, FIRE);
            waitMenu(5, 2);
            // The second Options entry leads back to the language menu, menu 0.
            keys(DOWN, FIRE);
            waitMenu(5, 0);
            // Three DOWNs select the fourth language, index 3, and picking it returns to the main
            // menu in that language.
            keys(DOWN, DOWN, DOWN, FIRE);
            waitMenu(5, 1);
            assertEquals(3, GameScreen.langIndex);
            assertEquals("Jouer", GameScreen.menu.labels[0]);
            assertArrayEquals(new byte[] { 3, 0 }, record("Firexit_Config"));
        }
    }
}
