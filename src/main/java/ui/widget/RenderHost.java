package ui.widget;

import javax.microedition.lcdui.Graphics;

/** Draws widgets and tells their sizes (a skin). */
public interface RenderHost {

    void paint(Graphics g, Rect clip, Widget widget);

    /** The content area inside the skin's frame. */
    Rect measureBounds(Widget widget);

    /** The minimum size of the widget with this skin. */
    Rect measureSize(Widget widget);
}
