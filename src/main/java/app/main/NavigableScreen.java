/*
 * A container whose key handling moves focus among a ring of header widgets. Right or 6 moves
 * forward and left or 4 moves back, wrapping at both ends. Up, down, 2 or 8 move focus to the
 * return widget and pass the key on to it. selectComponent and handleKey share one index, so a
 * selected header is where cycling resumes. setHeaders must be called before any left or right
 * key.
 */
package app.main;

import cards.IntArrays;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import ui.widget.WidgetContainer;
import ui.widget.RenderHost;

public final class NavigableScreen extends WidgetContainer {

	private int[] headers;
	private int returnId;
	private int index = 0;

	public NavigableScreen(final RenderHost renderer, final Graphics g) {
		super(renderer, g);
	}

	public void setHeaders(final int[] headerObjectId) {
		headers = headerObjectId;
	}

	public void setReturnId(final int returnCmd) {
		returnId = returnCmd;
	}

	/**
	 * An id that is not among the headers leaves the current index unchanged.
	 */
	public void selectComponent(final int objectId) {
		System.out.println("headerObjectId: " + headers);
		System.out.println("componentId: " + objectId);
		int idx = IntArrays.indexOf(headers, objectId);
		System.out.println("idx: " + idx);
		if (idx != -1)
			index = idx;
	}

	public boolean handleKey(final short type, final int key, final int action) {

		// Events of type 1 are not handled here and are reported as unconsumed.
		if (type == 1)
			return false;

		// Right or key 6: next header
		if (action != Canvas.RIGHT && key != Canvas.KEY_NUM6) {

			// Left or key 4: previous header
			if (action != Canvas.LEFT && key != Canvas.KEY_NUM4) {

				// Up, down, key 2 or key 8: focus the return component and pass the key on
				if (action != Canvas.UP && key != Canvas.KEY_NUM2 && action != Canvas.DOWN && key != Canvas.KEY_NUM8)
					return false;

				focusChild(findById(returnId));
				return getFocused().handleKey(type, key, action);

			}

			// Wraps backward: with three headers, index 0 moves to 2.
			if (--index < 0)
				index = headers.length - 1;

			focusChild(findById(headers[index]));
			return true;

		}

		// Wraps forward: with three headers, index 2 moves to 0.
		if (++index >= headers.length)
			index = 0;

		focusChild(findById(headers[index]));
		return true;

	}

}
