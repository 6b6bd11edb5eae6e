/*
 * A widget that turns key presses into focus moves and a select event, but only while the enabled
 * flag given at construction is set. Down, right, 8 or 6 moves the parent's focus forward, and up,
 * left, 2 or 4 moves it back. Fire, 5 or the select key sends type 0 to the listener. It returns
 * true only when it used the key.
 */
package ui.widget;

import javax.microedition.lcdui.Canvas;

public class KeyNavigator extends Widget {
    private boolean enabled;
    private Object tag;

    public KeyNavigator(RenderHost host) {
        this(host, false);
    }

    public KeyNavigator(RenderHost host, boolean enabled) {
        super(host);
        this.enabled = enabled;
    }

    public boolean handleKey(short kind, int keyCode, int gameAction) {
        // Keys of kind 1 are never handled, so the caller always sees them as not used.
        if (kind == 1) return false;
        if (enabled && (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM6)) {
            // The widget must already be in a container, because getParent() is used here without
            // a null check.
            getParent().focusNext();
            return true;
        }
        if (enabled && (gameAction == Canvas.UP || gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM4)) {
            getParent().focusPrevious();
            return true;
        }
        if (enabled && getListener() != null
                && (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Keys.selectKeyCode)) {
            dispatchEvent(getListener(), (short) 0);
            return true;
        }
        return false;
    }

    public final Object getTag() { return tag; }
    public final void setTag(Object tag) { this.tag = tag; }

    public final boolean isEnabled() { return enabled; }
}
