package app.main;

import cards.IntArrays;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import app.text.ImageUtils;
import ui.widget.Keys;
import ui.widget.Rect;
import ui.widget.RenderHost;
import ui.widget.Widget;

/**
 * Renderer do tabuleiro de paciência.
 */
public final class TableRenderer implements RenderHost {

	// Cached sprite images
	private static Image background;
	private static Sprite cardSprite;
	private static Image cardBack;
	private static Sprite handSprite;
	private static Image modeXImage;
	private static Image modeOImage;

	// Screen layout coordinates
	private int stockX;
	private int topY;
	private int wasteGap;
	private int foundationX;
	private int foundationGap;
	private int tableauX;
	private int tableauY;
	private int tableauGap;
	private int cardStepY;
	private int cardWidth;
	private int cardHeight;

	// Game model reference
	private GameState model = null;
	// Drag position (-1 = not dragging)
	private int dragX;
	private int dragY;

	TableRenderer() {

		if (background == null) {

			// Load background
			background = ImageUtils.loadImage(MainController.altResourceDir + "/bg.png");

			// Load card back
			cardBack = ImageUtils.loadImage(MainController.resourceDir + "/cardBg.png");

			// Load cards
			cardSprite = ImageUtils.createSprite(ImageUtils.loadImage(MainController.resourceDir + "/cards.png"), 13, 4);

			// Load hand
			handSprite = ImageUtils.createSprite(ImageUtils.loadImage(MainController.resourceDir + "/hand.png"), 2, 1);

			// Load game mode sprite
			modeXImage = ImageUtils.loadImage(MainController.resourceDir + "/modeX.png");

			// Load game mode sprite
			modeOImage = ImageUtils.loadImage(MainController.resourceDir + "/modeO.png");

			// Get card size
			cardWidth = cardSprite.getWidth();
			cardHeight = cardSprite.getHeight();

		}

		dragX = -1;
		dragY = -1;

	}

	@Override
	public Rect measureSize(final Widget widget) {
		// This data is irrelevant in this case
		return new Rect(0, 0, 0, 0);
	}

	@Override
	public Rect measureBounds(final Widget widget) {
		return new Rect(widget.getBounds());
	}

