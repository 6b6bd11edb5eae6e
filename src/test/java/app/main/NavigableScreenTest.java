/*
 * Checks how NavigableScreen routes keys between a row of header tabs and one return target.
 * screen() builds three KeyNavigator tabs (503 to 505) as headers and the Probe as the return id
 * 705. press sends one key, asserts it was consumed and reads back the id that holds focus. Left
 * and right, as game actions or as '4' and '6', move focus around the headers and wrap. Up and
 * down, or '2' and '8', move focus to 705 and the Probe records the key it gets.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import ui.widget.KeyNavigator;
import ui.widget.NullHost;
import ui.widget.Widget;

/** The score table's tab keys: left/right cycle the headers, up/down go to the list. */
public class NavigableScreenTest {

    /** Stands for the list (705): takes every key and remembers the last one. */
    static class Probe extends Widget {
        /**
         * -1 means no key has arrived yet; the tests compare these fields with char codes and game
         * actions.
         */
        int lastKey = -1;
        int lastAction = -1;

        /**
         * The index must equal the id given to setReturnId in screen(), so up and down can find
         * this widget.
         */
        Probe() { super(new NullHost()); setIndex(705); }

        public boolean isEnabled() { return true; }

        /**
         * Stores both the key code and the game action of each call, so a test can tell which of
         * the two the screen passed on; returning true claims every key.
         */
        public boolean handleKey(short kind, int keyCode, int gameAction) {
            lastKey = keyCode;
            lastAction = gameAction;
            return true;
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test starts with a fresh Probe
     * whose fields are -1.
     */
    Probe list = new Probe();

    NavigableScreen screen() {
        NavigableScreen s = new NavigableScreen(new NullHost(), null);
        for (int id = 503; id <= 505; id++) {
            KeyNavigator tab = new KeyNavigator(new NullHost(), true);
            tab.setIndex(id);
            s.addChild(tab);
        }
        s.addChild(list);
        s.setHeaders(new int[] {503, 504, 505});
        s.setReturnId(705);
        return s;
    }

    /**
     * The assertTrue makes a key that is not consumed fail here, instead of showing up later as a
     * wrong focus id.
     */
    static int press(NavigableScreen s, int keyCode, int gameAction) {
        assertTrue(s.handleKey((short) 0, keyCode, gameAction));
        return s.getFocused().getIndex();
    }

    @Test
    public void leftAndRightCycleTheHeadersAndWrap() {
        NavigableScreen s = screen();
        assertEquals(503, s.getFocused().getIndex());
        // From 503: RIGHT gives 504, '6' gives 505, RIGHT wraps to 503, '4' wraps back to 505, and
        // LEFT gives 504.
        assertEquals(504, press(s, 0, Canvas.RIGHT));
        assertEquals(505, press(s, '6', 0));
        assertEquals(503, press(s, 0, Canvas.RIGHT));
        assertEquals(505, press(s, '4', 0));
        assertEquals(504, press(s, 0, Canvas.LEFT));
        // With kind 1 the key is refused, and the focus stays on 504.
        assertFalse(s.handleKey((short) 1, 0, Canvas.RIGHT));
        assertEquals(504, s.getFocused().getIndex());
    }

    @Test
    public void upAndDownFocusTheListAndPassTheKeyOn() {
        NavigableScreen s = screen();
        assertEquals(705, press(s, 0, Canvas.DOWN));
        assertEquals(Canvas.DOWN, list.lastAction);
        // Putting focus back on a header by hand lets the digit '2' be tried from a tab as well.
        s.focusChild(s.findById(503));
        assertEquals(705, press(s, '2', 0));
        assertEquals('2', list.lastKey);
        // Once the list holds focus, UP and '8' still reach it, as lastAction and lastKey show.
        press(s, 0, Canvas.UP);
        assertEquals(Canvas.UP, list.lastAction);
        press(s, '8', 0);
        assertEquals('8', list.lastKey);
    }
}
