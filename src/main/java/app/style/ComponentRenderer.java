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

    public final Rect measureBounds(Widget glue) {
        return new Rect(glue.getBounds());
    }

    public final Rect measureSize(Widget glue) {
        return new Rect(glue.getBounds());
    }

    public final void paint(Graphics graphics, Rect rect, Widget glue) {
        graphics.setClip(rect.left, rect.top, rect.width, rect.height);

        if (glue instanceof KeyNavigator) {
            if (((KeyNavigator) glue).getTag() != null) {
                graphics.drawImage((Image) ((KeyNavigator) glue).getTag(),
                        Keys.width / 2, Keys.height / 2, 3);
            }
        } else if (glue instanceof WidgetContainer) {
            delegate.paint(graphics, rect, glue);
        }
    }
}
