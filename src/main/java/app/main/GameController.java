/*
 * Builds and runs the solitaire game screen and its save data. createBoard loads the skins and the
 * board renderer, createScene assembles the widget tree, and onChange reacts to each widget event
 * by the index of the widget that raised it. loadGame restores a saved game from the per-level
 * record store or starts a new one; saveGame and deleteSave write or remove that store.
 * createBoard must run before createScene and loadGame, because both use the score bar sprite and
 * renderer it sets up. Sprites are held in static fields, so they load only once and every
 * instance shares them.
 */
package app.main;

import app.state.Slot;
import app.state.SlotListener;
import app.text.ImageUtils;
import app.text.StringTable;
import app.ui.skin.ContentView;
import app.ui.skin.TiledBackground;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import persistence.RecordStoreSettings;
import ui.widget.KeyNavigator;
import ui.widget.Keys;
import ui.widget.Rect;
import ui.widget.WidgetContainer;
import ui.widget.Widget;

public final class GameController implements SlotListener {

	private MIDlet midlet;
	private Keys display;
	private MainController controller;

	/**
	 * Indexed directly by level, so levels must be 0 to 2; any other value throws in loadGame,
	 * saveGame and deleteSave.
	 */
	private static final String[] confFiles = { "game1.conf", "game2.conf", "game3.conf" };
	/**
	 * Holds a value only for the length of one load, save or delete call, then is cleared so it
	 * can be collected.
	 */
	private static RecordStoreSettings loader;

	/**
	 * Static, so a new controller loads the language most recently set by setLanguage rather than
	 * this default.
	 */
	private static String langPath="/lang/en/g.csr";
	private static String skinPath="/dcSkin.png";

	private static Sprite skinSprite;
	private TiledBackground boardSkin;
	private TiledBackground boxSkin;
	private ContentView labelSkin;
	private ContentView scoreBarSkin;
	private TableRenderer table;
	private static Sprite scoreBar;
	private static Image menuIcon;
	private static Sprite undoIcon;

	private GameState gameModel;
	/**
	 * Counts refresh events while the game over box is shown, and is reset to 0 whenever the box
	 * closes.
	 */
	private int moveCount = 0;

	/**
	 * The StringTable built here is not kept by this class; it is created from whatever langPath
	 * holds at this moment.
	 */
	public GameController(final MIDlet midlet, final Keys display, final MainController controller) {

		this.midlet = midlet;
		this.display = display;
		this.controller = controller;

		// Create game model
		gameModel = new GameState();

		// Load string table
		new StringTable(midlet,langPath);
	}

	/**
	 * The file name is appended with no separator, so newLang must end in one: "/lang/en/" gives
	 * "/lang/en/g.csr".
	 */
	public void setLanguage(final String newLang) {
		langPath = newLang + "g.csr";
		new StringTable(midlet,langPath);
	}

	/**
	 * Carrega os recursos necessários para o mostrar o tabuleiro.
	 */
	public void createBoard() {

		// Create board
		boardSkin = new TiledBackground();
		// Every skin and the renderer are created fresh on each call, but the sprites are reused
		// from the static cache.
		boardSkin.setFillColors(0, 0);

		// Carrega os componentes da skin
		if (skinSprite == null)
			skinSprite = ImageUtils.createSprite(ImageUtils.loadImage(MainController.resourceDir + skinPath),3,3);

		// Create cursor
		boxSkin = new TiledBackground();
		boxSkin.setImages(skinSprite,skinSprite);
		boxSkin.setTileModes(5, 5);

		// Create undo button
		labelSkin = new ContentView();
		labelSkin.setColors(-1, -1);
		labelSkin.setCustomFonts(MainController.scoreFont, MainController.scoreFont);

		// Create score bar and menu
		scoreBarSkin = new ContentView();
		if (scoreBar == null)
			scoreBar = ImageUtils.createSprite(ImageUtils.loadImage(MainController.resourceDir + "/scoreBar.png"), 3, 1);
		scoreBarSkin.setImages(scoreBar, scoreBar);
		scoreBarSkin.setColors(-1, -1);

		// Create game renderer
		table = new TableRenderer();

	}

