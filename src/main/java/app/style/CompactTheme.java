/*
 * Supplies the renderers for a screen: three text views for title, body and footer, which share
 * the device's default font, plus a tiled background. Each of these parts can be replaced through
 * its setter. When the theme itself is asked to measure a widget, it reports that widget's own
 * bounds, and when asked to paint, it draws nothing.
 */
package app.style;

import ui.widget.Rect;
import ui.widget.RenderHost;
import ui.widget.Widget;

import app.ui.Theme;
import app.ui.skin.ContentView;
import app.ui.skin.TiledBackground;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CompactTheme implements Theme {
    private RenderHost title, body, footer, background;
    private Font font;

    public CompactTheme() {
        title = null;
        body = null;
        footer = null;
        background = null;

        // All three text views get this same font, so text in the title, body and footer is sized
        // the same way.
        font = Font.getDefaultFont();

        title = new ContentView();
        ((ContentView) title).setFont(font);
        body = new ContentView();
        ((ContentView) body).setFont(font);
        footer = new ContentView();
        ((ContentView) footer).setFont(font);
        background = new TiledBackground();
    }

    public final RenderHost getBackground() {
        return background;
    }

    public final RenderHost getTitle() {
        return title;
    }

    public final RenderHost getBody() {
        return body;
    }

    public final RenderHost getFooter() {
        return footer;
    }

    /**
     * The setters do not check for null, so a null part is handed back as is by the matching
     * getter.
     */
    public final void setBackground(RenderHost renderhost) {
        background = renderhost;
    }

    public final void setTitle(RenderHost renderhost) {
        title = renderhost;
    }

    public final void setBody(RenderHost renderhost) {
        body = renderhost;
    }

    public final void setFooter(RenderHost renderhost) {
        footer = renderhost;
    }

    /**
     * Both measure methods answer with a Rect built from the widget's current bounds, with no
     * inset or padding added.
     */
    public final Rect measureBounds(Widget widget) {
        return new Rect(widget.getBounds());
    }

    public final Rect measureSize(Widget widget) {
        return new Rect(widget.getBounds());
    }

    /**
     * Draws nothing, so any visible output has to come from the parts returned by the getters.
     */
    public final void paint(Graphics graphics, Rect rect, Widget widget) {
    }
}
