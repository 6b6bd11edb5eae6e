/*
 * Skin with five text views (title, body, footer, button and counter) that share the default font,
 * plus a tiled background. Unlike the other parts, it paints one kind of widget itself. A
 * KeyNavigator with index 0, which PageScreen gives its page image, is drawn as a black screen
 * with the tag's image centred on the Keys size. Every other widget is left with only the clip
 * set. Measuring reports the widget's own bounds, so the page image's size comes straight from the
 * bounds the screen assigned.
 */
package app.style;

import ui.widget.Rect;
import ui.widget.RenderHost;
import ui.widget.Widget;

import app.ui.Skin;
import app.ui.skin.ContentView;
import app.ui.skin.TiledBackground;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.widget.Keys;
import ui.widget.KeyNavigator;

public final class DefaultTheme implements Skin {
    private RenderHost title, body, footer, button, counter, background;
    private Font font;
    private int align;

    public DefaultTheme() {
        title = null;
        body = null;
        footer = null;
        button = null;
        counter = null;
        background = null;

        align = 0;
        font = Font.getDefaultFont();

        // Each text view receives the same Font instance, so the button and counter text is
        // measured with the same font as the title and body.
        title = new ContentView();
        ((ContentView) title).setFont(font);
        body = new ContentView();
        ((ContentView) body).setFont(font);
        footer = new ContentView();
        ((ContentView) footer).setFont(font);
        button = new ContentView();
        ((ContentView) button).setFont(font);
        counter = new ContentView();
        ((ContentView) counter).setFont(font);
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

    public final RenderHost getButton() {
        return button;
    }

    public final RenderHost getCounter() {
        return counter;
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

    public final void setButton(RenderHost renderhost) {
        button = renderhost;
    }

    public final void setCounter(RenderHost renderhost) {
        counter = renderhost;
    }

    public final Rect measureBounds(Widget widget) {
        return new Rect(widget.getBounds());
    }

    public final Rect measureSize(Widget widget) {
        return new Rect(widget.getBounds());
    }

    public final void paint(Graphics graphics, Rect rect, Widget widget) {
        // The clip is set before the index check, so widgets that are not drawn here still leave
        // the graphics clipped to rect.
        graphics.setClip(rect.left, rect.top, rect.width, rect.height);

        if (widget instanceof KeyNavigator) {
            // Only index 0 is drawn. Any other index, including the other PageScreen children,
            // falls to the empty default case.
            switch (widget.getIndex()) {
                default:
                    break;

                case 0:
                    // Colour 0 is black. The fill spans the whole Keys area, but the clip set
                    // above confines it to rect.
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, Keys.width, Keys.height);

                    // With a null tag, for example while a page is not yet loaded, only the black
                    // fill shows. A non-null tag has to be an Image, or the cast throws.
                    if (((KeyNavigator) widget).getTag() != null) {
                        graphics.drawImage((Image) ((KeyNavigator) widget).getTag(),
                                Keys.width / 2, Keys.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
            }
        }
    }
}
