package app.main;

import cards.IntArrays;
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

	public void selectComponent(final int objectId) {
		System.out.println("headerObjectId: " + headers);
		System.out.println("componentId: " + objectId);
		int idx = IntArrays.indexOf(headers, objectId);
		System.out.println("idx: " + idx);
		if (idx != -1)
			index = idx;
	}

	public boolean handleKey(final short code, final int gameAction, final int flags) {

		if (code == 1)
			return false;

		// Right or key 6: next header
		if (flags != 5 && gameAction != 54) {

			// Left or key 4: previous header
			if (flags != 2 && gameAction != 52) {

				// Up, down, key 2 or key 8: focus the return component and pass the key on
				if (flags != 1 && gameAction != 50 && flags != 6 && gameAction != 56)
					return false;

				focusChild(findById(returnId));
				return getFocused().handleKey(code, gameAction, flags);

			}

			if (--index < 0)
				index = headers.length - 1;

			focusChild(findById(headers[index]));
			return true;

		}

		if (++index >= headers.length)
			index = 0;

		focusChild(findById(headers[index]));
		return true;

	}

}
