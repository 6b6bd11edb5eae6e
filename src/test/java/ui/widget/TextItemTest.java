/*
 * Drives a TextItem with raw keypad codes: presses of one key within the pause cycle its letters
 * and digit, another key or a pause starts a new letter, the maximum length caps typing and
 * setText, the clear key deletes the last letter, and releases and other keys return false.
 */
package ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Name entry on the keypad: multi-tap, maximum length, clear key. */
public class TextItemTest {

    static boolean key(TextItem t, int keyCode) {
        return t.handleKey((short) 0, keyCode, 0);
    }

    @Test
    public void multiTapCyclesLettersAndAnotherKeyStartsANewOne() {
        // The last constructor argument is the maximum length.
        TextItem t = new TextItem(new NullHost(), (short) 0, 8);
        assertTrue(key(t, '2'));
        assertEquals("A", t.getText());
        key(t, '2');
        assertEquals("B", t.getText());
        key(t, '3');
        assertEquals("BD", t.getText());
        // Key 3 cycles D, E, F, then the digit 3, so three more presses turn D into 3 and a fourth
        // wraps back to D.
        key(t, '3'); key(t, '3'); key(t, '3');
        assertEquals("B3", t.getText());
        key(t, '3');
        assertEquals("BD", t.getText());
    }

    @Test
    public void sameKeyAfterThePauseStartsANewLetter() throws InterruptedException {
        TextItem t = new TextItem(new NullHost(), (short) 0, 8);
        key(t, '2');
        // Sleeps longer than the multi-tap pause.
        Thread.sleep(1100);
        key(t, '2');
        assertEquals("AA", t.getText());
    }

    @Test
    public void stopsAtTheMaximumLength() {
        TextItem t = new TextItem(new NullHost(), (short) 0, 3);
        key(t, '2'); key(t, '3'); key(t, '4');
        // A fourth key still counts as handled but adds nothing.
        assertTrue(key(t, '5'));
        assertEquals("ADG", t.getText());
        t.setText("WXYZW");
        assertEquals("WXY", t.getText());
    }

    @Test
    public void clearKeyTakesTheLastLetterBack() {
        TextItem t = new TextItem(new NullHost(), (short) 0, 8);
        key(t, '2'); key(t, '3');
        assertTrue(key(t, Keys.clearKeyCode));
        assertEquals("A", t.getText());
        key(t, '3');                      // a new letter, not the next on the key
        assertEquals("AD", t.getText());
        // Clearing past empty text leaves it empty.
        key(t, Keys.clearKeyCode); key(t, Keys.clearKeyCode); key(t, Keys.clearKeyCode);
        assertEquals("", t.getText());
    }

    @Test
    public void releasesAndOtherKeysAreLeftAlone() {
        TextItem t = new TextItem(new NullHost(), (short) 0, 8);
        key(t, '2');
        assertFalse(t.handleKey((short) 1, '2', 0));
        assertFalse(t.handleKey((short) 1, Keys.clearKeyCode, 0));
        assertFalse(key(t, '*'));
        assertEquals("A", t.getText());
    }
}
