package app.main;

import app.state.SlotListener;
import ui.widget.WidgetContainer;

final class BackgroundTask implements Runnable {
	private final ScreenController owner;
	private WidgetContainer request;
	private int index;
	
	public BackgroundTask(ScreenController owner, WidgetContainer request, int index) {
		this.owner = owner;
		this.request = request;
		this.index = index;
	}
	
	public final void run() {
		final int level = ((int[]) request.getData())[0];
		ScreenController.getDisplay(owner).pushScreen(
				ScreenController.createLoadingScreen(owner));
		try {
			ScreenController.fillScoreTable(owner, this.request,
					ScreenController.getRankings(owner).getBestScores(level, index),
					ScreenController.getRankings(owner).getDeviceBestScore(level, index), false);
		} catch (Exception ex) {
			ScreenController.fillScoreTable(owner, this.request, null, null, false);
			return;
		} finally {
			ScreenController.getDisplay(owner).getTopScreen().setListener((SlotListener) null);
			ScreenController.getDisplay(owner).popScreen();
		}
	}
}
