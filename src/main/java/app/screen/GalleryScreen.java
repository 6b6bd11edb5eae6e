/*
 * Shows a four-entry picture gallery. The first update loads the gallery assets and starts or
 * stops the looping music. While fadeActive is set, each later update blocks for about four
 * seconds and then clears it. Key and pointer input go through onSelect, which either sets
 * fadeActive again or, when it is already set, steps animIndex or returns to a new MenuScreen.
 * animIndex and fadeActive are static, so both carry over to the next GalleryScreen.
 */
package app.screen;

import app.game.Assets;
import app.game.Config;
import app.game.FontManager;
import app.game.GameScreen;
import app.game.KeyState;
import app.game.MainMidlet;
import app.game.ScoreStore;
import app.game.ScreenSize;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GalleryScreen implements Screen {
	/**
	 * Current entry, 1 to 4; the arrays picsData and gallerySprites are indexed with animIndex -
	 * 1.
	 */
	private static int animIndex = 1;
	private Canvas canvas;
	private int state;
	private static boolean fadeActive;
	private static int waitSeconds;
	private static int currentTime;
	private int startTime = 0;

	public GalleryScreen(Canvas c) {
		System.out.println("screenGallery");
		this.canvas = c;
		fadeActive = true;
		ScoreStore.hasMaxScore();
		this.state = 0;
	}

	public final void update(long elapsedTime) {
		switch (this.state) {
			case 0 :
				Assets.loadGallery();
				this.canvas.repaint();
				this.canvas.serviceRepaints();

				if (Config.musicOn) {
					MainMidlet.musicPlayer.stopAll();
					MainMidlet.musicPlayer.setLooping(true);
					MainMidlet.musicPlayer.play(0, -1);
				} else {
					MainMidlet.musicPlayer.stopAll();
					MainMidlet.musicPlayer.setLooping(false);
				}

				// State 1 is the gallery view; it is left only when onSelect replaces the scene.
				this.state = 1;
				break;
			case 1 :
				// busy-waits until the wait time has passed
				if (fadeActive) {
					this.startTime = (int) (System.currentTimeMillis() / 1000);
					waitSeconds = 4;
					currentTime = (int) (System.currentTimeMillis() / 1000);
					while (currentTime - this.startTime < waitSeconds) {
						currentTime = (int) (System.currentTimeMillis() / 1000);
					}
					// Once the flag is cleared, later updates do not wait again until onSelect or
					// pointerReleased sets it.
					fadeActive = false;
				}
				break;
		}

		this.canvas.repaint();
		this.canvas.serviceRepaints();
	}

	public final void onKey(int key) { /* empty */
	}

	public final void onSelect() {
		// While fadeActive is clear, a selection only sets it, so the first press is not taken as
		// navigation.
		if (!fadeActive) {
			this.startTime = (int) System.currentTimeMillis() / 1000;
			currentTime = (int) System.currentTimeMillis() / 1000;

			fadeActive = true;
			this.canvas.repaint();
			this.canvas.serviceRepaints();
		} else {
			this.startTime = (int) System.currentTimeMillis() / 1000;
			currentTime = (int) System.currentTimeMillis() / 1000;

			if (KeyState.right || KeyState.down || KeyState.softRight
					|| KeyState.key6 || KeyState.key8) {
				// Wraps forward: 4 becomes 5 and is reset to 1.
				animIndex++;
				if (animIndex == 5) {
					animIndex = 1;
				}
			}
			if (KeyState.left || KeyState.up || KeyState.softLeft
					|| KeyState.key4 || KeyState.key2) {
				// Wraps back: 1 becomes 0 and is reset to 4.
				animIndex--;
				if (animIndex == 0) {
					animIndex = 4;
				}
			}

			if (KeyState.fire || KeyState.key5) {
				// Gallery assets are released before the menu screen is built, and lastScene is
				// set as well as scene.
				Assets.unloadGallery();
				GameScreen.lastScene = new MenuScreen(this.canvas);
				GameScreen.scene = GameScreen.lastScene;
				return;
			}

			this.canvas.repaint();
			this.canvas.serviceRepaints();
		}
	}

	public final void paint(Graphics g) {
		switch (this.state) {
			case 0 :
				Assets.drawBackground(g);
				break;
			case 1 : {
				Assets.drawBackground(g);

				int frameX = 0;
				int frameY = 0;
				
				// Frame i goes to cell i of a two-by-two grid: 0 at (0,0), 1 at (frameWidth,0), 2
				// at (0,frameHeight), 3 at (frameWidth,frameHeight); frames past 3 keep the last
				// position.
				for (int i = 0; i < Assets.picsData[animIndex - 1]; i++) {
					switch (i) {
						case 1 : {
							frameX = Assets.frameWidth;
							break;
						}
						case 2 : {
							frameX = 0;
							frameY = Assets.frameHeight;
							break;
						}
						case 3 : {
							frameX = Assets.frameWidth;
							frameY = Assets.frameHeight;
							break;
						}
						default: {
							break;
						}
					}
					
					Assets.gallerySprites[animIndex - 1].setFrame(i);
					Assets.gallerySprites[animIndex - 1].setPosition(frameX, frameY);
					Assets.gallerySprites[animIndex - 1].paint(g);
				}

				// An entry with no frames is shown as one image centred on the screen.
				if (Assets.picsData[animIndex - 1] == 0) {
					g.drawImage(Assets.galleryImage, (ScreenSize.screenWidth - Assets.galleryImageWidth) / 2, (ScreenSize.screenHeight - Assets.galleryImageHeight) / 2, 0);
				}

				// For the second entry this reads "2 - 4"; it is drawn half its own width from the
				// left edge and half a font height from the top.
				String counterText = animIndex + " - 4";
				
				FontManager.drawText(counterText, FontManager.textWidth(counterText) / 2, FontManager.fontHeight / 2, g);
				
				if (fadeActive) {
					Assets.drawSoftKeys(g, 8);
				}
				
				break;
			}
		}
	}

	public final void onHide() {
		MainMidlet.musicPlayer.stopAll();
	}

	public final void pointerReleased(int pointerX, int pointerY) {
		if (!fadeActive) {
			this.startTime = (int) System.currentTimeMillis() / 1000;
			currentTime = (int) System.currentTimeMillis() / 1000;

			fadeActive = true;
			this.canvas.repaint();
			this.canvas.serviceRepaints();
		} else {
			this.startTime = (int) System.currentTimeMillis() / 1000;
			currentTime = (int) System.currentTimeMillis() / 1000;

			// A soft-key tap is replayed as the matching key flag, set around one onSelect call
			// and then cleared.
			if (Assets.isLeftSoftKey(pointerX, pointerY)) {
				KeyState.softLeft = true;
				this.onSelect();
				KeyState.softLeft = false;
			}
			if (Assets.isRightSoftKey(pointerX, pointerY)) {
				KeyState.softRight = true;
				this.onSelect();
				KeyState.softRight = false;
			}
		}
	}

	public final void pointerPressed(int pointerX, int pointerY) {
		if (Assets.isCloseArea(pointerX, pointerY)) {
			// update sets waitSeconds back to 4 before each wait, and the fire flag returns to the
			// menu only if fadeActive is already set.
			waitSeconds = 0;
			KeyState.fire = true;
			this.onSelect();
			KeyState.fire = false;
		}
	}
}
