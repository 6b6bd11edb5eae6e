/*
 * Entry point that keeps the running MIDlet and its single MainController in static fields. The
 * first startApp builds the controller, later calls redisplay its canvas and resume the game, and
 * pauseApp pauses it.
 */
package app.main;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point for the solitaire game.
 */
public class GameMidlet extends MIDlet {
	// Static Fields
	public static GameMidlet instance = null;
	public static MainController controller = null;
	
	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (controller == null) {
			controller = new MainController(this);
		} else {
			controller.showCanvas();
			controller.resumeGame();
		}
	}

	protected void pauseApp() {
		controller.pauseGame();
	}

	public void destroyApp(boolean unconditional) {
	}
	
	public final void openUrl(String url) {
		MainController.stopSound();
		instance.destroyApp(true);
		
		// A failed platform request is ignored, so the MIDlet still reaches notifyDestroyed.
		try {
			this.platformRequest(url);
		} catch (Exception e) {
		}
		instance.notifyDestroyed();
	}

	public static void quitApp() {
		MainController.stopSound();
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
