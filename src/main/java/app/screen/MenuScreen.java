/*
 * Runs the main menu as a state machine: 0 loads assets and music, 1 is the button list, 2 shows
 * instructions, 3 draws name and version, 4 asks to quit and 5 asks to confirm a new game. Key
 * input reaches onSelect, which reads the KeyState flags for the current state; pointer input sets
 * those flags or selectedIndex and then calls onSelect. Entry indices depend on whether ScoreStore
 * reports a saved game. With one, the list is new game, continue, instructions, gallery; without
 * it, continue is dropped and the later entries move up by one. Leaving the menu unloads its
 * assets and puts a GalleryScreen or GameData into GameScreen.scene.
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

import unnamed.BundleManager;

public final class MenuScreen implements Screen {
	/**
	 * Positions of the entries in the list; the constructor renumbers them when there is no saved
	 * game.
	 */
	private int continueIndex = 1;
	private int instructionsIndex = 2;
	private int galleryIndex = 3;
	private Canvas canvas;
	private int state;
	/**
	 * Highlighted entry: 0 up to the last index, or -1 for none.
	 */
	private int selectedIndex = -1;
	/**
	 * Static labels, refilled in upper case from the current locale by each constructor.
	 */
	private static String[] menuItems = new String[4];
	private static String backText;
	private static String okText;
	private static String nameLabel;
	private static String versionLabel;
	private static String quitText;

	public MenuScreen(Canvas canvas) {
		System.out.println("screenMENU");
		this.canvas = canvas;

		menuItems[0] = MainMidlet.currentLocale.getString("NEW_GAME").toUpperCase();
		menuItems[1] = MainMidlet.currentLocale.getString("CONTINUE").toUpperCase();
		menuItems[2] = MainMidlet.currentLocale.getString("INSTRUCTIONS")
				.toUpperCase();
		menuItems[3] = MainMidlet.currentLocale.getString("GALLERY").toUpperCase();
		backText = MainMidlet.currentLocale.getString("BACK").toUpperCase();
		okText = MainMidlet.currentLocale.getString("OK").toUpperCase();
		nameLabel = MainMidlet.currentLocale.getString("NAME").toUpperCase();
		versionLabel = MainMidlet.currentLocale.getString("VERSION").toUpperCase();
		quitText = MainMidlet.currentLocale.getString("REALY_QUIT").toUpperCase();
		Assets.prepareMenu();

		// without a saved game there is no "continue" entry
		if (!ScoreStore.hasMaxScore()) {
			// -10 can never equal selectedIndex, so the continue branch in onSelect is not taken.
			this.continueIndex = -10;
			this.instructionsIndex = 1;
			this.galleryIndex = 2;
		}

		this.state = 0;
		this.selectedIndex = 0;
	}

	public final void update(long elapsedTime) {
		switch (this.state) {
			case 0 :
				Assets.loadMenu();

				// Starts track 0 looping when music is enabled; otherwise all playback is stopped.
				if (Config.musicOn) {
					MainMidlet.musicPlayer.stopAll();
					MainMidlet.musicPlayer.setLooping(true);
					MainMidlet.musicPlayer.play(0, -1);
				} else {
					MainMidlet.musicPlayer.stopAll();
					MainMidlet.musicPlayer.setLooping(false);
				}

				this.state = 1;
				break;
			case 1 : /* empty */
				break;
			case 2 : /* empty */
				break;
			case 3 : /* empty */
				break;
			case 4 : /* empty */
				break;
			// Without a saved game the confirmation is skipped: the next update starts a new game
			// at once.
			case 5 :
				if (!ScoreStore.hasMaxScore()) {
					this.startNewGame();
				}
				break;
		}
		this.canvas.repaint();
		this.canvas.serviceRepaints();
	}

	public final void onKey(int key) { /* empty */
	}

	public final void onSelect() {
		switch (this.state) {
			case 1 : {
				// menu
				int lastIndex;
				// Last reachable index: 3 with four entries, 2 with three.
				if (ScoreStore.hasMaxScore()) {
					lastIndex = 3;
				} else {
					lastIndex = 2;
				}
				if (KeyState.softRight) {
					this.state = 4;
					return;
				} else if (KeyState.softLeft) {
					// softLeft in the list toggles music, saves the setting, and restarts or stops
					// the loop to match it.
					Config.musicOn = !Config.musicOn;
					Config.save();

					if (Config.musicOn) {
						MainMidlet.musicPlayer.stopAll();
						MainMidlet.musicPlayer.setLooping(true);
						MainMidlet.musicPlayer.play(0, -1);
					} else {
						MainMidlet.musicPlayer.stopAll();
						MainMidlet.musicPlayer.setLooping(false);
					}
					return;
				} else {
					if (KeyState.left || KeyState.up || KeyState.key4
							|| KeyState.key2) {
						// Moving past either end wraps: with three entries, up from 0 goes to 2
						// and down from 2 goes to 0.
						if (this.selectedIndex - 1 < 0) {
							this.selectedIndex = lastIndex;
						} else {
							this.selectedIndex--;
						}
					}
					if (KeyState.right || KeyState.down || KeyState.key6
							|| KeyState.key8) {
						if (this.selectedIndex + 1 > lastIndex) {
							this.selectedIndex = 0;
						} else {
							this.selectedIndex++;
						}
					}
					if (KeyState.fire) {
						if (this.selectedIndex == this.instructionsIndex) {
							Assets
									.setMessage(MainMidlet.currentLocale
											.getString("INSTRUCTION_TEXT")
											.toUpperCase());
							this.state = 2;
							return;
						} else if (this.selectedIndex == this.galleryIndex) {
							Assets.unloadMenu();
							GameScreen.scene = new GalleryScreen(this.canvas);
							GameScreen.lastScene = null;
							return;
						} else {
							// If continue is chosen but no saved game exists, the selection drops
							// to 0 and the new-game path below runs.
							if (this.selectedIndex == this.continueIndex) {
								if (ScoreStore.hasMaxScore()) {
									Assets.unloadMenu();
									GameScreen.scene = new GameData(this.canvas,
											false);
									GameScreen.lastScene = null;
									return;
								} else {
									this.selectedIndex = 0;
								}
							}
							if (this.selectedIndex == 0) {
								Assets
										.setMessage(MainMidlet.currentLocale
												.getString("NEW_GAME_WARN")
												.toUpperCase());
								// A new game is not started here; state 5 first shows the warning
								// and waits for the right soft key.
								this.state = 5;
								return;
							}
						}
					}
				}
				break;
			}
			case 2 : {
				if (KeyState.fire) {
					this.state = 1;
				}
				// In the instructions, next-direction keys scroll down one line and
				// previous-direction keys scroll up one, kept within 0..scrollMax.
				if (KeyState.right || KeyState.down || KeyState.softRight
						|| KeyState.key6 || KeyState.key8) {
					Assets.scrollLine++;
					if (Assets.scrollLine > Assets.scrollMax) {
						Assets.scrollLine = Assets.scrollMax;
					}
				}
				if (KeyState.left || KeyState.up || KeyState.softLeft
						|| KeyState.key4 || KeyState.key2) {
					Assets.scrollLine--;
					if (Assets.scrollLine < 0) {
						Assets.scrollLine = 0;
					}
				}
				break;
			}
			case 3 : {
				break;
			}
			case 4 : {
				// In the quit question the right soft key exits and the left one returns to the
				// list.
				if (KeyState.softRight) {
					Assets.unloadMenu();
					MainMidlet.exit();
					return;
				} else if (KeyState.softLeft) {
					this.state = 1;
					return;
				}
				break;
			}
			case 5 : {
				if (KeyState.softRight) {
					// startNewGame also unloads the menu, then replaces the scene with a fresh
					// GameData.
					Assets.unloadMenu();
					this.startNewGame();
					return;
				} else if (KeyState.softLeft) {
					this.state = 1;
					return;
				}
				break;
			}
		}
		this.canvas.repaint();
		this.canvas.serviceRepaints();
	}

	private void startNewGame() {
		Assets.unloadMenu();
		// true starts a fresh game; the continue path passes false.
		GameScreen.scene = new GameData(this.canvas, true);
		GameScreen.lastScene = null;
	}

	public final void paint(Graphics g) {
		switch (this.state) {
			case 0 : {
				Assets.drawBackground(g);
				break;
			}
			case 1 : {
				Assets.drawBackground(g);
				g
						.drawImage(Assets.logoImage,
								(ScreenSize.screenWidth - Assets.logoWidth) / 2,
								Assets.logoY, 0);

				if (Config.musicOn) {
					Assets.drawSoftKeys(g, 6);
				} else {
					Assets.drawSoftKeys(g, 1);
				}

				FontManager.drawText(MenuScreen.okText,
						(ScreenSize.screenWidth - FontManager.textWidth(MenuScreen.okText)) / 2,
						ScreenSize.screenHeight - Assets.softKeyBarHeight, g);
				// The list is centred for buttons eight tiles wide, since buttonTileWidth << 3 is
				// eight tile widths.
				int menuX = (ScreenSize.screenWidth - (Assets.buttonTileWidth << 3)) / 2;
				int menuTotal = 4;
				if (!ScoreStore.hasMaxScore()) {
					menuTotal = 3;
				}

				for (int i = 0; i < menuTotal; i++) {
					if (i == this.selectedIndex) {
						Assets.drawButton(1, true, 8, menuX, Assets.menuTop
								+ i * (Assets.buttonHeight + Assets.buttonGap), g);
					} else {
						Assets.drawButton(1, false, 8, menuX, Assets.menuTop + i
								* (Assets.buttonHeight + Assets.buttonGap), g);
					}

					// Button i starts at menuTop + i * (buttonHeight + buttonGap), and its text is
					// moved down by half of buttonHeight - fontHeight to centre it.
					int textY = Assets.menuTop + i * (Assets.buttonHeight + Assets.buttonGap)
							+ (Assets.buttonHeight - FontManager.fontHeight) / 2;
					
					// the "continue" entry is skipped when there is no saved game
					if (!ScoreStore.hasMaxScore() && i > 0) {
						// For example, without a saved game row 1 shows menuItems[2], the
						// instructions label.
						int textX = (ScreenSize.screenWidth - FontManager.textWidth(MenuScreen.menuItems[i + 1])) / 2;
						FontManager.drawText(MenuScreen.menuItems[i + 1], textX, textY, g);
					} else {
						int textX = (ScreenSize.screenWidth - FontManager.textWidth(MenuScreen.menuItems[i])) / 2;
						FontManager.drawText(MenuScreen.menuItems[i], textX, textY, g);
					}
				}
				break;
			}
			case 2 : {
				Assets.drawSoftKeys(g, 5);
				Assets.drawPanel(15, 13, menuItems[2], g);
				Assets.drawMessage(15, 13, g);
				FontManager.drawText(MenuScreen.backText, (ScreenSize.screenWidth - FontManager.textWidth(MenuScreen.backText)) / 2, ScreenSize.screenHeight - Assets.softKeyBarHeight, g);
				break;
			}
			case 3 : {
				Assets.drawSoftKeys(g, 5);
				Assets.drawPanel(15, 15, menuItems[3], g);
				// The text area starts below a panel 15 tiles high; centerY is midway between it
				// and the screen bottom, with the name two font heights plus padding above centerY
				// and the version one font height plus padding above it.
				int y = 15 * Assets.tileSize;
				g.drawImage(Assets.infoImage,
						(ScreenSize.screenWidth - Assets.infoImageWidth) / 2, (ScreenSize.screenHeight - Assets.infoImageHeight) / 2, 0);

				String line1 = MenuScreen.nameLabel + ": ";
				String line2 = MenuScreen.versionLabel + ": ";
				
				line1 = line1 + MainMidlet.instance.getAppProperty(BundleManager.rewriteJadParam1("MIDlet-Name"));
				line2 = line2 + MainMidlet.instance.getAppProperty(BundleManager.rewriteJadParam1("MIDlet-Version"));
				line1 = line1.toUpperCase();
				line2 = line2.toUpperCase();

				int centerY = y + (ScreenSize.screenHeight - y) / 2;
				FontManager.drawText(line1, (ScreenSize.screenWidth - FontManager.textWidth(line1)) / 2, centerY - (FontManager.fontHeight << 1) - Assets.textPadding, g);
				FontManager.drawText(line2, (ScreenSize.screenWidth - FontManager.textWidth(line2)) / 2, centerY - FontManager.fontHeight - Assets.textPadding, g);
				FontManager.drawText(MenuScreen.backText, (ScreenSize.screenWidth - FontManager.textWidth(MenuScreen.backText)) / 2, ScreenSize.screenHeight - Assets.softKeyBarHeight, g);
				break;
			}
			case 4 : {
				Assets.drawSoftKeys(g, 7);
				Assets.drawPanel(10, 3, quitText, g);
				break;
			}
			case 5 : {
				// Nothing is drawn here without a saved game, because update leaves this state at
				// once.
				if (ScoreStore.hasMaxScore()) {
					Assets.drawSoftKeys(g, 7);
					Assets.drawPanel(15, 8, menuItems[0], g);
					Assets.drawMessage(15, 8, g);
				}
				break;
			}
		}
	}

	public final void onHide() {
		MainMidlet.musicPlayer.stopAll();
	}

	public final void pointerReleased(int pointerX, int pointerY) {
		switch (this.state) {
			case 1 :
			case 4 :
			case 5 : {
				// Tapping a button only moves the highlight: button n gives entry n - 1 in both
				// layouts, except that button 4 gives -1 when there are three entries.
				switch (Assets.menuButtonAt(pointerX, pointerY)) {
					case 1 : {
						this.selectedIndex = 0;
						break;
					}
					case 2 : {
						if (ScoreStore.hasMaxScore()) {
							this.selectedIndex = this.continueIndex;
						} else {
							this.selectedIndex = this.instructionsIndex;
						}
						break;
					}
					case 3 : {
						if (ScoreStore.hasMaxScore()) {
							this.selectedIndex = this.instructionsIndex;
						} else {
							this.selectedIndex = this.galleryIndex;
						}
						break;
					}
					case 4 : {
						if (ScoreStore.hasMaxScore()) {
							this.selectedIndex = this.galleryIndex;
						} else {
							this.selectedIndex = -1;
						}
						break;
					}
					default : {
						this.selectedIndex = -1;
						break;
					}
				}
				// A soft-key tap then acts as that key pressed once; in states 4 and 5 this
				// answers the question.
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
				this.canvas.repaint();
				this.canvas.serviceRepaints();
				break;
			}
			case 2 :
			case 3 : {
				// In the text screens a tap on the centre key acts as fire, which takes state 2
				// back to the list.
				if (Assets.isCenterKey(pointerX, pointerY)) {
					KeyState.fire = true;
					this.onSelect();
					KeyState.fire = false;
				}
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
				break;
			}
		}
	}

	public final void pointerPressed(int pointerX, int pointerY) {
		if (this.state == 1) {
			// the entry under the pointer: menu button n is entry n - 1 (none: -1)
			this.selectedIndex = Assets.menuButtonAt(pointerX, pointerY) - 1;
			KeyState.fire = true;
			this.onSelect();
			KeyState.fire = false;
			// A tap selects and activates in one step, then clears the highlight; a tap outside
			// all buttons gives -1, which matches no entry, so fire does nothing.
			this.selectedIndex = -1;
		}
	}
}
