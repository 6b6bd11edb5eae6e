/*
 * Builds up to maxLength characters with multi-tap entry: pressing the same digit again within a
 * second replaces the last character with that key's next letter, otherwise a new letter is
 * appended. update flips active every half second to blink the cursor and calls invalidate only
 * when the state changes. setText and the clear key reset lastKey, so the following press always
 * starts a new character.
 */
package ui.widget;

/**
 * A one-line text field filled on the phone keypad: a digit key cycles
 * through its letters, the clear key takes the last letter back.
 */
public class TextItem extends Widget {
    /**
     * Indexed by digit, each key's letters end with the digit itself; three presses of 2 give A,
     * B, C, a fourth gives 2 and a fifth wraps back to A.
     */
    private static final String[] KEYPAD = {" 0", ".,?!1", "ABC2", "DEF3", "GHI4",
            "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
    private static final long MULTITAP_TIME = 1000;
    private static final long BLINK_TIME = 500;

    private final StringBuffer text = new StringBuffer();
    private final int maxLength;
    private int lastKey = -1;
    private int tapCount;
    private long lastTapTime;
    private boolean active;

    public TextItem(RenderHost host, short mode, int maxLength) {
        super(host);
        this.maxLength = maxLength;
    }

    public final String getText() { return text.toString(); }

    public final void setText(String value) {
        text.setLength(0);
        text.append(value.length() > maxLength ? value.substring(0, maxLength) : value);
        lastKey = -1;
        invalidate();
    }

    public final void clearChildren() { setText(""); }

    /** True while the blinking text cursor is shown. */
    public final boolean isActive() { return active; }

    /** Where the text itself stands: at the left of the skin's content area, as wide as the text. */
    public final Rect getTextBounds() {
        Rect content = getHost().measureBounds(this);
        // The text width is the skin's minimum width minus the frame; bounds 100, content 90 and
        // minimum 60 give 50.
        int width = getHost().measureSize(this).width - (getBounds().width - content.width);
        return new Rect(content.left, content.top, width, content.height);
    }

    public boolean isEnabled() { return true; }

    protected void update() {
        super.update();
        boolean blink = (System.currentTimeMillis() / BLINK_TIME) % 2 == 0;
        if (blink != active) {
            active = blink;
            invalidate();
        }
    }

    public boolean handleKey(short kind, int keyCode, int gameAction) {
        // Events of kind 1 are declined, so they pass on unhandled.
        if (kind == 1) return false;
        if (keyCode == Keys.clearKeyCode) {
            if (text.length() > 0) text.setLength(text.length() - 1);
            lastKey = -1;
            invalidate();
            return true;
        }
        if (keyCode < '0' || keyCode > '9') return false;
        String letters = KEYPAD[keyCode - '0'];
        long now = System.currentTimeMillis();
        // Cycling needs an existing character; once the text is full, a new digit is consumed
        // without being added.
        if (keyCode == lastKey && now - lastTapTime < MULTITAP_TIME && text.length() > 0) {
            tapCount = (tapCount + 1) % letters.length();
            text.setCharAt(text.length() - 1, letters.charAt(tapCount));
        } else if (text.length() < maxLength) {
            tapCount = 0;
            text.append(letters.charAt(0));
        } else {
            return true;
        }
        lastKey = keyCode;
        lastTapTime = now;
        invalidate();
        return true;
    }
}