	/**
	 * Each child gets an index that onChange and findById rely on: 10000 screen, 2 board, 3 undo,
	 * 4 menu, 5 score bar, 6 score, 7 time.
	 */
	public WidgetContainer createScene() {

		// Create main screen
		WidgetContainer gameScreen = new WidgetContainer(boardSkin, display.getTopScreen().getGraphics());
		gameScreen.setIndex(10000);
		gameScreen.setBounds(new Rect(0, 0, Keys.width, Keys.height));
		// The screen is its own listener and alternate listener, so its own events reach onChange
		// under index 10000.
		gameScreen.setListener(this);
		gameScreen.setAltListener(this);

		// Create table
		GameKeyHandler board = new GameKeyHandler(table);
		board.setIndex(2);
		// The board fills the screen above the score bar, which sits along the bottom edge.
		board.setBounds(new Rect(0, 0, Keys.width, Keys.height - scoreBar.getHeight()));
		board.setListener(gameModel);
		gameScreen.addChild(board);

		// Create score screen
		KeyNavigator scoreBarItem = new KeyNavigator(scoreBarSkin, false);
		scoreBarItem.setIndex(5);
		scoreBarItem.setTag("");
		scoreBarItem.setBounds(new Rect(0, Keys.height - scoreBar.getHeight(), Keys.width, scoreBar.getHeight()));
		gameScreen.addChild(scoreBarItem);

		// Create undo
		KeyNavigator undoItem = new KeyNavigator(labelSkin, false);
		undoItem.setIndex(3);
		undoItem.setListener(this);
		// Loads and caches the two-frame undo sprite on first use; onChange later switches its
		// frame.
		undoItem.setTag(undoIcon == null ? undoIcon = ImageUtils.createSprite(ImageUtils.loadImage(MainController.resourceDir + "/undo.png"), 2, 1) : undoIcon);
		undoItem.setBounds(new Rect(0, Keys.height - undoIcon.getHeight(), undoIcon.getWidth(), undoIcon.getHeight()));
		gameScreen.addChild(undoItem);
		gameScreen.setLeftButton(undoItem);

		// Create menu button
		KeyNavigator menuButton = new KeyNavigator(labelSkin, false);
		menuButton.setIndex(4);
		menuButton.setListener(this);
		menuButton.setTag(menuIcon == null ? menuIcon = ImageUtils.loadImage(MainController.resourceDir + "/menu.png") : menuIcon);
		menuButton.setBounds(new Rect(Keys.width - menuIcon.getWidth(), Keys.height - menuIcon.getHeight(), menuIcon.getWidth(), menuIcon.getHeight()));
		gameScreen.addChild(menuButton);
		gameScreen.setRightButton(menuButton);

		// Create score
		KeyNavigator scoreLabel = new KeyNavigator(labelSkin, false);
		scoreLabel.setIndex(6);
		scoreLabel.setTag("S" + gameModel.getScore());
		// Vertically centres the text in the bar: with a 20 pixel bar and a 12 pixel line, it
		// starts 4 pixels below the bar top. It spans from the undo icon to mid-screen.
		scoreLabel.setBounds(new Rect(undoIcon.getWidth(), scoreBarItem.getBounds().top + (scoreBar.getHeight() - MainController.scoreFont.getLineHeight()) / 2, Keys.width / 2 - undoIcon.getWidth(), MainController.scoreFont.getLineHeight()));
		gameScreen.addChild(scoreLabel);
		// Create time
		KeyNavigator timeLabel = new KeyNavigator(labelSkin, false);
		timeLabel.setIndex(7);
		timeLabel.setTag("T" + gameModel.getElapsedSeconds());
		// Spans from mid-screen to the left edge of the menu icon.
		timeLabel.setBounds(new Rect(Keys.width / 2, scoreBarItem.getBounds().top + (scoreBar.getHeight() - MainController.scoreFont.getLineHeight()) / 2, Keys.width / 2 - menuIcon.getWidth(), MainController.scoreFont.getLineHeight()));

		gameScreen.addChild(timeLabel);

		return gameScreen;

	}

