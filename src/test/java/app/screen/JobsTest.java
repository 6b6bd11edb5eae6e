/*
 * Plays game 1 through its screens: the flag choice, the music question, the menu, the gallery,
 * and a level that is kept across a restart. Each test either sets GameScreen.scene itself or uses
 * showMenu, sends keys with press, and waits with waitScene or waitState for the game loop to move
 * on. Game1Test clears the record stores before each test, so each test starts with no saved
 * progress.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.game.Assets;
import app.game.Config;
import app.game.GameScreen;
import app.game.LocalizedStrings;
import app.game.ScoreBoard;
import app.game.ScoreStore;
import app.game.ScreenSize;

/** G1-G5 through the screens as GameScreen joins them. */
public class JobsTest extends Game1Test {

	@Test
	public void g1FlagChoosesLanguage() throws Exception {
		// DOWN then FIRE on the flags chooses German, and the screen moves to SplashScreen at
		// once.
		GameScreen.scene = new LanguageScreen(canvas);
		press(DOWN);
		press(FIRE);
		assertTrue(GameScreen.scene instanceof SplashScreen);
		assertEquals("MUSIK SPIELEN?", new LocalizedStrings().getString("MUSIC"));
		// A key that is not in the table gives null.
		assertNull(new LocalizedStrings().getString("NO_SUCH_KEY"));
	}

	@Test
	public void g2MusicQuestionIntroThenMenu() throws Exception {
		GameScreen.scene = new SplashScreen(canvas);
		// Left soft answers yes and loads the background. musicOn is set to false first, so only
		// the stored value can make load return true.
		press(SOFT_LEFT);
		assertNotNull(Assets.backgroundImage);
		Config.musicOn = false;
		Config.load();
		assertTrue(Config.musicOn);
		// The game loop reaches a MenuScreen, and it is also the one kept in lastScene.
		press(FIRE);
		waitScene(MenuScreen.class);
		assertSame(GameScreen.lastScene, GameScreen.scene);
	}

	@Test
	public void g3Menu() throws Exception {
		// With a score store written, FIRE keeps the menu in place, unlike
		// menuWithoutProgressStartsAtOnce, where no store exists; the next SOFT_LEFT answers that.
		ScoreStore.saveMaxScore(null);
		Screen menu = showMenu();
		press(FIRE);
		assertSame(menu, GameScreen.scene);
		press(SOFT_LEFT);

		// Each toggle is saved at once, so load reads the flipped value. SOFT_RIGHT followed by
		// SOFT_LEFT leaves it flipped.
		boolean music = Config.musicOn;
		press(SOFT_LEFT);
		Config.load();
		assertEquals(!music, Config.musicOn);
		press(SOFT_RIGHT);
		press(SOFT_LEFT);
		assertEquals(!music, Config.musicOn);

		// Two DOWNs and FIRE open a page that scrolls; after one paint, DOWN sets scrollLine to 1.
		press(DOWN);
		press(DOWN);
		press(FIRE);
		menu.paint(Image.createImage(176, 220).getGraphics());
		press(DOWN);
		assertEquals(1, Assets.scrollLine);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		waitScene(GalleryScreen.class);

		// a tap opens the entry under it: the third button, the instructions
		menu = showMenu();
		// The y is one pixel below the top of the third button, two button steps below menuTop;
		// state 2 follows.
		menu.pointerPressed(ScreenSize.screenWidth / 2, Assets.menuTop + 2 * (Assets.buttonHeight + Assets.buttonGap) + 1);
		waitState(menu, 2);
	}

	@Test
	public void g4GalleryShowsPiecesWon() throws Exception {
		// Two pieces of picture 0 are won, and the background is cleared before the gallery loads.
		Assets.picsData[0] = 2;
		Assets.backgroundImage = null;
		GameScreen.scene = new GalleryScreen(canvas);
		waitState(GameScreen.scene, 1);
		Image shot = Image.createImage(176, 220);
		GameScreen.scene.paint(shot.getGraphics());
		assertEquals(0x7A2E2E, pixel(shot, 132, 20));
		assertEquals(0, pixel(shot, 44, 200));

		Thread.sleep(4500);
		press(RIGHT);
		press(RIGHT);
		GameScreen.scene.paint(shot.getGraphics());
		assertEquals(0x404040, pixel(shot, 60, 70));
		press(FIRE);
		waitScene(MenuScreen.class);
	}

	/**
	 * Reads one pixel and drops the alpha byte, so the assertions compare RGB only.
	 */
	private static int pixel(Image image, int x, int y) {
		int argb[] = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		return argb[0] & 0xFFFFFF;
	}

	@Test
	public void g5LevelPlayedAndKeptAcrossRestart() throws Exception {
		// FIRE on a fresh menu starts a level. Each card i that is still down is paired with the
		// first later card of the same face, and both are turned.
		showMenu();
		press(FIRE);
		GameData game = (GameData) waitScene(GameData.class);
		waitState(game, 1);
		for (int i = 0; i < game.faces.length; i++) {
			for (int j = i + 1; j < game.faces.length && !game.up[i]; j++) {
				if (game.faces[j] == game.faces[i]) {
					moveTo(game, i);
					press(FIRE);
					moveTo(game, j);
					press(FIRE);
				}
			}
		}
		// State 3 is reached once every pair is up.
		assertEquals(3, game.state);
		press(SOFT_RIGHT);
		waitScene(MenuScreen.class);

		// a restart: the statics start over, the record stores stay
		ScoreBoard.current = 0;
		ScoreBoard.entries[0].completed = false;
		Assets.picsData[0] = 0;
		Assets.load();
		showMenu();
		press(DOWN);
		press(FIRE);
		game = (GameData) waitScene(GameData.class);
		waitState(game, 1);
		assertEquals(6, game.pairs);
		assertTrue(ScoreBoard.entries[0].completed);
		assertEquals(1, Assets.picsData[0]);
	}

	/**
	 * Cards are numbered row by row, four to a row: card 6 is at x 2, y 1. The loops press arrows
	 * until the cursor matches, so the card must lie on the grid.
	 */
	private static void moveTo(GameData game, int card) {
		while (game.cursorX < card % 4) {
			press(RIGHT);
		}
		while (game.cursorX > card % 4) {
			press(LEFT);
		}
		while (game.cursorY < card / 4) {
			press(DOWN);
		}
		while (game.cursorY > card / 4) {
			press(UP);
		}
	}
}
