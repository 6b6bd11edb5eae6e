/*
 * Screen with a left and a right soft button and a centred status label, all labelled from a
 * string table. The left button (index 0) sets the toggled flag to true and the right button
 * (index 1) sets it to false. Each then passes event 0 to the listener set via setListener, so
 * that listener can read isToggled. Events from any other child are passed on with their own
 * flags. updateStatusIcon only changes the status label's text.
 */
package app.ui;

import ui.widget.WidgetContainer;
import ui.widget.FocusPolicy;
import ui.widget.KeyNavigator;
import ui.widget.Keys;
import ui.widget.Rect;

import app.state.Slot;
import app.state.SlotListener;
import app.style.CompactTheme;
import app.text.StringTable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class ToggleScreen extends WidgetContainer implements FocusPolicy, SlotListener {
    private CompactTheme theme;
    private SlotListener listener;
    private boolean toggled;
    private StringTable resources;

    private KeyNavigator leftButton, rightButton, statusIcon;

    public ToggleScreen(MIDlet midlet, CompactTheme theme, Graphics graphics, String path) {
        super(theme.getBackground(), graphics);
        super.setListener(this);

        this.theme = theme;
        toggled = false;
        // Entries 3 and 4 label the left and right buttons, and entry 5 is the status label's
        // starting text.
        resources = new StringTable(midlet, path + "sk/inlogic/gui/extra/extra.csr");

        leftButton = new KeyNavigator(theme.getTitle());
        leftButton.setIndex(0);
        leftButton.setFocusable(true);
        leftButton.setListener(this);
        leftButton.setTag(resources.getString(3));

        addChild(leftButton);
        setLeftButton(leftButton);

        rightButton = new KeyNavigator(theme.getBody());
        rightButton.setIndex(1);
        rightButton.setFocusable(true);
        rightButton.setListener(this);
        rightButton.setTag(resources.getString(4));

        addChild(rightButton);
        setRightButton(rightButton);

        statusIcon = new KeyNavigator(theme.getFooter());
        statusIcon.setIndex(2);
        statusIcon.setTag(resources.getString(5));

        addChild(statusIcon);
        setFocusPolicy(this);
    }

    public final void setBounds(Rect box) {
        super.setBounds(box);
        layoutChildren();
    }

    public final void layoutChildren() {
        // The status label is centred in the content area that the background measures for this
        // screen.
        Rect knockout = theme.getBackground().measureBounds(this);
        Rect r1 = theme.getFooter().measureSize(statusIcon);
        statusIcon.setBounds(new Rect(knockout.getCenterX() - r1.width / 2,
                knockout.getCenterY() - r1.height / 2, r1.width, r1.height));

        Rect r2 = theme.getTitle().measureSize(leftButton);
        // Both buttons sit flush with the bottom of the Keys screen height. The left one is at x 0
        // and the right one is against the content area's right edge.
        leftButton.setBounds(new Rect(0, Keys.height - r2.height, r2.width,
                r2.height));

        Rect r3 = theme.getBody().measureSize(rightButton);
        rightButton.setBounds(new Rect(knockout.getRight() - r3.width,
                Keys.height - r3.height, r3.width, r3.height));
    }

    public final void setListener(SlotListener slotlistener) {
        listener = slotlistener;
    }

    public final boolean isToggled() {
        return toggled;
    }

    public final void updateStatusIcon(boolean flag) {
        // true shows entry 6 and false shows entry 5. The toggled flag is not changed here.
        statusIcon.setTag(resources.getString(flag ? 6 : 5));
    }

    public final void onChange(Slot slot) {
        // Although the default case is listed between the others, it still catches only indexes
        // other than 0 and 1, such as the status label's index 2.
        switch (slot.getOwner().getIndex()) {
            case 0:
                // Non-zero flags from either button are dropped rather than forwarded.
                if (slot.getFlags() == 0) {
                    toggled = true;

                    dispatchEvent(listener, (short) 0);
                }
                break;

            default:
                dispatchEvent(listener, slot.getFlags());
                break;

            case 1:
                if (slot.getFlags() == 0) {
                    toggled = false;
                    dispatchEvent(listener, (short) 0);
                }
                break;
        }
    }
}
