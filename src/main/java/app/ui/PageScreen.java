/*
 * Shows one page image of a PageState at a time. Around it sit a back button, a one-based
 * "current/total" counter, a loading label, and left and right arrows. The current page index is
 * kept as an Integer in the page image widget's data. Each page change clears the old image, sets
 * the loading label visible when the page is not marked loaded, loads the new image only if it is
 * loaded, and rewrites the counter. Paging works from the arrow widgets, keys 4 and 6, or the LEFT
 * and RIGHT game actions, and wraps at both ends. Children are told apart in onChange by the index
 * each gets in the constructor.
 */
package app.ui;

import ui.widget.WidgetContainer;
import ui.widget.FocusPolicy;
import ui.widget.KeyNavigator;
import ui.widget.Keys;
import ui.widget.Rect;

import app.state.Slot;
import app.state.SlotListener;
import app.style.DefaultTheme;
import app.text.StringTable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BundleManager;

public final class PageScreen extends WidgetContainer implements FocusPolicy, SlotListener {
    private PageState pages;
    private DefaultTheme theme;
    private SlotListener listener;
    private StringTable resources;

    private KeyNavigator counterLabel, backButton;
    private KeyNavigator pageImage, loadingIcon;
    private KeyNavigator leftArrow, rightArrow;

    public PageScreen(MIDlet midlet, DefaultTheme theme, Graphics graphics, PageState pages, int index, String path) {
        super(theme.getBackground(), graphics);
        super.setListener(this);

        this.theme = theme;
        this.pages = pages;
        // String table entry 1 labels the back button and entry 2 labels the loading label.
        this.resources = new StringTable(midlet, path + "sk/inlogic/gui/extra/extra.csr");

        pageImage = new KeyNavigator(theme);
        pageImage.setIndex(0);
        // The data must be set before loadPage runs, because loadPage reads the index back from
        // this data rather than from its argument.
        pageImage.setData(new Integer(index));
        loadPage(index);

        addChild(pageImage);

        backButton = new KeyNavigator(theme.getTitle());
        backButton.setIndex(1);
        backButton.setFocusable(true);
        backButton.setListener(this);
        backButton.setTag(resources.getString(1));

        addChild(backButton);
        setLeftButton(backButton);

        counterLabel = new KeyNavigator(theme.getCounter());
        counterLabel.setIndex(2);
        // The counter is one-based: index 2 of 10 pages shows "3/10".
        counterLabel.setTag(((Integer) pageImage.getData()).intValue() + 1 + "/"
                + this.pages.getCount());

        addChild(counterLabel);

        loadingIcon = new KeyNavigator(theme.getButton());
        loadingIcon.setIndex(3);
        loadingIcon.setTag(resources.getString(2));
        // The loading label is visible exactly when the page is not marked loaded, which is also
        // the case in which loadPage leaves no image.
        loadingIcon.setVisible(!this.pages.isLoaded(((Integer) pageImage.getData()).intValue()));

        addChild(loadingIcon);

        leftArrow = new KeyNavigator(theme.getBody());
        leftArrow.setIndex(4);
        leftArrow.setListener(this);
        leftArrow.setTag("<");

        addChild(leftArrow);

        rightArrow = new KeyNavigator(theme.getBody());
        rightArrow.setIndex(5);
        rightArrow.setListener(this);
        rightArrow.setTag(">");

        addChild(rightArrow);
        setFocusPolicy(this);
    }

    public final void setBounds(Rect box) {
        super.setBounds(box);
        layoutChildren();
    }

