package app.main;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point for the solitaire game.
 */
public class GameMidlet extends MIDlet {
	// Static Fields
	public static GameMidlet instance = null;
	public static MainController canvas = null;
	
	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new MainController(this);
		} else {
			canvas.showCanvas();
			canvas.resumeGame();
		}
	}

	protected void pauseApp() {
		canvas.pauseGame();
	}

	public void destroyApp(boolean unconditional) {
	}
	
	public final void openUrl(String url) {
		MainController.stopSound();
		instance.destroyApp(true);
		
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
