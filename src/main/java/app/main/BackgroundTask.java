/*
 * Loads rankings for a score screen: it reads the level from the screen's int-array data and shows
 * a loading screen. It then fills the score table with the best scores and the device's best score
 * for that level and hours window.
 */
package app.main;

import ui.widget.WidgetContainer;

final class BackgroundTask implements Runnable {
	private final ScreenController owner;
	private WidgetContainer screen;
	private int hours;
	
	public BackgroundTask(ScreenController owner, WidgetContainer screen, int hours) {
		this.owner = owner;
		this.screen = screen;
		this.hours = hours;
	}
	
	public final void run() {
		final int level = ((int[]) screen.getData())[0];
		ScreenController.getDisplay(owner).pushScreen(
				ScreenController.createLoadingScreen(owner));
		try {
			ScreenController.fillScoreTable(owner, this.screen,
					ScreenController.getRankings(owner).getBestScores(level, hours),
					ScreenController.getRankings(owner).getDeviceBestScore(level, hours), false);
		} catch (Exception ex) {
			ScreenController.fillScoreTable(owner, this.screen, null, null, false);
			return;
		} finally {
			// This runs on success and also after the exception path's return, so the loading
			// screen pushed above is always cleared and popped.
			ScreenController.getDisplay(owner).getTopScreen().setListener(null);
			ScreenController.getDisplay(owner).popScreen();
		}
	}
}
