/*
 * Base class for UI elements. It holds the bounds, the parent container, two listeners and one
 * Slot event object that every dispatch reuses. With an alt listener, showing and hiding run as
 * timed transitions that move forward once per update() call and send numbered event types to that
 * listener. Painting is lazy: paint draws through the RenderHost only after invalidate, and it
 * records the area it covered. Pointer handlers put the coordinates in the event's index and count
 * before they notify the main listener, and subclasses supply isEnabled and handleKey.
 */
package ui.widget;

import javax.microedition.lcdui.Graphics;

import app.state.Slot;
import app.state.SlotListener;

public abstract class Widget {
    private Rect bounds;
    private RenderHost host;
    private SlotListener listener;
    private SlotListener altListener;
    private short inDuration = 0;         // alt-listener enter tick count
    private short outDuration = 0;
    private short stateTicks = 0;
    private short state = 0;
    private boolean pinned = false;
    private boolean visible = false;
    /**
     * This starts true so the first paint pass draws the widget.
     */
    private boolean invalid = true;
    private boolean highlighted = false;
    private Object data = null;
    /**
     * -1 means no id has been assigned; WidgetContainer.addChild replaces it with a generated id.
     */
    private int index = -1;
    private boolean focusable;
    private WidgetContainer parent = null;
    /**
     * One event object serves every dispatch, so its flags, index and count are valid only during
     * the listener's onChange call; the next dispatch overwrites them.
     */
    private Slot event;
    protected Rect paintedBounds = null;
    private int offsetLeft = 0;
    private int offsetTop = 0;

    public Widget(RenderHost host) {
        this.host = host;
        this.event = new Slot(this, (short)0);
        // setVisible calls invalidate(), which subclasses override, and it runs before their field
        // initialisers have run.
        setVisible(true);
    }

    public final WidgetContainer getParent() { return parent; }
    protected final void setParent(WidgetContainer parent) { this.parent = parent; }

    public final Rect getBounds() { return bounds; }
    public void setBounds(Rect bounds) { this.bounds = bounds; }

    /** Moves the widget's content by (left, top) inside its bounds. */
    public void setOffset(int left, int top) {
        offsetLeft = left;
        offsetTop = top;
        invalidate();
    }
    public final int getOffsetLeft() { return offsetLeft; }
    public final int getOffsetTop() { return offsetTop; }

    public final Object getData() { return data; }
    public final void setData(Object data) { this.data = data; }
    public final int getIndex() { return index; }
    public final void setIndex(int index) { this.index = index; }

    public final boolean isFocusable() { return focusable; }
    public final void setFocusable(boolean focusable) { this.focusable = focusable; }

    public void setListener(SlotListener l) { this.listener = l; }
    public final SlotListener getListener() { return listener; }

    public void setAltListener(SlotListener al) {
        this.altListener = al;
        // The durations are reset to 0, so the first update after this call finishes the enter
        // transition at once: it sends types 1 and 5, then sends 2 and returns to state 0.
        inDuration = 0; outDuration = 0;
        setState(altListener == null ? (short)0 : (short)1);
    }
    public final SlotListener getAltListener() { return altListener; }

    public RenderHost getHost() { return host; }

    public final void setVisible(boolean visible) {
        // With an alt listener, hiding starts the out transition; the
        // widget becomes invisible once that transition has finished.
        if (this.visible == visible) return;
        if (altListener != null && !visible) {
            // visible stays true until update() finishes state 2, so calling setVisible(true)
            // during that time returns at the early equality check.
            setState((short) 2);
        } else {
            this.visible = visible;
            setState(altListener == null ? (short) 0 : (short) 1);
        }
        invalidate();
    }

    /**
     * Each state change starts the tick count again from zero.
     */
    private void setState(short s) { state = s; stateTicks = 0; }

    public final boolean isVisible() { return visible; }

    public final short getState() { return state; }

