package ui.widget;

import static app.main.SolitaireStartTest.start;
import static app.main.SolitaireStartTest.waitForTop;

import org.junit.Test;

/** S11: the rotate notice comes with a landscape canvas and goes when it turns back. */
public class RotateNoticeTest {

    @Test
    public void landscapeShowsTheNoticeAndPortraitRemovesIt() throws Exception {
        Keys keys = start();
        // Width above height makes the canvas landscape; 176 x 220 turns it back.
        keys.sizeChanged(220, 176);
        waitForTop(keys, 50000);
        keys.sizeChanged(176, 220);
        waitForTop(keys, 60000);
    }
}