    public final void layoutChildren() {
        // The background's measure of this screen is used as the content area, and the page image
        // fills all of it.
        Rect knockout = theme.getBackground().measureBounds(this);
        pageImage.setBounds(new Rect(knockout.left, knockout.top, knockout.width,
                knockout.height));

        Rect p = theme.getTitle().measureSize(backButton);
        // Pinned to the left edge, one pixel above the bottom of the Keys screen height.
        backButton.setBounds(new Rect(0, Keys.height - p.height - 1, p.width,
                p.height));

        // The counter is sized for its widest text. The current text is swapped for zeros as wide
        // as the page count (12 pages gives "00/00"), measured, and then restored. The restore
        // must come after the measure, or the zeros would stay on screen.
        String counter = (String) counterLabel.getTag();
        String count = Integer.toString(pages.getCount());
        String zeros = "";
        for (int i = 0; i < count.length(); i++) {
            zeros += "0";
        }

        counterLabel.setTag(zeros + "/" + zeros);

        Rect counterSize = theme.getCounter().measureSize(counterLabel);
        // The counter sits at the content area's bottom-right corner, one pixel above the bottom.
        counterLabel.setBounds(new Rect(knockout.getRight() - counterSize.width,
                knockout.getBottom() - counterSize.height - 1, counterSize.width,
                counterSize.height));
        counterLabel.setTag(counter);

        Rect r1 = theme.getButton().measureSize(loadingIcon);
        // The loading label is centred in the content area.
        loadingIcon.setBounds(new Rect(knockout.getCenterX() - r1.width / 2,
                knockout.getCenterY() - r1.height / 2, r1.width, r1.height));

        Rect r2 = theme.getBody().measureSize(leftArrow);
        // The arrows sit in the content area's top-left and top-right corners.
        leftArrow.setBounds(new Rect(knockout.left, knockout.top, r2.width,
                r2.height));

        Rect r3 = theme.getBody().measureSize(rightArrow);
        rightArrow.setBounds(new Rect(knockout.getRight() - r3.width, knockout.top,
                r3.width, r3.height));
    }

    public final void setListener(SlotListener slotlistener) {
        listener = slotlistener;
    }

    public final void setLoadingContent(Object obj) {
        loadingIcon.setTag(obj);
    }

    public final void setBackContent(Object obj) {
        backButton.setTag(obj);
    }

    public final void setLeftContent(Object obj) {
        leftArrow.setTag(obj);
    }

    public final void setRightContent(Object obj) {
        rightArrow.setTag(obj);
    }

    public final void onChange(Slot slot) {
        // Only flags 0 acts. Because the cases fall through, a back event with other flags goes on
        // to the index-4 and index-5 checks, which test the same flags and so also do nothing.
        switch (slot.getOwner().getIndex()) {
            default:
                break;

            case 1:
                if (slot.getFlags() == 0) {
                    // The back button forwards event 0 to the listener set through setListener.
                    dispatchEvent(listener, (short) 0);
                    return;
                }
                // fall through

            case 4:
                if (slot.getFlags() == 0) {
                    showPreviousPage();
                    return;
                }
                // fall through

            case 5:
                if (slot.getFlags() == 0) {
                    showNextPage();
                    return;
                }
        }

    }

    public final boolean handleKey(short type, int key, int action) {
        // Only type 0 is handled. Returning true marks the key as consumed, and returning false
        // reports it as not handled.
        if (type == 0) {
            if (key == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
                showPreviousPage();
                return true;
            }

            if (key == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
                showNextPage();

                return true;
            }
        }

        return false;
    }

    private void showPreviousPage() {
        // The old image is released and a collection requested before the next one is created, so
        // both images need not be held in memory at once.
        pageImage.setTag(null);

        System.gc();

        int i = ((Integer) pageImage.getData()).intValue();
        i--;

        // Wraps backward: from page 0 of 5 it goes to page 4. With no pages, i becomes -1 and
        // isLoaded throws ArrayIndexOutOfBoundsException.
        if (i < 0) {
            i = pages.getCount() - 1;
        }

        pageImage.setData(new Integer(i));
        loadingIcon.setVisible(!pages.isLoaded(i));
        loadPage(i);

        counterLabel.setTag(((Integer) pageImage.getData()).intValue() + 1 + "/"
                + pages.getCount());

        invalidate();
    }

    private void showNextPage() {
        pageImage.setTag(null);

        System.gc();

        int i = ((Integer) pageImage.getData()).intValue();
        i++;

        // Wraps forward: from page 4 of 5 it goes back to 0.
        if (i >= pages.getCount()) {
            i = 0;
        }

        pageImage.setData(new Integer(i));
        loadingIcon.setVisible(!pages.isLoaded(i));
        loadPage(i);

        counterLabel.setTag(((Integer) pageImage.getData()).intValue() + 1 + "/"
                + pages.getCount());

        invalidate();
    }

    private void loadPage(int index) {
        // A page not marked loaded gets no image. A loaded page's name is passed through
        // BundleManager.rewriteResource2 and then to Image.createImage. Any failure leaves the tag
        // as it was, and the page-change methods have already cleared it by that point.
        if (pages.isLoaded(index)) {

            try {
                pageImage.setTag(Image.createImage(BundleManager.rewriteResource2(this.pages.getPageName(((Integer) pageImage.getData()).intValue()))));
            }
            // a page image that cannot be loaded is simply not shown
            catch (Throwable t) { }
        } else {
            pageImage.setTag(null);
        }
    }
}
