package ui.widget;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A list whose children scroll up and down inside its viewport. */
public class ListContainer extends WidgetContainer {
    private Rect viewport = new Rect();
    private int contentTop;
    private int contentBottom;
    private int lineHeight;

    public ListContainer(RenderHost host, Graphics graphics) {
        super(host, graphics);
    }

    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        viewport = new Rect(bounds);
    }

    /**
     * Adds a line. The lines take no focus, and the list does not hand the
     * focus on to its parent for them (that would move the screen's focus).
     */
    public int addChild(Widget child) {
        children.addElement(child);
        child.setParent(this);
        invalidate();
        return child.getIndex();
    }

    /** The visible part of the list. */
    public final Rect getViewport() { return viewport; }

    public final void removeAll() {
        clearChildren();
        layoutChildren();
    }

    public void setOffset(int left, int top) {
        viewport.left += left - getOffsetLeft();
        viewport.top += top - getOffsetTop();
        super.setOffset(left, top);
    }

    /** Measures the children, so that scrolling stops at the first and last one. */
    public final void layoutChildren() {
        contentTop = viewport.top;
        contentBottom = viewport.top;
        lineHeight = 0;
        boolean first = true;
        Enumeration it = children.elements();
        while (it.hasMoreElements()) {
            Rect r = ((Widget) it.nextElement()).getBounds();
            if (r == null) continue;
            if (first || r.top < contentTop) contentTop = r.top;
            if (first || r.getBottom() > contentBottom) contentBottom = r.getBottom();
            if (lineHeight == 0 || (r.height > 0 && r.height < lineHeight)) lineHeight = r.height;
            first = false;
        }
        invalidate();
    }

    public boolean handleKey(short kind, int keyCode, int gameAction) {
        if (kind == 1) return false;
        int step = lineHeight > 0 ? lineHeight : 10;
        if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            // the first child may not come down below the viewport's top
            scroll(Math.min(step, Math.max(0, viewport.top - contentTop)));
            return true;
        }
        if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            scroll(-Math.min(step, Math.max(0, contentBottom - viewport.getBottom())));
            return true;
        }
        return false;
    }

    private void scroll(int dy) {
        if (dy == 0) return;
        shiftBy(0, dy);
        getBounds().top -= dy;
        contentTop += dy;
        contentBottom += dy;
        invalidate();
    }
}
