/*
 * Handles key presses for one cell of the language grid built by MainController, moving focus
 * through the parent as if the cells sat in two columns, and firing the listener when the item is
 * selected.
 */
package app.main;

import javax.microedition.lcdui.Canvas;

import ui.widget.KeyNavigator;
import ui.widget.Keys;
import ui.widget.RenderHost;

public final class LanguageItem extends KeyNavigator
{
	public
	LanguageItem(RenderHost owner, boolean enabled)
	{
		super(owner, enabled);
	}

	public final boolean
	handleKey(short type, int key, int action) 
	{
		if (type == 1) return false;

		if (!super.isEnabled()) return false;

		// The Integer data is the cell's row-major position, 0 to 4. For example, index 3 is row
		// 1, column 1, so LEFT focuses 2 and UP reaches 1 through two focusPrevious calls.
		int index = ((Integer) getData()).intValue();

		/* flags are laid out in a grid of two columns */
		if (action == Canvas.LEFT || key == '4') { 
			if (index % 2 == 1) getParent().focusPrevious();
		} else if (action == Canvas.RIGHT || key == '6') {
			// Index 4 sits alone in the last row, so it has no right neighbour.
			if (index % 2 == 0 && index < 4) getParent().focusNext();
		} else if (action == Canvas.UP || key == '2') {
			if (index > 1) {
				getParent().focusPrevious();
				getParent().focusPrevious();
			}
		} else if (action == Canvas.DOWN || key == '8') {
			// Moving down skips two siblings, so index 3 is excluded because there is no index 5.
			if (index < 3) {
				getParent().focusNext(); 
				getParent().focusNext();
			}
		} else if (this.isEnabled() && (action == Canvas.FIRE || key == '5' || 
               key == Keys.selectKeyCode) ){
			dispatchEvent(getListener(), (short) 0);
    }
		// Every key path reports the key as unhandled.
		return false;
	}

}
