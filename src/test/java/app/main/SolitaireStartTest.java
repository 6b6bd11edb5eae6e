/*
 * Starts GameMidlet in MidpHost and steps through the language flags, the sound question and the
 * slideshow to the main menu, once by keys and once by pointer. start and waitForTop are static so
 * the other test classes can use them. start waits until the Display has a current Keys canvas
 * showing the flags screen 60000. waitForTop polls the top screen id while holding the keys lock,
 * and fails after about 5 seconds.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import midp.MidpHost;

import org.junit.Test;

import app.text.StringTable;
import ui.widget.Keys;
import ui.widget.Rect;
import ui.widget.WidgetContainer;

/** S1 and S2: language flags, the sound question, the logo slideshow, the main menu. */
public class SolitaireStartTest {

    public static Keys start() throws InterruptedException {
        // Clears the static controller, so each launch begins without the one left by an earlier
        // test.
        GameMidlet.controller = null;
        MidpHost.start("app.main.GameMidlet");
        Display display = Display.getDisplay(GameMidlet.instance);
        // Waits at most 200 times 25 ms for the MIDlet to set a current displayable.
        for (int i = 0; i < 200 && display.getCurrent() == null; i++) {
            Thread.sleep(25);
        }
        Keys keys = (Keys) display.getCurrent();
        waitForTop(keys, 60000);
        return keys;
    }

    /**
     * Returns the top screen as soon as its index equals id, checked while holding the keys lock.
     * After 200 tries, 25 ms apart, it throws an AssertionError that names the screen on top, or
     * "none".
     */
    public static WidgetContainer waitForTop(Keys keys, int id) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (keys) {
                if (keys.getTopScreen() != null && keys.getTopScreen().getIndex() == id) {
                    return keys.getTopScreen();
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("screen " + id + " not on top, but "
                + (keys.getTopScreen() == null ? "none" : "" + keys.getTopScreen().getIndex()));
    }

    /**
     * Passes when the selector's top-left corner lies inside the item's bounds.
     */
    private static void assertSelectorOn(WidgetContainer screen, int selectorId, int itemId) {
        Rect item = screen.findById(itemId).getBounds();
        Rect selector = screen.findById(selectorId).getBounds();
        assertTrue("selector beside item " + itemId, item.contains(selector.left, selector.top));
    }

    @Test
    public void flagsByKeysThenSoundOnThenSlideshowThenMenu() throws Exception {
        Keys keys = start();
        WidgetContainer flags = keys.getTopScreen();
        // '6' then '8' bring the focus to flag 104, which sets the language folder "/lang/es/".
        keys.keyPressed('6');
        keys.keyPressed('8');
        assertEquals(104, flags.getFocused().getIndex());
        assertSelectorOn(flags, 106, 104);
        keys.keyPressed(Keys.selectKeyCode);
        assertEquals("/lang/es/", MainController.langDir);
        waitForTop(keys, 30000);
        assertNull("no flag menu is left below", keys.findScreen(60000));
        // A string id that is not in the table gives null.
        assertNull(new StringTable(GameMidlet.instance, "/lang/es/m.csr").getString(999));

        // Left soft answers yes and turns the player on; the slideshow 40000 then moves to the
        // menu by itself.
        keys.keyPressed(Keys.leftSoftKeyCode);
        assertTrue(MainController.settings.player.isEnabled());
        waitForTop(keys, 40000);
        // the slideshow moves on by itself to the main menu
        WidgetContainer menu = waitForTop(keys, 20000);
        assertEquals(2, menu.getFocused().getIndex());
        assertSelectorOn(menu, 1, 2);
    }

    @Test
    public void flagByPointerThenSoundOffThenMenu() throws Exception {
        Keys keys = start();
        // Tapping the centre of flag 105: the press moves the selector, and the release chooses
        // "/lang/pt/".
        Rect pt = keys.getTopScreen().findById(105).getBounds();
        keys.pointerPressed(pt.getCenterX(), pt.getCenterY());
        assertSelectorOn(keys.getTopScreen(), 106, 105);
        keys.pointerReleased(pt.getCenterX(), pt.getCenterY());
        assertEquals("/lang/pt/", MainController.langDir);
        waitForTop(keys, 30000);

        // Right soft turns the player off; two selects skip the slideshow, and the menu starts
        // with focus on item 2.
        keys.keyPressed(Keys.rightSoftKeyCode);
        assertFalse(MainController.settings.player.isEnabled());
        waitForTop(keys, 40000);
        keys.keyPressed(Keys.selectKeyCode);
        keys.keyPressed(Keys.selectKeyCode);
        assertEquals(2, waitForTop(keys, 20000).getFocused().getIndex());
    }
}