    /**
     * This does nothing without an alt listener. In state 1 it counts ticks up to inDuration and
     * in state 2 up to outDuration; for example, with outDuration 2, three calls send 3 and 6,
     * then 6, then 6 and 4, and the last call sets visible to false and the state to 3, which no
     * case handles.
     */
    protected void update() {
        if (altListener == null) return;
        try {
            switch (state) {
                case 0:
                    // While no transition is running, type 7 is sent on every update.
                    dispatchEvent(altListener, (short)7);
                    break;
                case 1:
                    if (stateTicks == 0) dispatchEvent(altListener, (short)1);
                    dispatchEvent(altListener, (short)5);
                    if (stateTicks >= inDuration) {
                        state = 0;
                        dispatchEvent(altListener, (short)2);
                    }
                    ++stateTicks;
                    break;
                case 2:
                    if (stateTicks == 0) dispatchEvent(altListener, (short)3);
                    dispatchEvent(altListener, (short)6);
                    if (stateTicks >= outDuration) {
                        state = 3;
                        visible = false;
                        dispatchEvent(altListener, (short)4);
                    }
                    ++stateTicks;
                    break;
            }
        } catch (Exception e) { /* swallow */ }
    }

    public abstract boolean isEnabled();

    public abstract boolean handleKey(short keyState, int keyCode, int actionCode);

    protected final void setHighlighted(boolean h) { highlighted = h; }

    public final boolean isHighlighted() { return highlighted; }

    /**
     * Coordinates here are relative to the bounds, while press and drag pass them unchanged. The
     * highlighted flag, which the container sets when this widget took the matching press, chooses
     * type 0 over 27, and the bounds must not be null.
     */
    public boolean onPointerReleased(int x, int y) {
        if (listener == null) return false;
        event.setIndex(x - bounds.left);
        event.setCount(y - bounds.top);
        if (highlighted) {
            dispatchEvent(this.listener, (short)0);
        } else {
            dispatchEvent(this.listener, (short)27);
        }
        return true;
    }

    public boolean onPointerPressed(int x, int y) {
        if (parent != null && this.isEnabled()) {
            // Focus goes to the first enabled child at or after this one, so pressing a disabled
            // widget can focus a sibling that comes after it.
            parent.focusChild(this);
        }
        if (this.listener == null) return false;
        event.setIndex(x);
        event.setCount(y);
        dispatchEvent(this.listener, (short)26);
        return true;
    }

    public boolean onPointerDragged(int x, int y) {
        if (listener == null) return false;
        event.setIndex(x);
        event.setCount(y);
        dispatchEvent(this.listener, (short)25);
        return true;
    }

    protected final void dispatchEvent(SlotListener listener, short flags) {
        dispatchEventAt(listener, flags, -1, -1);
    }

    /**
     * A null listener does nothing. Exceptions from onChange are suppressed so that a listener
     * that fails does not stop the caller's loop or input handling.
     */
    protected final void dispatchEventAt(SlotListener listener, short type, int x, int y) {
        if (listener == null) return;
        event.setFlags(type);
        try {
            listener.onChange(event);
        } catch (Exception e) { /* swallow */ }
    }

    public final Rect getPaintedBounds() { return paintedBounds; }

    /**
     * The invalid flag is cleared before drawing, so a second call without invalidate returns
     * null. The painted area is the clip intersected with the bounds, which is null when either is
     * null. A hidden widget still returns that area but is not drawn.
     */
    protected Rect paint(Graphics g, Rect clip) {
        paintedBounds = null;
        if (!invalid) return null;
        invalid = false;
        paintedBounds = clip.intersect(bounds);
        if (host != null && paintedBounds != null && visible) {
            host.paint(g, paintedBounds, this);
        }
        return paintedBounds;
    }

    public void invalidate() { invalid = true; }
    public final void validate() { invalid = false; }
    public boolean isInvalid() { return invalid; }

    /**
     * This is true only when each ancestor, up to the root, has the previous node as its focused
     * child; a widget without a parent gives false.
     */
    public final boolean isOnFocusPath() {
        if (parent == null) return false;
        Widget node = this;
        while (node.parent != null) {
            if (node.parent.getFocused() != node) return false;
            node = node.parent;
        }
        return true;
    }
}
