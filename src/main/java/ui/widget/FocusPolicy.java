package ui.widget;

/** A screen that places its own children. */
public interface FocusPolicy {

    void layoutChildren();
}
