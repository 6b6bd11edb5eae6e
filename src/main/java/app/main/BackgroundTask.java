package app.main;

import app.state.SlotListener;
import ui.widget.ScoreTable;

final class BackgroundTask implements Runnable {
	private final ScreenController owner;
	private ScoreTable request;
	private int index;
	
	public BackgroundTask(ScreenController owner, ScoreTable request, int index) {
		this.owner = owner;
		this.request = request;
		this.index = index;
	}
	
	public final void run() {
		final int level = ((int[]) request.getSelection())[0];
		ScreenController.getDisplay(owner).show(
				ScreenController.createLoadingScreen(owner));
		try {
			ScreenController.fillScoreTable(owner, this.request,
					ScreenController.getRankings(owner).getEntries(level, index),
					ScreenController.getRankings(owner).getState(level, index), false);
		} catch (Exception ex) {
			ScreenController.fillScoreTable(owner, this.request, null, null, false);
			return;
		} finally {
			ScreenController.getDisplay(owner).getCanvas().setListener((SlotListener) null);
			ScreenController.getDisplay(owner).hide();
		}
	}
}
