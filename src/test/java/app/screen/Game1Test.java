package app.screen;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import midp.MidpHost;

import org.junit.Before;

import unnamed.BundleManager;
import app.game.Assets;
import app.game.Config;
import app.game.GameScreen;
import app.game.KeyState;
import app.game.LocalizedStrings;
import app.game.MainMidlet;

/** Game 1 running in MicroEmulator's host; keys reach the screens as GameScreen hands them on. */
abstract class Game1Test {
	/**
	 * Number keys are sent as their digit characters: 53 is '5', 50 '2', 52 '4', 54 '6', 56 '8'.
	 */
	static final int FIRE = 53, UP = 50, LEFT = 52, RIGHT = 54, DOWN = 56, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static Canvas canvas;
	private static Screen languages;

	@Before
	public void startGame1() throws Exception {
		// The MIDlet starts once per JVM, and later tests reuse its canvas and first scene.
		if (canvas == null) {
			MidpHost.start("app.game.MainMidlet");
			Display display = Display.getDisplay(MainMidlet.instance);
			for (int i = 0; i < 200 && display.getCurrent() == null; i++) {
				Thread.sleep(25);
			}
			canvas = (Canvas) display.getCurrent();
			languages = GameScreen.scene;
		}
		// the first screen keeps off the record stores while they are deleted
		GameScreen.scene = languages;
		Thread.sleep(50);
		String[] stores = {"maxScore", "pics", "settings"};
		for (int i = 0; i < stores.length; i++) {
			try {
				// A store that does not exist yet is not an error here.
				RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore1(stores[i]));
			} catch (RecordStoreNotFoundException none) {
			}
		}
		// picsData is held in memory too, so it is cleared along with its store.
		for (int i = 0; i < 4; i++) {
			Assets.picsData[i] = 0;
		}
		LocalizedStrings.setLanguage("en");
		// the host has no sound device: without music the screens' updates stay quick
		Config.musicOn = false;
	}

	/** A key press: KeyState set, onSelect on the press, onKey on the release. */
	static void press(int code) {
		flags(code, true);
		GameScreen.scene.onSelect();
		GameScreen.scene.onKey(code);
		// The flags are cleared afterwards so no key stays held into the next press. Codes not
		// listed set no flag.
		flags(code, false);
	}

	private static void flags(int code, boolean held) {
		switch (code) {
			case FIRE : KeyState.fire = KeyState.key5 = held; break;
			case UP : KeyState.up = KeyState.key2 = held; break;
			case LEFT : KeyState.left = KeyState.key4 = held; break;
			case RIGHT : KeyState.right = KeyState.key6 = held; break;
			case DOWN : KeyState.down = KeyState.key8 = held; break;
			case SOFT_LEFT : KeyState.softLeft = held; break;
			case SOFT_RIGHT : KeyState.softRight = held; break;
		}
	}

	/** Waits for the game loop to move GameScreen.scene on to a screen of that type. */
	static Screen waitScene(Class type) throws InterruptedException {
		// Up to 500 times 20 ms, 10 s.
		for (int i = 0; i < 500 && !type.isInstance(GameScreen.scene); i++) {
			Thread.sleep(20);
		}
		assertTrue("scene is " + GameScreen.scene, type.isInstance(GameScreen.scene));
		return GameScreen.scene;
	}

	/** A new menu as the game shows it, once its update has loaded it. */
	static Screen showMenu() throws Exception {
		Screen menu = new MenuScreen(canvas);
		GameScreen.scene = GameScreen.lastScene = menu;
		waitState(menu, 1);
		return menu;
	}

	/** Waits for the game loop to bring the screen to that state. */
	static void waitState(Screen screen, int value) throws Exception {
		// getDeclaredField finds state only when the screen's own class declares it, not a
		// superclass.
		Field state = screen.getClass().getDeclaredField("state");
		state.setAccessible(true);
		for (int i = 0; i < 500 && state.getInt(screen) != value; i++) {
			Thread.sleep(20);
		}
		assertTrue("state " + state.getInt(screen), state.getInt(screen) == value);
	}
}
