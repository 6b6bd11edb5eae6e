package ui.widget;

public class KeyNavigator extends Widget {
    private boolean enabled;
    private Object tag;

    public KeyNavigator(RenderHost host) {
        this(host, false);
    }

    public KeyNavigator(RenderHost host, boolean enabled) {
        super(host);
        this.enabled = enabled;
    }

    public boolean handleKey(short kind, int keyCode, int gameAction) {
        if (kind == 1) return false;
        if (enabled && (gameAction == 6 || gameAction == 5 || keyCode == 56 || keyCode == 54)) {
            getParent().focusNext();
            return true;
        }
        if (enabled && (gameAction == 1 || gameAction == 2 || keyCode == 50 || keyCode == 52)) {
            getParent().focusPrevious();
            return true;
        }
        if (enabled && getListener() != null
                && (gameAction == 8 || keyCode == 53 || keyCode == Keys.selectKeyCode)) {
            dispatchEvent(getListener(), (short) 0);
            return true;
        }
        return false;
    }

    public final Object getTag() { return tag; }
    public final void setTag(Object tag) { this.tag = tag; }

    public final boolean isEnabled() { return enabled; }
}
