/*
 * Holds a widget, a short of flags and two int values, index and count, each with getters and
 * setters except the widget, which is fixed at construction; index and count start at 0.
 */
package app.state;

import ui.widget.Widget;

public final class Slot {

    private Widget owner;
    private int index;
    private int count;
    private short flags;
    
    public Slot(Widget owner, short flags) {
        this.owner = owner;
        this.flags = flags;
    }
    
    public final Widget getOwner() {
        return this.owner;
    }

    public final short getFlags() {
        return this.flags;
    }
    
    public final void setFlags(short flags) {
    	this.flags = flags;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    public final void setIndex(int index) {
        this.index = index;
    }
    
    public final int getCount() {
        return this.count;   
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
