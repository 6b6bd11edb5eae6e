/*
 * Paints a widget according to its kind. For a KeyNavigator it draws the Image held in the
 * widget's tag, centred on the Keys screen size. For a WidgetContainer it hands painting to a
 * delegate, which is a tiled background unless setDelegate replaced it. Measuring reports the
 * widget's own bounds.
 */
package app.style;

import ui.widget.WidgetContainer;
import ui.widget.Keys;
import ui.widget.KeyNavigator;
import ui.widget.Rect;
import ui.widget.RenderHost;
import ui.widget.Widget;

import app.ui.skin.TiledBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ComponentRenderer implements RenderHost {
    private RenderHost delegate;

    public ComponentRenderer() {
        delegate = null;
        delegate = new TiledBackground();
    }

    public final void setDelegate(RenderHost renderhost) {
        delegate = renderhost;
    }

    public final Rect measureBounds(Widget widget) {
        return new Rect(widget.getBounds());
    }

    public final Rect measureSize(Widget widget) {
        return new Rect(widget.getBounds());
    }

    public final void paint(Graphics graphics, Rect rect, Widget widget) {
        // The clip is set before either branch, so all drawing is limited to rect. The image is
        // centred at Keys.width / 2, Keys.height / 2 rather than on rect, so with a 240x320 Keys
        // size it is centred at 120,160 and shows only where it overlaps rect.
        graphics.setClip(rect.left, rect.top, rect.width, rect.height);

        if (widget instanceof KeyNavigator) {
            // A null tag draws nothing. A non-null tag must be an Image, or the cast throws
            // ClassCastException.
            if (((KeyNavigator) widget).getTag() != null) {
                graphics.drawImage((Image) ((KeyNavigator) widget).getTag(),
                        Keys.width / 2, Keys.height / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (widget instanceof WidgetContainer) {
            // A widget of neither kind only gets the clip set. A null delegate passed to
            // setDelegate makes this call throw NullPointerException.
            delegate.paint(graphics, rect, widget);
        }
    }
}
