/*
 * Runs a pairs memory game through a state machine in update: state 0 loads the card sprite and
 * music and deals, state 1 counts play time, state 2 holds a missed pair face up until a timer
 * runs out, and state 3 shows the level result until fire or a tap on the close area deals the
 * next level. onSelect reads the KeyState flags to move a cursor and turn cards, and
 * pointerPressed maps a tap to a grid cell. Both go through turn, which calls finishLevel once
 * every pair is found. Progress lives in the static ScoreBoard tables and the static bests here,
 * stored through ScoreStore. The sprite must be loaded before deal runs, because deal measures the
 * grid from its frame size.
 */
package app.screen;

import app.game.Assets;
import app.game.Common;
import app.game.Config;
import app.game.FontManager;
import app.game.GameScreen;
import app.game.KeyState;
import app.game.MainMidlet;
import app.game.ScoreBoard;
import app.game.ScoreStore;
import app.game.ScreenSize;
import app.game.Slot;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// The play screen: a pexeso (pairs memory) game over the five levels of ScoreBoard.entries.
public final class GameData implements Screen {
	/**
	 * Bests across games, read through ScoreStore.loadMaxScore when a record exists and raised
	 * only in finishLevel.
	 */
	public static int bestScore;
	public static int bestLevel;
	public static int bestTime;
	public static int lives;

	/**
	 * The grid is always four columns wide. Card i sits at column i % COLUMNS and row i / COLUMNS,
	 * so turn and update rebuild the index as y * COLUMNS + x.
	 */
	private static final int COLUMNS = 4;
	private static final int GAP = 3;
	/**
	 * Milliseconds a missed pair stays face up; update subtracts each frame's elapsed time from
	 * lookTimer in state 2.
	 */
	private static final int LOOK_TIME = 800;

	private Canvas canvas;
	// 0 loading, 1 play, 2 a miss is shown, 3 level done
	int state;
	private Sprite cards;
	// face of each card (1..pairs) and whether it lies face up
	int faces[];
	boolean up[];
	int pairs;
	int rows;
	int cursorX;
	int cursorY;
	// cards turned in the running attempt: 0 or 1
	private int turned;
	int found;
	int attempts;
	int elapsed;
	private int lookTimer;
	private int levelNumber;
	private int gridLeft;
	private int gridTop;

	public GameData(Canvas c, boolean newGame) {
		System.out.println("screenGame");
		this.canvas = c;
		// the bests outlive a new game, the board does not
		if (ScoreStore.hasMaxScore()) {
			ScoreStore.loadMaxScore(this);
		}
		if (newGame) {
			for (int i = 0; i < 5; i++) {
				ScoreBoard.Entry entry = ScoreBoard.entries[i];
				entry.score = entry.bonus = entry.time = entry.stars = entry.attempts = 0;
				entry.level = i + 1;
				entry.unlocked = i == 0;
				entry.completed = entry.perfect = false;
				ScoreBoard.ranking[i].first = ScoreBoard.ranking[i].second = 0;
			}
			ScoreBoard.total = ScoreBoard.current = ScoreBoard.highest = ScoreBoard.played = ScoreBoard.won = 0;
			ScoreStore.saveMaxScore(this);
		}
		this.state = 0;
	}