	@Override
	public void paint(final javax.microedition.lcdui.Graphics g, final Rect region, final Widget widget) {

		// Get game model
		model = ((GameKeyHandler) widget).getGame();

		// Clear screen with background image
		g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

		// If the game is complete, only render the foundations
		if (model.isComplete()) {

			// Render bottom cards
			paintFoundations(g, model);
			return;

		}

		// In mode 1 the first waste cards are spread out
		int hideLimit = model.getLevel() == 1 ? model.getUndoCount() : 0;

		// Render stock pile
		if (model.hasHiddenStock()) {
			// Render card back
			g.drawImage(cardBack, stockX, topY, Graphics.LEFT | Graphics.TOP);

		} else {
			// No cards, so we have to render mode
			g.drawImage(model.getLevel() == 2 ? modeXImage : modeOImage, stockX + cardWidth / 2, topY + cardHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		}

		// Render top waste
		int wasteX = stockX + cardWidth + wasteGap;

		// Render from top
		for (int j = 23; j >= 0; j--) {

			// Valid card?
			if (model.stock[j] != IntArrays.emptyValue && model.stock[j] > 0) {

				// Render card (and check the most recent waste cards)
				wasteX += (j < hideLimit ? cardWidth / 5 : 0);
				cardSprite.setFrame(model.stock[j] - 1);
				cardSprite.setPosition(wasteX, topY);
				cardSprite.paint(g);

			}

		}

		// Render bottom cards
		paintFoundations(g, model);

		// Render tableau
		for (int x = 0; x < 7; x++) {
			int rowY = tableauY;
			for (int y = 0; y < 19; y++)
				if (model.tableau[x][y] != IntArrays.emptyValue)
					if (model.tableau[x][y] > 0) {
						cardSprite.setFrame(model.tableau[x][y] - 1);
						cardSprite.setPosition(tableauX + x * (cardWidth + tableauGap), rowY);
						cardSprite.paint(g);
						rowY += cardStepY;
					} else {
						g.drawImage(cardBack, tableauX + x * (cardWidth + tableauGap), rowY, Graphics.LEFT | Graphics.TOP);
						rowY += cardHeight / 10;
					}
		}

		// Render hand
		for (int j = 0; j < 19; j++)
			if (model.hand[j] != IntArrays.emptyValue) {
				cardSprite.setFrame(model.hand[j] - 1);
				cardSprite.setPosition(getSelectedX(), getSelectedY() + j * cardStepY);
				cardSprite.paint(g);
			}

		// Render pointer
		handSprite.setFrame(IntArrays.count(model.hand) == 0 ? 0 : 1);
		handSprite.setPosition(getSelectedX(), getSelectedY());
		handSprite.paint(g);

	}

	public void applyScreenLayout(final int offset) {

		// Get screen size
		if (Keys.width <= 160) {

			stockX = 3;
			topY = 2;
			wasteGap = 3;
			foundationX = 51;
			foundationGap = 3;
			tableauX = 1;
			tableauY = 26;
			tableauGap = 2;

		} else if (Keys.width == 176) {

			stockX = 4;
			topY = 6;
			wasteGap = 3;
			foundationX = 70;
			foundationGap = 5;
			tableauX = 1;
			tableauY = 48;
			tableauGap = 3;

		} else if (Keys.width == 208) {

			stockX = 6;
			topY = 6;
			wasteGap = 3;
			foundationX = 90;
			foundationGap = 8;
			tableauX = 9;
			tableauY = 48;
			tableauGap = 6;

		} else if (Keys.width == 220) {

			stockX = 7;
			topY = 8;
			wasteGap = 5;
			foundationX = 106;
			foundationGap = 10;
			tableauX = 7;
			tableauY = 40;
			tableauGap = 14;

		} else if (Keys.width == 240) {

			if (Keys.height == 260) {

				stockX = 16;
				topY = 9;
				wasteGap = 6;
				foundationX = 110;
				foundationGap = 11;
				tableauX = 15;
				tableauY = 60;
				tableauGap = 10;

			} else if (Keys.height == 287) {

				stockX = 16;
				topY = 9;
				wasteGap = 6;
				foundationX = 110;
				foundationGap = 11;
				tableauX = 15;
				tableauY = 60;
				tableauGap = 10;

			} else {

				stockX = 6;
				topY = 8;
				wasteGap = 3;
				foundationX = 96;
				foundationGap = 5;
				tableauX = 3;
				tableauY = 70;
				tableauGap = 3;

			}

		} else if (Keys.width == 320) {

			if (Keys.height < 480) {

				stockX = 21;
				topY = 4;
				wasteGap = 5;
				foundationX = 166;
				foundationGap = 16;
				tableauX = 35;
				tableauY = 53;
				tableauGap = 18;

			} else {

				stockX = 4;
				topY = 12;
				wasteGap = 5;
				foundationX = 115;
				foundationGap = 8;
				tableauX = 1;
				tableauY = 94;
				tableauGap = 1;

			}

		} else if (Keys.width == 352) {

			stockX = 20;
			topY = 8;
			wasteGap = 6;
			foundationX = 179;
			foundationGap = 9;
			tableauX = 20;
			tableauY = 75;
			tableauGap = 15;

		} else if (Keys.width == 360) {

			stockX = 10;
			topY = 12;
			wasteGap = 6;
			foundationX = 145;
			foundationGap = 10;
			tableauX = 10;
			tableauY = 100;
			tableauGap = 6;

		} else if (Keys.width == 480) {

			if (Keys.height <= 360) {

				stockX = 27;
				topY = 8;
				wasteGap = 7;
				foundationX = 245;
				foundationGap = 27;
				tableauX = 60;
				tableauY = 75;
				tableauGap = 15;

			} else {

				stockX = 13;
				topY = 17;
				wasteGap = 7;
				foundationX = 194;
				foundationGap = 14;
				tableauX = 14;
				tableauY = 130;
				tableauGap = 8;

			}

		} else if (Keys.width == 540) {

			stockX = 14;
			topY = 17;
			wasteGap = 10;
			foundationX = 217;
			foundationGap = 13;
			tableauX = 14;
			tableauY = 155;
			tableauGap = 7;

		}

		// Get card step
		cardStepY = (Keys.height - offset - tableauY - cardHeight) / 12;

	}

	/**
	 * Performs a hit test on the board, given a screen point.
	 *
	 * @param x
	 *            point x
	 * @param y
	 *            point y
	 * @return 0 stock, 1 waste, 2-5 foundations, 6-12 tableau columns, -1 if no area
	 */
	public int hitTest(final int x, final int y) {

		if (y >= topY && y < topY + cardHeight) {

			// Check stock
			if (x >= stockX && x < stockX + cardWidth)
				return 0;

			// Check waste
			else if (x >= stockX + cardWidth + wasteGap && x < stockX + cardWidth + wasteGap + cardWidth)
				return 1;

			// Check foundations
			else
				for (int j = 0; j < 4; j++)
					if (x >= foundationX + j * (cardWidth + foundationGap) && x < foundationX + j * (cardWidth + foundationGap) + cardWidth)
						return j + 2;

		}

		else if (y >= tableauY)

			// Check tableau
			for (int j = 0; j < 7; j++)
				if (x >= tableauX + j * (cardWidth + tableauGap) && x < tableauX + j * (cardWidth + tableauGap) + cardWidth)
					return j + 6;

		return -1;

	}

	public int hitTestColumn(final int[] column, final int y) {

		// Find first and last visible position
		int firstVisible = -1;
		int lastVisible = -1;
		int lastHidden = -1;

		for (int n = 0; n < 19; n++)
			if (column[n] != IntArrays.emptyValue)

				// Check if number is visible
				if (column[n] > 0) {

					// Mark first and last visible
					if (firstVisible == -1)
						firstVisible = n;

					if (lastVisible < n)
						lastVisible = n;

				} else {

					if (lastHidden < n)
						lastHidden = n;

				}

		// Hit test head
		if (firstVisible == -1) {

			// Check if clicked on last hidden
			if (lastHidden != -1) {

				// Range?
				int cy = tableauY + lastHidden * cardHeight / 10;
				if (y >= cy && y < cy + cardHeight)
					return 0;

			}

		} else {

			for (int j = 0; j < 19; j++)
				if (column[j] != IntArrays.emptyValue)
					if (column[j] > 0) {

						// Get start offset
						int cy = tableauY + firstVisible * cardHeight / 10 + (j - firstVisible) * cardStepY;
						if (y >= cy && y < cy + (lastVisible == j ? cardHeight : cardStepY))
							return j - firstVisible;

					}

		}

		// No selection
		return -1;

	}

	private void paintFoundations(final javax.microedition.lcdui.Graphics g, final GameState model) {

		// Render cards
		for (int x = 0; x < 4; x++)
			if (model.foundations[x] != IntArrays.emptyValue) {
				cardSprite.setFrame(model.foundations[x] - 1);
				cardSprite.setPosition(foundationX + x * (cardWidth + foundationGap), topY);
				cardSprite.paint(g);
			}

	}

	public void setDragPosition(final int x, final int y) {
		dragX = x;
		dragY = y;
	}

	private int getSelectedX() {

		// Check for drag
		if (dragX == -1) {

			// Check for stock
			if (model.cursorIndex == 0)
				return stockX;

			// Check for waste
			else if (model.cursorIndex == 1)
				return stockX + cardWidth + wasteGap;

			// Check for foundations
			else if (model.cursorIndex >= 2 && model.cursorIndex <= 5)
				return foundationX + (cardWidth + foundationGap) * (model.cursorIndex - 2);

			// Tableau
			else
				return tableauX + (cardWidth + tableauGap) * (model.cursorIndex - 6);

		} else
			return dragX - cardWidth / 2;

	}

	private int getSelectedY() {

		// Check if there's a hand
		int dragOffset = IntArrays.count(model.hand) == 0 ? 0 : cardStepY;

		// Check for drag
		if (dragY == -1) {

			// Check for stock or foundation
			if (model.cursorIndex >= 0 && model.cursorIndex <= 5)
				return topY + dragOffset;

			// Tableau
			else {

				int cardCount = 0;	// Number of hidden cards on top of the tableau column
				for (int n = 0; n < 19; n++)
					if (model.tableau[model.cursorIndex - 6][n] != IntArrays.emptyValue && model.tableau[model.cursorIndex - 6][n] <= 0)
						++cardCount;
					else
						break;

				return tableauY + cardCount * (cardHeight / 10) + model.cursorDepth * cardStepY + dragOffset;

			}

		} else
			return dragY + dragOffset;

	}

}
