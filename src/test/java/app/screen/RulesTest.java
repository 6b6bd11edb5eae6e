/*
 * Checks the rules of GameData, ScoreBoard, ScoreStore and Config without the game loop. level1
 * deals a new game with update(30) and then replaces its faces with a known layout of 8 cards, 4
 * to a row. turn puts the cursor on a card and calls onSelect with the fire flag held. The tests
 * cover a pair and a miss, a finished level, misses costing stars, a save and load of progress,
 * the menu with and without saved progress, and one text format.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.game.Assets;
import app.game.Config;
import app.game.GameScreen;
import app.game.KeyState;
import app.game.ScoreBoard;
import app.game.ScoreStore;
import app.game.Slot;
import app.game.TextRenderer;

/** The rules GameData, Config and ScoreStore rest on. */
public class RulesTest extends Game1Test {

	/** Level 1 of a new game, dealt, with the cards laid as faces says. */
	private static GameData level1(int faces[]) {
		// The faces are replaced after the deal, so the tests know where each pair lies.
		GameData game = new GameData(canvas, true);
		game.update(30);
		game.faces = faces;
		return game;
	}

	/**
	 * Sets the cursor and the fire flag directly, skipping the key routing that press goes
	 * through.
	 */
	private static void turn(GameData game, int card) {
		game.cursorX = card % 4;
		game.cursorY = card / 4;
		KeyState.fire = true;
		game.onSelect();
		KeyState.fire = false;
	}

	@Test
	public void pairStaysUpMissTurnsBack() {
		// Cards 0 and 1 match and stay up, so found is 1. Cards 2 and 4 have faces 2 and 3, a
		// miss, so state goes to 2 after 2 attempts. While in state 2, turning card 5 is ignored,
		// and update(800) turns 2 and 4 back down and returns to state 1.
		GameData game = level1(new int[] {1, 1, 2, 2, 3, 3, 4, 4});
		turn(game, 0);
		turn(game, 1);
		assertTrue(game.up[0] && game.up[1]);
		assertEquals(1, game.found);

		turn(game, 2);
		turn(game, 4);
		assertEquals(2, game.state);
		assertEquals(2, game.attempts);
		Slot marks[] = ScoreBoard.entries[0].marks;
		assertEquals(2, marks[0].first);
		assertEquals(0, marks[1].first);
		assertEquals(1, marks[1].second);
		turn(game, 5);
		assertFalse(game.up[5]);
		game.update(800);
		assertEquals(1, game.state);
		assertFalse(game.up[2] || game.up[4]);
		assertTrue(game.up[0]);
	}

	@Test
	public void levelDoneUnlocksNextAndWinsPiece() {
		// Turning 0 to 7 in order matches each pair at the first try: 4 attempts and no misses, so
		// the level is perfect with 3 stars. Only entry 1 is unlocked, and both stores are
		// written.
		GameData game = level1(new int[] {1, 1, 2, 2, 3, 3, 4, 4});
		for (int i = 0; i < 8; i++) {
			turn(game, i);
		}
		assertEquals(3, game.state);
		ScoreBoard.Entry entry = ScoreBoard.entries[0];
		assertTrue(entry.completed && entry.perfect);
		assertEquals(3, entry.stars);
		assertEquals(4, entry.attempts);
		assertEquals(200, entry.bonus);
		assertEquals(400, entry.score);
		assertTrue(ScoreBoard.entries[1].unlocked);
		assertFalse(ScoreBoard.entries[2].unlocked);
		assertEquals(1, ScoreBoard.current);
		assertEquals(1, ScoreBoard.highest);
		assertEquals(1, ScoreBoard.won);
		assertEquals(400, ScoreBoard.total);
		assertEquals(400, ScoreBoard.ranking[0].first);
		assertEquals(1, ScoreBoard.ranking[0].second);
		assertEquals(400, GameData.bestScore);
		assertEquals(1, Assets.picsData[0]);
		assertTrue(ScoreStore.hasMaxScore() && ScoreStore.hasPics());

		// A turn after state 3 starts the next level: state 1 with 6 pairs.
		turn(game, 0);
		assertEquals(1, game.state);
		assertEquals(6, game.pairs);
	}