	// lays out the level ScoreBoard.current: two cards of each face, shuffled
	private void deal() {
		ScoreBoard.Entry entry = ScoreBoard.entries[ScoreBoard.current];
		this.levelNumber = entry.level;
		// Level n gives 2n + 2 pairs and pairs / 2 rows, so level 1 deals 8 cards in 2 rows and
		// level 5 deals 24 cards in 6 rows. The pair count is always even, so the division for
		// rows is exact.
		this.pairs = 2 * entry.level + 2;
		this.rows = 2 * this.pairs / COLUMNS;
		this.faces = new int[2 * this.pairs];
		this.up = new boolean[2 * this.pairs];
		for (int i = 0; i < this.faces.length; i++) {
			// Faces run 1, 1, 2, 2 and so on. Frame 0 of the 13-frame sprite is the card back, so
			// the 12 pairs of level 5 use frames 1 to 12.
			this.faces[i] = i / 2 + 1;
		}
		// Shuffles from the end, swapping each card with the one at a position drawn by
		// Common.randomInt(i + 1).
		for (int i = this.faces.length - 1; i > 0; i--) {
			int j = Common.randomInt(i + 1);
			int face = this.faces[i];
			this.faces[i] = this.faces[j];
			this.faces[j] = face;
		}
		for (int i = 0; i < 2; i++) {
			entry.marks[i].first = entry.marks[i].second = -1;
		}
		this.cursorX = this.cursorY = 0;
		this.turned = this.found = this.attempts = this.elapsed = 0;
		int hud = FontManager.fontHeight + 4;
		// Centres the grid: four cards with GAP between them span 4 * (w + GAP) - GAP, so a
		// 240-pixel screen with 40-pixel cards gives left = (240 - 169) / 2 = 35. Vertically the
		// grid is centred in the space between the text line at the top and the soft-key bar.
		this.gridLeft = (ScreenSize.screenWidth - COLUMNS * (this.cards.getWidth() + GAP) + GAP) / 2;
		this.gridTop = hud + (ScreenSize.screenHeight - Assets.softKeyBarHeight - hud - this.rows * (this.cards.getHeight() + GAP) + GAP) / 2;
		// Counts every deal as a game played, including the next-level deal after a win.
		ScoreBoard.played++;
		this.state = 1;
	}

	// turns the card at column x, row y; the second card ends an attempt
	private void turn(int x, int y) {
		int i = y * COLUMNS + x;
		// A face-up card, whether already matched or the first of this attempt, is ignored, so
		// pressing it again turns nothing and costs no attempt.
		if (this.up[i]) {
			return;
		}
		this.up[i] = true;
		Slot marks[] = ScoreBoard.entries[ScoreBoard.current].marks;
		// The first card of an attempt goes to marks[0] and the second to marks[1]; update uses
		// both to turn a missed pair back.
		marks[this.turned].first = x;
		marks[this.turned].second = y;
		if (this.turned == 0) {
			this.turned = 1;
			return;
		}
		this.turned = 0;
		this.attempts++;
		// A match leaves both cards face up for good. A miss enters state 2, where onSelect and
		// pointerPressed turn no cards until update turns the pair back.
		if (this.faces[marks[0].second * COLUMNS + marks[0].first] == this.faces[i]) {
			this.found++;
			if (this.found == this.pairs) {
				this.finishLevel();
			}
		} else {
			this.lookTimer = LOOK_TIME;
			this.state = 2;
		}
	}

