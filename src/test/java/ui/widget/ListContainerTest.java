package ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.state.Slot;
import app.state.SlotListener;

/** Scrolling of the list inside its viewport. */
public class ListContainerTest {

    /** Four 12 px lines (48 px) in a 30 px viewport at y = 100. */
    static ListContainer list() {
        ListContainer list = new ListContainer(new NullHost(), null);
        list.setBounds(new Rect(0, 100, 80, 30));
        for (int i = 0; i < 4; i++) {
            KeyNavigator line = new KeyNavigator(new NullHost());
            line.setBounds(new Rect(0, 100 + 12 * i, 80, 12));
            list.addChild(line);
        }
        // The lines span 100 to 148, so 18 px hang below the viewport's bottom at 130.
        list.layoutChildren();
        return list;
    }

    static int firstTop(ListContainer list) {
        return ((Widget) list.getChildren().elementAt(0)).getBounds().top;
    }

    @Test
    public void downScrollsByALineUntilTheLastLineShows() {
        ListContainer list = list();
        assertTrue(list.handleKey((short) 0, 0, Canvas.DOWN));
        // One step down moves every line up 12 px: 100 - 12 = 88.
        assertEquals(88, firstTop(list));
        // A key code with no game action scrolls too; 88 - 12 = 76 would overshoot, so the step is
        // clamped to 130 - 48 = 82.
        assertTrue(list.handleKey((short) 0, Canvas.KEY_NUM8, 0));
        assertEquals(82, firstTop(list));  // the last line's bottom at the viewport's
        // At the end the key still counts as handled.
        assertTrue(list.handleKey((short) 0, 0, Canvas.DOWN));
        assertEquals(82, firstTop(list));
        assertEquals(100, list.getBounds().top);  // only the lines move
    }

    @Test
    public void upScrollsBackAndStopsAtTheFirstLine() {
        ListContainer list = list();
        assertTrue(list.handleKey((short) 0, 0, Canvas.UP));
        assertEquals(100, firstTop(list));
        list.handleKey((short) 0, 0, Canvas.DOWN);
        list.handleKey((short) 0, 0, Canvas.DOWN);
        // From 82 one step up gives 94; the next would give 106 and is clamped to 100.
        assertTrue(list.handleKey((short) 0, Canvas.KEY_NUM2, 0));
        assertEquals(94, firstTop(list));
        list.handleKey((short) 0, 0, Canvas.UP);
        list.handleKey((short) 0, 0, Canvas.UP);
        assertEquals(100, firstTop(list));
        // With 1 as the first argument the key is not handled and nothing moves.
        assertFalse(list.handleKey((short) 1, 0, Canvas.DOWN));
        assertEquals(100, firstTop(list));
    }

    @Test
    public void removedLineGetsNoMoreDrags() {
        ListContainer list = list();
        final int[] drags = new int[1];
        ((Widget) list.getChildren().elementAt(0)).setListener(new SlotListener() {
            public void onChange(Slot slot) {
                if (slot.getFlags() == 25) drags[0]++;
            }
        });
        // y 105 falls inside the first line (100 to 112), which would otherwise get the drag.
        list.onPointerPressed(10, 105);
        list.removeAll();
        list.onPointerDragged(10, 120);
        assertEquals(0, drags[0]);
    }
}
