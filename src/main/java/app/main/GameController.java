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
	private MainController config;

	private static final String[] confFiles = { "game1.conf", "game2.conf", "game3.conf" };
	private static RecordStoreSettings loader;

	private static String langPath="/lang/en/g.csr";
	private static String skinPath="/dcSkin.png";

	private static Sprite skinSprite;
	private TiledBackground boardCanvas;
	private TiledBackground selectionCursor;
	private ContentView undoButton;
	private ContentView scoreBarMenu;
	private TableRenderer table;
	private static Sprite scoreBar;
	private static Image menuIcon;
	private static Sprite undoIcon;

	private GameState gameModel;
	private int moveCount = 0;

	public GameController(final MIDlet midlet, final Keys display, final MainController config) {

		this.midlet = midlet;
		this.display = display;
		this.config = config;

		// Create game model
		gameModel = new GameState();

		// Load string table
		new StringTable(midlet,langPath);
	}

	public void setLanguage(final String newLang) {
		langPath = newLang + "g.csr";
		new StringTable(midlet,langPath);
	}

	/**
	 * Carrega os recursos necessários para o mostrar o tabuleiro.
	 */
	public void createBoard() {

		// Create board
		boardCanvas = new TiledBackground();
		boardCanvas.setFillColors(0, 0);

		// Carrega os componentes da skin
		if (skinSprite == null)
			skinSprite = ImageUtils.createSprite(ImageUtils.loadImage(MainController.resourceDir + skinPath),3,3);

		// Create cursor
		selectionCursor = new TiledBackground();
		selectionCursor.setImages(skinSprite,skinSprite);
		selectionCursor.setTileModes(5, 5);

		// Create undo button
		undoButton = new ContentView();
		undoButton.setColors(-1, -1);
		undoButton.setCustomFonts(MainController.scoreFont, MainController.scoreFont);

		// Create score bar and menu
		scoreBarMenu = new ContentView();
		if (scoreBar == null)
			scoreBar = ImageUtils.createSprite(ImageUtils.loadImage(MainController.resourceDir + "/scoreBar.png"), 3, 1);
		scoreBarMenu.setImages(scoreBar, scoreBar);
		scoreBarMenu.setColors(-1, -1);

		// Create game renderer
		table = new TableRenderer();

	}

	public WidgetContainer createScene() {

		// Create main screen
		WidgetContainer gameScreen = new WidgetContainer(boardCanvas, display.getTopScreen().getGraphics());
		gameScreen.setIndex(10000);
		gameScreen.setBounds(new Rect(0, 0, Keys.width, Keys.height));
		gameScreen.setListener(this);
		gameScreen.setAltListener(this);

		// Create table
		GameKeyHandler table2 = new GameKeyHandler(table);
		table2.setIndex(2);
		table2.setBounds(new Rect(0, 0, Keys.width, Keys.height - scoreBar.getHeight()));
		table2.setListener(gameModel);
		gameScreen.addChild(table2);

		// Create score screen
		KeyNavigator scoreScreen = new KeyNavigator(scoreBarMenu, false);
		scoreScreen.setIndex(5);
		scoreScreen.setTag("");
		scoreScreen.setBounds(new Rect(0, Keys.height - scoreBar.getHeight(), Keys.width, scoreBar.getHeight()));
		gameScreen.addChild(scoreScreen);

		// Create undo
		KeyNavigator undoScreen = new KeyNavigator(undoButton, false);
		undoScreen.setIndex(3);
		undoScreen.setListener(this);
		undoScreen.setTag(undoIcon == null ? undoIcon = ImageUtils.createSprite(ImageUtils.loadImage(MainController.resourceDir + "/undo.png"), 2, 1) : undoIcon);
		undoScreen.setBounds(new Rect(0, Keys.height - undoIcon.getHeight(), undoIcon.getWidth(), undoIcon.getHeight()));
		gameScreen.addChild(undoScreen);
		gameScreen.setLeftButton(undoScreen);

		// Create menu button
		KeyNavigator menuButton = new KeyNavigator(undoButton, false);
		menuButton.setIndex(4);
		menuButton.setListener(this);
		menuButton.setTag(menuIcon == null ? menuIcon = ImageUtils.loadImage(MainController.resourceDir + "/menu.png") : menuIcon);
		menuButton.setBounds(new Rect(Keys.width - menuIcon.getWidth(), Keys.height - menuIcon.getHeight(), menuIcon.getWidth(), menuIcon.getHeight()));
		gameScreen.addChild(menuButton);
		gameScreen.setRightButton(menuButton);

		// Create score
		KeyNavigator scoreLabel = new KeyNavigator(undoButton, false);
		scoreLabel.setIndex(6);
		scoreLabel.setTag("S" + gameModel.getScore());
		scoreLabel.setBounds(new Rect(undoIcon.getWidth(), scoreScreen.getBounds().top + (scoreBar.getHeight() - MainController.scoreFont.getLineHeight()) / 2, Keys.width / 2 - undoIcon.getWidth(), MainController.scoreFont.getLineHeight()));
		gameScreen.addChild(scoreLabel);
		// Create time
		KeyNavigator timeLabel = new KeyNavigator(undoButton, false);
		timeLabel.setIndex(7);
		timeLabel.setTag("T" + gameModel.getElapsedSeconds());
		timeLabel.setBounds(new Rect(Keys.width / 2, scoreScreen.getBounds().top + (scoreBar.getHeight() - MainController.scoreFont.getLineHeight()) / 2, Keys.width / 2 - menuIcon.getWidth(), MainController.scoreFont.getLineHeight()));

		gameScreen.addChild(timeLabel);

		return gameScreen;

	}

	public void onChange(final Slot slot) {

		// Get the affected component
		switch (slot.getOwner().getIndex()) {

			// Game over box score
			case 11:

				// Select
				if (slot.getFlags() == 0) {

					// Delete saved game, close box and go to score entry
					moveCount = 0;
					saveGame(gameModel.getLevel());
					display.popScreen();
					config.handleRequest(2, new int[] { gameModel.getLevel(), gameModel.getScore() });
					return;

				}

				// Other events fall through to the undo handling

			// Undo button
			case 3:

				// Select
				if (slot.getFlags() == 0) {

					// Perform undo
					gameModel.commitMove();
					return;

				}

				// Hit
				if (slot.getFlags() == 27) {
					((WidgetContainer) slot.getOwner().getParent()).findById(2).setOffset(0, 0);
					return;
				}

				break;

			// Menu button
			case 4:

				// Select
				if (slot.getFlags() == 0) {

					// Write game
					resumeGame();

					// Go to menu
					config.handleRequest(1, null);
					return;

				}

				// Hit
				if (slot.getFlags() == 27) {
					((WidgetContainer) slot.getOwner().getParent()).findById(2).setOffset(0, 0);
				}

				break;

			// Game over box
			case 10:

				// Close the box automatically after some refreshes
				if (slot.getFlags() == 7 && ++moveCount > 35) {

					moveCount = 0;
					saveGame(gameModel.getLevel());
					display.popScreen();
					config.handleRequest(2, new int[] { gameModel.getLevel(), gameModel.getScore() });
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
							WidgetContainer gameOverTitle = new WidgetContainer(selectionCursor, display.getTopScreen().getGraphics());
							gameOverTitle.setIndex(10);
							gameOverTitle.setAltListener(this);

							// Create game score
							KeyNavigator gameScore = new KeyNavigator(undoButton, true);
							gameScore.setIndex(11);
							gameScore.setTag("S" + gameModel.getScore());
							gameScore.setListener(this);
							gameOverTitle.addChild(gameScore);

							// Box place
							WidgetContainer gameOverScreen = gameOverTitle;
							Rect screenSize = gameOverTitle.getHost().measureSize(gameOverScreen);
							Widget scoreWidget = gameOverScreen.findById(11);
							Rect gameScoreSize = scoreWidget.getHost().measureSize(scoreWidget);
							int boxWidth = gameScoreSize.width + screenSize.width;
							int boxHeight = gameScoreSize.height + screenSize.height;
							gameOverScreen.setBounds(new Rect((Keys.width - boxWidth) / 2, (Keys.height - boxHeight) / 2, boxWidth, boxHeight));
							scoreWidget.setBounds(gameOverScreen.getHost().measureBounds(gameOverScreen));

							// Show
							display.pushScreen(gameOverTitle);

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

	public void loadConfig(int level) {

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

	public void resumeGame() {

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

	public void saveGame(int level) {

		// Delete file
		loader = new RecordStoreSettings(confFiles[level], gameModel);
		loader.deleteStore();

		// Game Over, sem partida salva
		loader = null;
		System.gc();

	}

	public int getLevel() {

		return gameModel.getLevel();

	}

}