	private void finishLevel() {
		int n = ScoreBoard.current;
		ScoreBoard.Entry entry = ScoreBoard.entries[n];
		int time = this.elapsed / 1000;
		// Every found pair took one attempt, so the attempts beyond the pair count are misses.
		// With 4 pairs, 6 attempts and 12 seconds: misses 2, bonus (20 - 12) * 10 = 80, score (200
		// - 20) + 80 = 260, and 6 <= 4 * 3 / 2 gives three stars.
		int misses = this.attempts - this.pairs;
		int bonus = Math.max(0, this.pairs * 5 - time) * 10;
		int score = Math.max(0, this.pairs * 50 - misses * 10) + bonus;
		int stars = this.attempts <= this.pairs * 3 / 2 ? 3 : (this.attempts <= this.pairs * 2 ? 2 : 1);

		// the entry keeps the level's best result
		if (!entry.completed || score > entry.score) {
			entry.score = score;
			entry.bonus = bonus;
			entry.time = time;
			entry.attempts = this.attempts;
			entry.stars = stars;
			entry.perfect = misses == 0;
		}
		entry.completed = true;
		// Unlocks the next level, and highest holds the index of the furthest unlocked level.
		// After the fifth level current wraps to 0, so the next deal restarts at level 1.
		if (n < 4) {
			ScoreBoard.entries[n + 1].unlocked = true;
			ScoreBoard.highest = Math.max(ScoreBoard.highest, n + 1);
		}
		ScoreBoard.current = (n + 1) % 5;
		ScoreBoard.won++;
		// total sums each level's best score, not the scores of this run.
		ScoreBoard.total = 0;
		for (int i = 0; i < 5; i++) {
			ScoreBoard.total += ScoreBoard.entries[i].score;
		}
		// the five best level results: score, level
		for (int i = 0; i < 5; i++) {
			// Inserts at the first slot holding a lower score and shifts the rest down, so the
			// fifth drops out. An equal score goes below the one already there.
			if (score > ScoreBoard.ranking[i].first) {
				for (int j = 4; j > i; j--) {
					ScoreBoard.ranking[j].first = ScoreBoard.ranking[j - 1].first;
					ScoreBoard.ranking[j].second = ScoreBoard.ranking[j - 1].second;
				}
				ScoreBoard.ranking[i].first = score;
				ScoreBoard.ranking[i].second = entry.level;
				break;
			}
		}
		bestScore = Math.max(bestScore, ScoreBoard.total);
		bestLevel = Math.max(bestLevel, entry.level);
		// 0 stands for no best time yet.
		if (bestTime == 0 || time < bestTime) {
			bestTime = time;
		}
		// one gallery piece for each level won
		for (int i = 0; i < 4; i++) {
			// Adds one piece to the first of the four counters still under 4, so counter 0 fills
			// to 4 before counter 1 grows. When all four are full, a win adds nothing.
			if (Assets.picsData[i] < 4) {
				Assets.picsData[i]++;
				ScoreStore.savePics();
				break;
			}
		}
		ScoreStore.saveMaxScore(this);

		StringBuffer result = new StringBuffer();
		result.append(text("SCORE")).append(": ").append(score).append('\n');
		result.append(text("BONUS")).append(": ").append(bonus).append('\n');
		result.append(text("TIME")).append(": ").append(clock(time)).append('\n');
		result.append(text("TRIES")).append(": ").append(this.attempts).append('\n');
		// Filled stars print as "* " and empty ones as "- ", so two stars give "* * - ".
		for (int i = 0; i < 3; i++) {
			result.append(i < stars ? "* " : "- ");
		}
		result.append('\n');
		if (misses == 0) {
			result.append(text("PERFECT")).append('\n');
		}
		result.append(text("BEST")).append(": ").append(bestScore);
		Assets.setMessage(result.toString());
		this.state = 3;
	}

	private static String text(String key) {
		// Looks the key up in the current locale and upper-cases it.
		return MainMidlet.currentLocale.getString(key).toUpperCase();
	}

	private static String clock(int seconds) {
		// Formats seconds as minutes and two-digit seconds: 75 gives "1:15" and 5 gives "0:05".
		return new StringBuffer().append(seconds / 60).append(seconds % 60 < 10 ? ":0" : ":").append(seconds % 60).toString();
	}

	private void toMenu() {
		// Saves the bests before the screen is replaced by a new menu.
		ScoreStore.saveMaxScore(this);
		this.cards = null;
		GameScreen.lastScene = new MenuScreen(this.canvas);
		GameScreen.scene = GameScreen.lastScene;
	}

	public final void update(long elapsedTime) {
		switch (this.state) {
			case 0 :
				// When music is on it loops from the start; otherwise any playing music is
				// stopped.
				this.cards = Common.loadSprite("/cards.png", 13, 1);
				if (Config.musicOn) {
					MainMidlet.musicPlayer.stopAll();
					MainMidlet.musicPlayer.setLooping(true);
					MainMidlet.musicPlayer.play(0, -1);
				} else {
					MainMidlet.musicPlayer.stopAll();
					MainMidlet.musicPlayer.setLooping(false);
				}
				this.deal();
				break;
			case 1 :
				this.elapsed += elapsedTime;
				break;
			case 2 :
				this.elapsed += elapsedTime;
				this.lookTimer -= elapsedTime;
				// Once the look time is over, both cards of the missed attempt turn face down and
				// play resumes.
				if (this.lookTimer <= 0) {
					Slot marks[] = ScoreBoard.entries[ScoreBoard.current].marks;
					this.up[marks[0].second * COLUMNS + marks[0].first] = false;
					this.up[marks[1].second * COLUMNS + marks[1].first] = false;
					this.state = 1;
				}
				break;
		}
		// Repaints and waits for the paint, so each frame shows the state just updated.
		this.canvas.repaint();
		this.canvas.serviceRepaints();
	}

