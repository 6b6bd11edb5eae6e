package ui.widget;

import javax.microedition.lcdui.Graphics;

/** A skin that draws nothing and measures a widget by its bounds (tests only). */
public class NullHost implements RenderHost {
    public void paint(Graphics g, Rect clip, Widget widget) {
    }

    public Rect measureBounds(Widget widget) {
        // A widget with no bounds yet measures as an empty Rect rather than null.
        return widget.getBounds() == null ? new Rect() : new Rect(widget.getBounds());
    }

    public Rect measureSize(Widget widget) {
        return measureBounds(widget);
    }
}
