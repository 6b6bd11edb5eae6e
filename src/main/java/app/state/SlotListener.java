/*
 * Callback notified with the Slot whose state has changed.
 */
package app.state;

public interface SlotListener {

    void onChange(Slot slot);
}
