/*
 * A widget that owns an ordered list of child widgets and routes focus, keys, pointer input,
 * updates and painting through them. At most one child is focused. focusNext and focusPrevious
 * walk the enabled children, wrap within this container and pass control to the parent only when
 * no child can take focus, and each focus change sends type 13 to this container's listener. A
 * press records the child that accepted it as pointerTarget, so drags go to that child and the
 * release can mark it highlighted. invalidate cascades to all children, and paint draws the
 * invalid visible ones and joins their painted areas.
 */
package ui.widget;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class WidgetContainer extends Widget {
    /**
     * Vector order is both focus order and paint order; pointer hit tests run from last to first,
     * so later children count as lying on top.
     */
    protected Vector children = new Vector();
    private Widget focused;
    private Rect clipRegion;
    private FocusPolicy policy = null;
    private boolean enabled = true;
    private Graphics graphics;
    private boolean relayoutPending;
    private Widget pointerTarget;
    /**
     * This starts at 1 and is pre-incremented, so the first generated id is 2.
     */
    private int indexCounter = 1;
    private Widget leftButton;
    private Widget rightButton;
    private Widget centerButton;

    public WidgetContainer(RenderHost host, Graphics graphics) {
        super(host);
        this.graphics = graphics;
    }

    /**
     * A preset index is kept. Counters are separate for each container, so nested containers can
     * produce the same id, and findById then returns the first match in depth-first order.
     */
    public int addChild(Widget child) {
        children.addElement(child);
        child.setParent(this);
        int index = child.getIndex();
        if (index == -1) {
            index = ++indexCounter;
            child.setIndex(index);
        }
        // The first enabled child added while nothing is focused takes focus, and that sends type
        // 13.
        if (focused == null) focusNext();
        if (child.isVisible()) invalidate();
        return index;
    }

    public Vector getChildren() { return children; }

    public void clearChildren() {
        children = new Vector();
        focused = null;
        pointerTarget = null;
        invalidate();
    }

    /**
     * This is a depth-first search that checks each child before that child's descendants.
     */
    public Widget findById(int id) {
        Enumeration it = children.elements();
        while (it.hasMoreElements()) {
            Widget child = (Widget) it.nextElement();
            if (child.getIndex() == id) {
                return child;
            }
            if (child instanceof WidgetContainer) {
                Widget found = ((WidgetContainer) child).findById(id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * For example, with children [A enabled, B disabled, C enabled]: from A the scan from index 1
     * skips B and focuses C, and from C the scan from index 3 finds nothing, so focus wraps to A.
     * Focus is passed to the parent only when this container is empty or no child in it is
     * enabled.
     */
    public final void focusNext() {
        Widget oldFocused = focused;
        int n = children.size();
        if (n == 0) {
            focused = null;
            // getParent() is already typed WidgetContainer, so this instanceof test serves only as
            // a null check at the root.
            if (getParent() instanceof WidgetContainer) {
                getParent().focusNext();
            }
            return;
        }
        // The index is also -1 when the focused widget is no longer among the children, and the
        // search then starts again from the first child.
        int idx = focused != null ? children.indexOf(focused) : -1;
        if (idx != -1) {
            Widget found = findEnabled(idx + 1, 1);
            if (found == null) {
                // Transfer to first enabled child in this container.
                focused = findEnabled(0, 1);
                if (focused != oldFocused) {
                    dispatchEvent(getListener(), (short) 13);
                    invalidate();
                }
            } else {
                focused = found;
                if (focused != oldFocused) {
                    dispatchEvent(getListener(), (short) 13);
                    invalidate();
                }
            }
        } else {
            focused = findEnabled(0, 1);
            if (focused != oldFocused) {
                dispatchEvent(getListener(), (short) 13);
                invalidate();
            } else if (focused == null) {
                if (getParent() instanceof WidgetContainer) {
                    getParent().focusNext();
                }
            }
        }
    }

    /**
     * A child that is not in the list is ignored. A disabled child passes focus to the next
     * enabled child after it, or to null when none follows.
     */
    public final void focusChild(Widget child) {
        Widget oldFocused = focused;
        if (!children.contains(child)) return;
        int idx = children.indexOf(child);
        focused = findEnabled(idx, 1);
        if (focused != oldFocused) {
            dispatchEvent(getListener(), (short) 13);
            invalidate();
        }
    }

    /**
     * This mirrors focusNext, but it scans backward and wraps to the last enabled child.
     */
    public final void focusPrevious() {
        Widget oldFocused = focused;
        int n = children.size();
        if (n == 0) {
            focused = null;
            if (getParent() instanceof WidgetContainer) {
                getParent().focusPrevious();
            }
            return;
        }
        int idx = focused != null ? children.indexOf(focused) : -1;
        if (idx != -1) {
            Widget found = findEnabled(idx - 1, -1);
            if (found == null) {
                focused = findEnabled(getChildren().size() - 1, -1);
                if (focused != oldFocused) {
                    dispatchEvent(getListener(), (short) 13);
                    invalidate();
                }
            } else {
                focused = found;
                if (focused != oldFocused) {
                    dispatchEvent(getListener(), (short) 13);
                    invalidate();
                }
            }
        } else {
            focused = findEnabled(children.size() - 1, -1);
            if (focused != oldFocused) {
                dispatchEvent(getListener(), (short) 13);
                invalidate();
            } else if (focused == null) {
                if (getParent() instanceof WidgetContainer) {
                    getParent().focusPrevious();
                }
            }
        }
    }

    /**
     * The scan steps by direction (+1 or -1) from idx until it leaves the range, so a start of -1
     * or size() returns null at once; the callers use that null to detect that they must wrap.
     */
    private Widget findEnabled(int idx, int direction) {
        int n = children.size();
        for (int i = idx; i >= 0 && i < n; i += direction) {
            Widget child = (Widget) children.elementAt(i);
            if (child.isEnabled()) {
                return child;
            }
        }
        return null;
    }

    public final Widget getFocused() { return focused; }

    /**
     * The Rect objects are moved in place, so the container's own bounds must not be null, and any
     * child that shares one of these Rect objects moves twice. Nested containers move their own
     * subtrees.
     */
    public final void shiftBy(int dx, int dy) {
        getBounds().left += dx;
        getBounds().top += dy;
        Enumeration it = children.elements();
        while (it.hasMoreElements()) {
            Widget child = (Widget) it.nextElement();
            if (child instanceof WidgetContainer) {
                ((WidgetContainer) child).shiftBy(dx, dy);
            } else if (child.getBounds() != null) {
                child.getBounds().left += dx;
                child.getBounds().top += dy;
            }
        }
    }

    public final Graphics getGraphics() { return graphics; }

    /**
     * relayoutPending lets paint() detect an invalidate that happens while it is painting.
     */
    public final void invalidate() {
        relayoutPending = true;
        super.invalidate();
        // children is still null when Widget's constructor calls this through setVisible, because
        // subclass field initialisers have not run yet.
        if (children == null) return;
        Enumeration it = children.elements();
        while (it.hasMoreElements()) {
            ((Widget) it.nextElement()).invalidate();
        }
    }

    /**
     * super.paint may set paintedBounds first, and the children's painted areas are then joined
     * into it.
     */
    protected final Rect paint(Graphics graphics, Rect clip) {
        relayoutPending = false;
        super.paint(graphics, clip);
        if (getHost() == null) {
            clipRegion = clip.intersect(getBounds());
        } else {
            // When a host is present, it decides the clip area used for children that are not
            // focusable.
            clipRegion = clip.intersect(getHost().measureBounds(this));
        }
        Enumeration it = children.elements();
        while (it.hasMoreElements()) {
            Widget child = (Widget) it.nextElement();
            if (child.isInvalid() && child.isVisible()) {
                // Focusable children are clipped only to their own bounds. Other children are
                // clipped to the container's clip region and are skipped when that region is null.
                if (child.isFocusable()) {
                    if (child.paint(graphics, child.getBounds())
                            != null) {
                        if (paintedBounds == null) {
                            paintedBounds = new Rect(
                                    child.getPaintedBounds());
                        } else {
                            paintedBounds.union(child.getPaintedBounds());
                        }
                    }
                } else if (clipRegion != null) {
                    if (child.paint(graphics, clipRegion) != null) {
                        if (paintedBounds == null) {
                            paintedBounds = new Rect(
                                    child.getPaintedBounds());
                        } else {
                            paintedBounds.union(child.getPaintedBounds());
                        }
                    }
                }
            }
            // Every child is validated, including hidden or skipped ones, so their pending repaint
            // is dropped.
            child.validate();
        }
        // If invalidate ran while the children were painting, this marks the whole subtree invalid
        // again for the next pass.
        if (relayoutPending) invalidate();
        return paintedBounds;
    }

    /**
     * This is true when this container or any descendant needs painting.
     */
    public final boolean isInvalid() {
        if (super.isInvalid()) return true;
        Enumeration it = children.elements();
        while (it.hasMoreElements()) {
            if (((Widget) it.nextElement()).isInvalid()) return true;
        }
        return false;
    }

    protected final void update() { updateChildren(false); }

    /**
     * With focusedOnly true, only focusable widgets run their transition step. Child containers
     * are always visited, even when hidden, while hidden leaf children are skipped.
     */
    protected final void updateChildren(boolean focusedOnly) {
        if (!focusedOnly || (focusedOnly && isFocusable())) {
            super.update();
        }
        Enumeration it = children.elements();
        while (it.hasMoreElements()) {
            Widget child = (Widget) it.nextElement();
            if (child instanceof WidgetContainer) {
                ((WidgetContainer) child).updateChildren(focusedOnly);
            } else if (child.isVisible()
                    && (!focusedOnly || (focusedOnly && child.isFocusable()))) {
                child.update();
            }
        }
    }

    /**
     * Keys go only to the focused child, and this container's own listener never sees them.
     */
    public boolean handleKey(short kind, int keyCode, int gameAction) {
        if (focused != null) {
            return focused.handleKey(kind, keyCode, gameAction);
        }
        return false;
    }

    public final boolean isEnabled() { return enabled; }

    /**
     * Children are checked from last to first, and each child is given its highlight (true only
     * for pointerTarget) before its hit test. The loop stops at the first child whose handler
     * returns true, so children after that point keep their old highlight. For example, releasing
     * over the child that took the press sends it type 0, and releasing over another child sends
     * that child 27.
     */
    public final boolean onPointerReleased(int x, int y) {
        boolean hit = false;
        for (int i = children.size() - 1; i >= 0; --i) {
            Widget child = (Widget) children.elementAt(i);
            if (child == pointerTarget) {
                child.setHighlighted(true);
            } else {
                child.setHighlighted(false);
            }
            if (child.getBounds() != null
                    && child.getBounds().contains(x, y)) {
                if (child.onPointerReleased(x, y)) {
                    hit = true;
                    break;
                }
            }
        }
        // When no child took the release, this container's own listener handles it inside its
        // bounds.
        if (!hit && getListener() != null
                && getBounds() != null && getBounds().contains(x, y)) {
            if (this == pointerTarget) {
                super.setHighlighted(true);
            } else {
                super.setHighlighted(false);
            }
            super.onPointerReleased(x, y);
        }
        // The target is cleared after every release, and this handler always reports the event as
        // used.
        pointerTarget = null;
        return true;
    }

    /**
     * The topmost child whose handler returns true becomes the target. Because containers always
     * return true, a child container under the point always takes the press, even when nothing
     * inside it reacts.
     */
    public final boolean onPointerPressed(int x, int y) {
        boolean hit = false;
        for (int i = children.size() - 1; i >= 0; --i) {
            Widget child = (Widget) children.elementAt(i);
            if (child.getBounds() != null
                    && child.getBounds().contains(x, y)) {
                if (child.onPointerPressed(x, y)) {
                    pointerTarget = child;
                    hit = true;
                    break;
                }
            }
        }
        if (!hit && getListener() != null
                && getBounds() != null && getBounds().contains(x, y)) {
            super.onPointerPressed(x, y);
            pointerTarget = this;
        }
        return true;
    }

    /**
     * Drags go only to the widget that took the press, wherever the pointer is now.
     */
    public final boolean onPointerDragged(int x, int y) {
        if (pointerTarget == this) {
            super.onPointerDragged(x, y);
        } else if (pointerTarget != null) {
            pointerTarget.onPointerDragged(x, y);
        }
        return true;
    }

    /** The button that the left soft key fires. */
    public final void setLeftButton(Widget button) { leftButton = button; }

    /** The button that the right soft key fires. */
    public final void setRightButton(Widget button) { rightButton = button; }

    /** The button that the select key fires when the focused child leaves it. */
    public final void setCenterButton(Widget button) { centerButton = button; }

    /** Fires the soft or select key's button; false when the key has none. */
    public final boolean fireButton(short kind, int keyCode, int gameAction) {
        // Only kind 0 fires a button. The left soft key is checked first, then the right soft key,
        // then the select key or fire, and the button sends type 0 through its own event object.
        if (kind != 0) return false;
        Widget button = null;
        if (keyCode == Keys.leftSoftKeyCode) {
            button = leftButton;
        } else if (keyCode == Keys.rightSoftKeyCode) {
            button = rightButton;
        } else if (keyCode == Keys.selectKeyCode || gameAction == Canvas.FIRE) {
            button = centerButton;
        }
        if (button == null || button.getListener() == null) return false;
        button.dispatchEvent(button.getListener(), (short) 0);
        return true;
    }

    /** Moves the container with its children by the change of the offset. */
    public void setOffset(int left, int top) {
        // For example, moving the offset from (0,0) to (5,-3) shifts everything by 5 and -3, and
        // setting the same offset again shifts by zero.
        int dx = left - getOffsetLeft();
        int dy = top - getOffsetTop();
        super.setOffset(left, top);
        shiftBy(dx, dy);
    }

    public final FocusPolicy getFocusPolicy() { return policy; }
    public final void setFocusPolicy(FocusPolicy policy) { this.policy = policy; }
}
