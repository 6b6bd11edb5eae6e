/*
 * Draws a red cursor over a widget, clipped to the paint region: a line along its bottom edge and
 * a vertical line at an x taken from the widget's data.
 */
package app.main;

import ui.widget.Rect;
import ui.widget.RenderHost;
import ui.widget.Widget;

/**
 * Renders table cursor.
 */
public final class CursorRenderer implements RenderHost {

	@Override
	public Rect measureBounds(final Widget widget) {
		return new Rect(widget.getBounds());
	}

	@Override
	public void paint(final javax.microedition.lcdui.Graphics g, final Rect region, final Widget widget) {

		// Clip area
		g.setClip(region.left, region.top, region.width, region.height);

		// Draw cursor
		Rect r = widget.getBounds();
		// The widget's data must be an Integer, or this cast throws; x is used as an absolute
		// coordinate, not an offset from r.left.
		int x = ((Integer) widget.getData()).intValue();
		g.setColor(0xff0000);
		// The last row inside the bounds is top + height - 1, so top 10 and height 20 put the line
		// at y 29.
		g.drawLine(r.left, r.top + r.height - 1, r.left + r.width, r.top + r.height - 1);
		g.drawLine(x, r.top, x, r.top + r.height - 1);

	}

	@Override
	public Rect measureSize(final Widget widget) {
		// This data is irrelevant in this case
		return new Rect(0, 0, 0, 0);
	}

}