	/**
	 * Dispatches on the index of the widget that owns the slot; indices not listed are ignored.
	 */
	public void onChange(final Slot slot) {

		// Get the affected component
		switch (slot.getOwner().getIndex()) {

			// Game over box score
			case 11:

				// Select
				if (slot.getFlags() == 0) {

					// Delete saved game, close box and go to score entry
					moveCount = 0;
					// Deletes the save before leaving, so a finished game cannot be loaded again.
					deleteSave(gameModel.getLevel());
					display.popScreen();
					controller.handleRequest(2, new int[] { gameModel.getLevel(), gameModel.getScore() });
					return;

				}

				// Other events fall through to the undo handling

			// Undo button
			case 3:

				// Select
				if (slot.getFlags() == 0) {

					// Perform undo
					gameModel.undo();
					return;

				}

				// Hit
				if (slot.getFlags() == 27) {
					// Resets the offset of the board, which is the widget with id 2 in the same
					// parent.
					slot.getOwner().getParent().findById(2).setOffset(0, 0);
					return;
				}

				break;

			// Menu button
			case 4:

				// Select
				if (slot.getFlags() == 0) {

					// Write game
					saveGame();

					// Go to menu
					controller.handleRequest(1, null);
					return;

				}

				// Hit
				if (slot.getFlags() == 27) {
					slot.getOwner().getParent().findById(2).setOffset(0, 0);
				}

				break;

			// Game over box
			case 10:

				// Close the box automatically after some refreshes
				if (slot.getFlags() == 7 && ++moveCount > 35) {

					moveCount = 0;
					deleteSave(gameModel.getLevel());
					display.popScreen();
					controller.handleRequest(2, new int[] { gameModel.getLevel(), gameModel.getScore() });
					return;

				}

				break;

			// Main game screen
			case 10000:

				// Refresh events
				if (slot.getFlags() == 7) {

					// Get score, time and undo icon
					((KeyNavigator) ((WidgetContainer) slot.getOwner()).findById(6)).setTag("S" + gameModel.getScore());
					((KeyNavigator) ((WidgetContainer) slot.getOwner()).findById(7)).setTag("T" + gameModel.getElapsedSeconds());
					((Sprite) ((KeyNavigator) ((WidgetContainer) slot.getOwner()).findById(3)).getTag()).setFrame(gameModel.hasPendingMove() ? 0 : 1);

					// Check game completion
					if (display.getTopScreen() == slot.getOwner()) {

						// Check if complete
						if (gameModel.isComplete()) {

							// Show game over box
							WidgetContainer gameOverBox = new WidgetContainer(boxSkin, display.getTopScreen().getGraphics());
							gameOverBox.setIndex(10);
							gameOverBox.setAltListener(this);

							// Create game score
							KeyNavigator gameScore = new KeyNavigator(labelSkin, true);
							gameScore.setIndex(11);
							gameScore.setTag("S" + gameModel.getScore());
							gameScore.setListener(this);
							gameOverBox.addChild(gameScore);

							// Box place
							Rect frameSize = gameOverBox.getHost().measureSize(gameOverBox);
							Widget scoreWidget = gameOverBox.findById(11);
							Rect gameScoreSize = scoreWidget.getHost().measureSize(scoreWidget);
							int boxWidth = gameScoreSize.width + frameSize.width;
							int boxHeight = gameScoreSize.height + frameSize.height;
							// Centres the box: on a 240 by 320 screen, a 100 by 40 box goes at
							// (70, 140).
							gameOverBox.setBounds(new Rect((Keys.width - boxWidth) / 2, (Keys.height - boxHeight) / 2, boxWidth, boxHeight));
							// The score widget takes the inner area the host measures for the box.
							scoreWidget.setBounds(gameOverBox.getHost().measureBounds(gameOverBox));

							// Show
							display.pushScreen(gameOverBox);

						} else {

							// Update elapsed seconds
							gameModel.updateTimer();

						}

					}

					// Request next refresh
					slot.getOwner().invalidate();
					return;

				}

				// Hit
				if (slot.getFlags() == 27) {
					((WidgetContainer) slot.getOwner()).findById(2).setOffset(0, 0);
					return;
				}

				break;

			default:
				break;

		}
	}

	/**
	 * load fills gameModel from the store; if it fails, a new game is started for that level
	 * instead.
	 */
	public void loadGame(int level) {

		// Load game from file
		loader = new RecordStoreSettings(confFiles[level], gameModel);
		boolean success = loader.load();
		loader = null;
		System.gc();

		// Reset config
		if (!success) {

			// Create game
			gameModel.newGame(level);

		}

		// Update screen size
		table.applyScreenLayout(scoreBar.getHeight());

	}

	public void saveGame() {

		// Create loader
		loader = new RecordStoreSettings(confFiles[gameModel.getLevel()], gameModel);

		// Create the store anew (loading the old save here would overwrite the game)
		loader.resetStore();

		// Save values
		loader.save();

		// Erase reference
		loader = null;
		System.gc();

	}

	public void deleteSave(int level) {

		// Delete file
		loader = new RecordStoreSettings(confFiles[level], gameModel);
		// The model is passed only because the constructor requires it; only the store for the
		// given level is removed.
		loader.deleteStore();

		// Game Over, sem partida salva
		loader = null;
		System.gc();

	}

	public int getLevel() {

		return gameModel.getLevel();

	}

}
