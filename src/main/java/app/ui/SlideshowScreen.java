/*
 * Shows a list of images one at a time, with the current index kept as an Integer in the image
 * widget's data. An event with flags 0 from that widget advances to the next image until the last
 * one. At the last image the event is passed on to the outside listener instead. When a positive
 * delay is set, the screen also registers as the widget's alt listener. Events with flags 7 then
 * count down from the delay and trigger an advance when the countdown reaches zero.
 */
package app.ui;

import ui.widget.WidgetContainer;
import ui.widget.FocusPolicy;
import ui.widget.KeyNavigator;
import ui.widget.Rect;
import ui.widget.RenderHost;

import app.state.Slot;
import app.state.SlotListener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BundleManager;

public final class SlideshowScreen extends WidgetContainer implements FocusPolicy, SlotListener {
    private RenderHost skin;
    private String[] imageNames;
    private int delay, countdown;
    private boolean looping;
    private SlotListener listener;

    private KeyNavigator imageWidget;

    public SlideshowScreen(RenderHost host, Graphics graphics, String[] images) {
        super(host, graphics);

        skin = host;
        imageNames = images;
        delay = 0;
        countdown = 0;

        imageWidget = new KeyNavigator(skin, true);
        imageWidget.setData(new Integer(0));
        imageWidget.setListener(this);

        // The data has to be set first, because loadImage reads the index from it. A failed load
        // leaves the widget without an image.
        loadImage();
        addChild(imageWidget);
        setFocusPolicy(this);
    }

    public final void setBounds(Rect box) {
        super.setBounds(box);
        layoutChildren();
    }

    public final void layoutChildren() {
        Rect knockout = skin.measureBounds(this);
        imageWidget.setBounds(new Rect(knockout.left, knockout.top, knockout.width,
                knockout.height));
    }

    public final void enableLooping(boolean flag) {
        looping = flag;
    }

    public final void setDelay(int i) {
        // The countdown restarts from the new delay. With 0 or less no alt listener is registered,
        // so images change only on flags-0 events.
        delay = i;
        countdown = delay;

        if (delay > 0) {
            imageWidget.setAltListener(this);
        }
    }

    /** Shows the slideshow again, e.g. after the canvas got the focus back. */
    public final void restart() {
        countdown = delay;
        invalidate();
    }

    public final void setListener(SlotListener slotlistener) {
        listener = slotlistener;
    }

    public final void onChange(Slot slot) {
        if (slot.getOwner() == imageWidget) {
            // Flags 7 takes one off the countdown, so a delay of 3 advances on every third event.
            // When looping is on and the last image is showing, the countdown is set to zero so
            // that the advance happens on this same event.
            if (slot.getFlags() == 7) {
                if ((!looping || ((Integer) imageWidget.getData()).intValue() < imageNames.length - 1)) {
                    countdown--;
                } else {
                    countdown = 0;
                }

                if (countdown <= 0) {
                    countdown = delay;
                    // The advance reuses the flags-0 path below by calling onChange again.
                    onChange(new Slot(imageWidget, (short) 0));
                }

                return;
            }

            // Other flags from the image widget are dropped without reaching the listener.
            if (slot.getFlags() != 0) {
                return;
            }

            if (((Integer) imageWidget.getData()).intValue() < imageNames.length - 1) {
                imageWidget.setTag(null);

                System.gc();

                int i = ((Integer) imageWidget.getData()).intValue();
                i++;

                if (i >= imageNames.length) {
                    i = 0;
                }

                imageWidget.setData(new Integer(i));
                loadImage();
                invalidate();
                return;
            } else {
                // At the last image the alt listener is removed so counting stops, and the event
                // falls through to the outside listener.
                imageWidget.setAltListener(null);
            }
        }

        // This is reached by events from other owners and by an advance past the last image. Both
        // are forwarded with their own flags.
        dispatchEvent(listener, slot.getFlags());
    }

    private void loadImage() {
        try {
            imageWidget.setTag(Image.createImage(BundleManager.rewriteResource2(imageNames[((Integer) imageWidget.getData()).intValue()])));
        }
        // an image that cannot be loaded is simply not shown
        catch (Throwable t) { }
    }


}