	public final void onKey(int key) { /* empty */
	}

	public final void onSelect() {
		// The right soft key leaves for the menu in every state.
		if (KeyState.softRight) {
			this.toMenu();
			return;
		}
		switch (this.state) {
			case 1 :
			case 2 :
				// The cursor moves in state 2 as well, but only state 1 turns the card under it.
				// The cursor stays within 0..COLUMNS - 1 and 0..rows - 1.
				if (KeyState.left && this.cursorX > 0) {
					this.cursorX--;
				}
				if (KeyState.right && this.cursorX < COLUMNS - 1) {
					this.cursorX++;
				}
				if (KeyState.up && this.cursorY > 0) {
					this.cursorY--;
				}
				if (KeyState.down && this.cursorY < this.rows - 1) {
					this.cursorY++;
				}
				if (KeyState.fire && this.state == 1) {
					this.turn(this.cursorX, this.cursorY);
				}
				break;
			case 3 :
				// ScoreBoard.current already points at the next level, so this deals it.
				if (KeyState.fire) {
					this.deal();
				}
				break;
		}
		this.canvas.repaint();
		this.canvas.serviceRepaints();
	}

	public final void paint(Graphics g) {
		Assets.drawBackground(g);
		// In state 0 no sprite or deal exists yet, so only the background is drawn.
		if (this.state == 0) {
			return;
		}
		String level = text("LEVEL") + " " + this.levelNumber;
		String time = clock(this.elapsed / 1000);
		FontManager.drawText(level, Assets.textPadding, 2, g);
		FontManager.drawText(time, ScreenSize.screenWidth - Assets.textPadding - FontManager.textWidth(time), 2, g);

		int cardWidth = this.cards.getWidth();
		int cardHeight = this.cards.getHeight();
		for (int i = 0; i < this.faces.length; i++) {
			int x = this.gridLeft + i % COLUMNS * (cardWidth + GAP);
			int y = this.gridTop + i / COLUMNS * (cardHeight + GAP);
			// Frame 0 is the card back; a face-up card shows the frame of its face number.
			this.cards.setFrame(this.up[i] ? this.faces[i] : 0);
			this.cards.setPosition(x, y);
			this.cards.paint(g);
		}
		if (this.state != 3) {
			int x = this.gridLeft + this.cursorX * (cardWidth + GAP);
			int y = this.gridTop + this.cursorY * (cardHeight + GAP);
			// Two yellow frames, one and two pixels outside the card, mark the cursor.
			g.setColor(0xFFE000);
			g.drawRect(x - 2, y - 2, cardWidth + 3, cardHeight + 3);
			g.drawRect(x - 1, y - 1, cardWidth + 1, cardHeight + 1);
		}
		Assets.drawSoftKeys(g, 2);
		if (this.state == 3) {
			Assets.drawPanel(15, 12, level, g);
			Assets.drawMessage(15, 12, g);
		}
	}

	public final void onHide() {
		MainMidlet.musicPlayer.stopAll();
	}

	public final void pointerPressed(int pointerX, int pointerY) {
		// The lower-bound checks matter because integer division rounds toward zero, so a tap a
		// few pixels left of or above the grid would otherwise map to column or row 0. Each cell
		// includes the gap after it, so a tap in a gap turns the card to its left or above it.
		if (this.state == 1 && pointerX >= this.gridLeft && pointerY >= this.gridTop) {
			int column = (pointerX - this.gridLeft) / (this.cards.getWidth() + GAP);
			int row = (pointerY - this.gridTop) / (this.cards.getHeight() + GAP);
			// Rejects taps to the right of or below the grid.
			if (column < COLUMNS && row < this.rows) {
				this.cursorX = column;
				this.cursorY = row;
				this.turn(column, row);
			}
		} else if (this.state == 3 && Assets.isCloseArea(pointerX, pointerY)) {
			this.deal();
		}
	}

	public final void pointerReleased(int pointerX, int pointerY) {
		// Raises the soft-key flag only around onSelect, so the tap takes the same path to the
		// menu as the key.
		if (Assets.isRightSoftKey(pointerX, pointerY)) {
			KeyState.softRight = true;
			this.onSelect();
			KeyState.softRight = false;
		}
	}
}
