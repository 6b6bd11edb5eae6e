package ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas: a stack of screens over a root container. A run loop updates
 * and paints the stack (bottom first, so a screen below shows through a
 * transparent one above); keys and the pointer go to the top screen. The
 * root's listener hears 21 once the canvas is first shown, 18 when its size
 * changed, 20 when it lost the focus and 19 when it got it back.
 */
public class Keys extends GameCanvas implements Runnable {
    public static int width;
    public static int height;
    public static int preferredWidth;
    public static int preferredHeight;
    public static int selectKeyCode = -5;
    public static int leftSoftKeyCode = -6;
    public static int rightSoftKeyCode = -7;
    public static int clearKeyCode = -8;
    /** How many frames the slideshow shows each picture. */
    public static int slideDelay;

    private static final int FRAME_TIME = 50;
    private static boolean sizeChanged;

    private final WidgetContainer root;
    private boolean shown;
    private boolean started;

    public Keys(RenderHost skin) {
        // false leaves key events delivered to keyPressed and the other handlers.
        super(false);
        setFullScreenMode(true);
        // Read after full-screen mode, so the sizes cover the whole screen.
        width = preferredWidth = getWidth();
        height = preferredHeight = getHeight();
        // 2000 / 50 = 40 frames, about two seconds.
        slideDelay = 2000 / FRAME_TIME;
        // The GameCanvas off-screen graphics; flushGraphics shows what the root draws there.
        root = new WidgetContainer(skin, getGraphics());
        root.setBounds(new Rect(0, 0, width, height));
        Thread loop = new Thread(this);
        loop.start();
    }

    public final WidgetContainer getRoot() { return root; }

    public static boolean hasSizeChanged() {
        // Read and clear, so each change is reported once.
        boolean changed = sizeChanged;
        sizeChanged = false;
        return changed;
    }

    public final synchronized void pushScreen(WidgetContainer screen) {
        root.addChild(screen);
        root.focusChild(screen);
        screen.invalidate();
    }

    public final synchronized void popScreen() {
        int n = root.getChildren().size();
        if (n == 0) return;
        root.getChildren().removeElementAt(n - 1);
        // Focus moves back to the screen now on top; an empty stack leaves none focused.
        if (n > 1) root.focusChild((Widget) root.getChildren().elementAt(n - 2));
        // The root is invalidated, so the screens below repaint over the popped one.
        root.invalidate();
    }

    public final synchronized WidgetContainer getTopScreen() {
        int n = root.getChildren().size();
        return n == 0 ? null : (WidgetContainer) root.getChildren().elementAt(n - 1);
    }

    public final synchronized WidgetContainer findScreen(int id) {
        // Searches from the top, so the topmost screen with that id is found.
        for (int i = root.getChildren().size() - 1; i >= 0; i--) {
            WidgetContainer screen = (WidgetContainer) root.getChildren().elementAt(i);
            if (screen.getIndex() == id) return screen;
        }
        return null;
    }

    public final void run() {
        while (true) {
            long start = System.currentTimeMillis();
            boolean painted = false;
            synchronized (this) {
                // 21 is sent once, from this thread, after the first showNotify. Nothing is
                // updated before it.
                if (shown && !started) {
                    started = true;
                    dispatchRoot(21);
                }
                if (started) {
                    root.update();
                    painted = root.isInvalid();
                }
            }
            // outside the lock: flushing waits for the event thread, which may wait for the lock
            if (painted) flushGraphics();
            // E.g. a 30 ms frame sleeps 20 ms. At least 5 ms, so a slow frame still yields.
            long rest = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good.
                return;
            }
        }
    }

    /** Paints the whole stack, bottom first, also when the host asks (e.g. after a resize). */
    public void paint(Graphics g) {
        synchronized (this) {
            // The whole stack is invalidated so all of it paints into g.
            root.invalidate();
            root.paint(g, new Rect(0, 0, width, height));
        }
    }

    private void dispatchRoot(int flags) {
        root.dispatchEvent(root.getListener(), (short) flags);
    }

    protected synchronized void showNotify() {
        shown = true;
        // A first show sends no 19; the loop sends 21 instead.
        if (started) dispatchRoot(19);
        root.invalidate();
    }

    protected synchronized void hideNotify() {
        if (started) dispatchRoot(20);
    }

    protected synchronized void sizeChanged(int w, int h) {
        // A call with unchanged size does nothing.
        if (w == width && h == height) return;
        width = w;
        height = h;
        sizeChanged = true;
        root.setBounds(new Rect(0, 0, width, height));
        // Before start the new bounds apply but 18 is not sent.
        if (started) dispatchRoot(18);
        root.invalidate();
    }

    private synchronized void dispatchKey(short kind, int keyCode) {
        WidgetContainer top = getTopScreen();
        if (top == null) return;
        int action = 0;
        try {
            // MIDP throws IllegalArgumentException for a code that is not a key, and action stays
            // 0.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // not a key with a game action
        }
        // The button fires only if the screen did not take the key.
        if (!top.handleKey(kind, keyCode, action)) {
            top.fireButton(kind, keyCode, action);
        }
    }

    /**
     * Kind 0 is press, 1 release and 2 repeat.
     */
    public void keyPressed(int keyCode) { dispatchKey((short) 0, keyCode); }

    public void keyReleased(int keyCode) { dispatchKey((short) 1, keyCode); }

    public void keyRepeated(int keyCode) { dispatchKey((short) 2, keyCode); }

    public synchronized void pointerPressed(int x, int y) {
        if (getTopScreen() != null) getTopScreen().onPointerPressed(x, y);
    }

    public synchronized void pointerDragged(int x, int y) {
        if (getTopScreen() != null) getTopScreen().onPointerDragged(x, y);
    }

    public synchronized void pointerReleased(int x, int y) {
        if (getTopScreen() != null) getTopScreen().onPointerReleased(x, y);
    }
}
