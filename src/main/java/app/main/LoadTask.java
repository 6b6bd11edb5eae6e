/*
 * Submits a finished score and fills the score screen with rankings from the server. If any step
 * throws, it falls back to the local score record. A loading screen is pushed before the attempt
 * and popped in the finally block on both paths. The screen's data is rewritten to {level, 504}
 * for online results or {level, 503} for local ones, and the matching child gets focus.
 */
package app.main;

import app.score.ScoreEntry;
import ui.widget.WidgetContainer;

final class LoadTask implements Runnable {

	private WidgetContainer screen;
	private ScoreEntry entry;
	private final ScreenController controller;

	public LoadTask(final ScreenController controller, final WidgetContainer screen, final ScoreEntry entry) {
		this.controller = controller;
		this.screen = screen;
		this.entry = entry;
	}

	@Override
	public void run() {

		// Get level
		int level = ((int[]) screen.getData())[0];

		// Show wait screen
		ScreenController.getDisplay(controller).pushScreen(ScreenController.createLoadingScreen(controller));

		try {

			// Send score to server
			ScreenController.getRankings(controller).submitScore(entry);

			// Get a player id on first submission
			if (ScreenController.getScoreRecord(controller).userId == 0) {
				ScreenController.getScoreRecord(controller).userId = ScreenController.getRankings(controller).getUserId();
				ScreenController.getScoreStore(controller).save();
			}

			// Show online score table
			screen.setData(new int[] { level, 504 });
			screen.focusChild(screen.findById(504));
			// Requests up to 24 best scores for the level, plus this device's best for the same
			// level.
			ScreenController.fillScoreTable(controller, screen, ScreenController.getRankings(controller).getBestScores(level, 24), ScreenController.getRankings(controller).getDeviceBestScore(level, 24), false);

		} catch (final Exception e) {

			// Show local score table
			screen.setData(new int[] { level, 503 });
			screen.focusChild(screen.findById(503));
			ScreenController.fillScoreTable(controller, screen, ScreenController.getScoreRecord(controller).getEntriesForGame(level), null, true);
			return;

		} finally {

			// Close wait screen
			ScreenController.getDisplay(controller).popScreen();

		}

	}

}