	@Test
	public void missesCostStarsAndPerfect() {
		// Faces 1 2 3 4 1 2 3 4. The first loop turns i and (i+1)%4, which always differ, giving 4
		// misses that update(800) turns back. The second loop turns i and i+4, which match, for 8
		// attempts in all, 2 stars and no perfect.
		GameData game = level1(new int[] {1, 2, 3, 4, 1, 2, 3, 4});
		for (int i = 0; i < 4; i++) {
			turn(game, i);
			turn(game, (i + 1) % 4);
			game.update(800);
		}
		for (int i = 0; i < 4; i++) {
			turn(game, i);
			turn(game, i + 4);
		}
		ScoreBoard.Entry entry = ScoreBoard.entries[0];
		assertEquals(8, entry.attempts);
		assertEquals(2, entry.stars);
		assertFalse(entry.perfect);
	}

	@Test
	public void progressAndMusicSurviveSaveAndLoad() {
		// Sets values, saves all three stores, zeroes the values, loads, and expects them back.
		// lives is not set before the save, yet it is 3 after the load.
		ScoreBoard.entries[2].score = 123;
		ScoreBoard.entries[2].completed = true;
		ScoreBoard.entries[4].marks[1].second = 3;
		ScoreBoard.current = 2;
		ScoreBoard.ranking[4].first = 77;
		GameData.bestTime = 9;
		Assets.picsData[3] = 4;
		Config.musicOn = true;
		ScoreStore.saveMaxScore(null);
		ScoreStore.savePics();
		Config.save();

		ScoreBoard.entries[2].score = 0;
		ScoreBoard.entries[2].completed = false;
		ScoreBoard.entries[4].marks[1].second = 0;
		ScoreBoard.current = 0;
		ScoreBoard.ranking[4].first = 0;
		GameData.bestTime = 0;
		GameData.lives = 0;
		Assets.picsData[3] = 0;
		Config.musicOn = false;
		ScoreStore.loadMaxScore(null);
		ScoreStore.loadPics();
		Config.load();

		assertEquals(123, ScoreBoard.entries[2].score);
		assertTrue(ScoreBoard.entries[2].completed);
		assertEquals(3, ScoreBoard.entries[4].marks[1].second);
		assertEquals(2, ScoreBoard.current);
		assertEquals(77, ScoreBoard.ranking[4].first);
		assertEquals(9, GameData.bestTime);
		assertEquals(3, GameData.lives);
		assertEquals(4, Assets.picsData[3]);
		assertTrue(Config.musicOn);
	}

	@Test
	public void menuWithoutProgressStartsAtOnce() throws Exception {
		showMenu();
		press(FIRE);
		waitScene(GameData.class);
	}

	@Test
	public void menuWithProgressContinuesOrWarns() throws Exception {
		// The store holds current 3 while memory holds 0. DOWN and FIRE continue at the saved 3;
		// FIRE on the first entry keeps the menu, and SOFT_RIGHT then starts over at 0.
		ScoreBoard.current = 3;
		ScoreStore.saveMaxScore(null);
		ScoreBoard.current = 0;
		showMenu();
		press(DOWN);
		press(FIRE);
		waitScene(GameData.class);
		assertEquals(3, ScoreBoard.current);

		Screen menu = showMenu();
		press(FIRE);
		assertSame(menu, GameScreen.scene);
		press(SOFT_RIGHT);
		waitScene(GameData.class);
		assertEquals(0, ScoreBoard.current);
	}

	@Test
	public void formattedTextEndingInItsMarkerDraws() {
		// Passes if drawFormatted returns without throwing.
		new TextRenderer().drawFormatted("~uAB~", 0, 0, 0, 0, 0, Image.createImage(176, 220).getGraphics());
	}
}
