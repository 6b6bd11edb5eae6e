package app.main;

import app.score.ScoreEntry;
import ui.widget.Screen;

final class LoadTask implements Runnable {

	private Screen screen;
	private ScoreEntry entry;
	private final ScoreController controller;

	public LoadTask(final ScoreController controller, final Screen screen, final ScoreEntry entry) {
		this.controller = controller;
		this.screen = screen;
		this.entry = entry;
	}

	@Override
	public void run() {

		// Get level
		int level = ((int[]) screen.getData())[0];

		// Show wait screen
		ScoreController.getDisplay(controller).show(ScoreController.getWaitScreen(controller));

		try {

			// Send score to server
			ScoreController.getClient(controller).submit(entry);

			// Get a player id on first submission
			if (ScoreController.getRecord(controller).playerId == 0) {
				ScoreController.getRecord(controller).playerId = ScoreController.getClient(controller).requestPlayerId();
				ScoreController.getSettings(controller).save();
			}

			// Show online score table
			screen.setData(new int[] { level, 504 });
			screen.setFocus(screen.getChild(504));
			ScoreController.fillScoreTable(controller, screen, ScoreController.getClient(controller).getScores(level, 24), ScoreController.getClient(controller).getRanks(level, 24), false);

		} catch (final Exception e) {

			// Show local score table
			screen.setData(new int[] { level, 503 });
			screen.setFocus(screen.getChild(503));
			ScoreController.fillScoreTable(controller, screen, ScoreController.getRecord(controller).getScores(level), null, true);
			return;

		} finally {

			// Close wait screen
			ScoreController.getDisplay(controller).close();

		}

	}

}
