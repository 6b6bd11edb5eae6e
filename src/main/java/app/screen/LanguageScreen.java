/*
 * Shows five flags for choosing the game language and moves a bobbing cursor between them with the
 * arrow keys. On fire it sets the language and hands control to SplashScreen. The constructor
 * loads the flag images before layoutButtons reads their sizes. update animates and repaints each
 * tick, and paint draws buttons[i] with the flag whose code is languageCodes[i].
 */
package app.screen;

import app.game.Assets;
import app.game.GameScreen;
import app.game.KeyState;
import app.game.LocalizedStrings;
import app.game.ScreenSize;
import ui.widget.Rect;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LanguageScreen implements Screen {

  private Canvas canvas;
  /**
   * Index order matches the flag order in paint: 0 top, 1 and 2 middle row, 3 and 4 bottom row.
   */
  private static String[] languageCodes = new String[]{"en", "de", "fr", "es", "pt"};
  private Rect[] buttons = new Rect[5];
  private int sel;
  private int bob;
  private int bobStep;
  private int frame;


  public LanguageScreen(Canvas _canvas) {
    canvas = _canvas;
    System.out.println("ScreenLanguage");
    Assets.loadLanguageImages();
    layoutButtons();
    sel = 0;
    bob = 0;
    frame = 0;
    bobStep = ScreenSize.screenWidth / 24;
    if(bobStep < 10) {
      bobStep = 10;
    }

  }

  // one button centred at the top, the other four in two rows of two
  private void layoutButtons() {
    int width = Assets.flagWidth;
    int height = Assets.flagHeight;
    int gapX = (ScreenSize.screenWidth - (width << 1)) / 3;
    int gapY = (ScreenSize.screenHeight - (height * 3)) / 4;
    this.buttons[0] = new Rect((ScreenSize.screenWidth >> 1) - (width >> 1), gapY, width, height);

    for(int i = 1; i < 5; ++i) {
      // Column is (i+1)%2 and row (i+1)/2, so 1 and 3 go left, 2 and 4 right; with screen width
      // 240 and flags 60 wide, gapX is 40, giving x 40 and 140.
      this.buttons[i] = new Rect(gapX + (i + 1) % 2 * (width + gapX), gapY + (i + 1) / 2 * (height + gapY), width, height);
    }

  }

  public final void update(long elapsedTime) {
    frame++;

    // Eight frames out, eight back: from 0 with step 10, bob swings between -10 and 70, drawn as
    // an offset of -1 to 7 pixels.
    if(frame % 16 < 8) {
      bob += bobStep;
    } else {
      bob -= bobStep;
    }

     canvas.repaint();
     canvas.serviceRepaints();
  }

  public final void paint(Graphics _g) {
     _g.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
     _g.setColor(0x0);
     _g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
     _g.drawImage(Assets.flagEn, this.buttons[0].left, this.buttons[0].top, Graphics.TOP | Graphics.LEFT);
     _g.drawImage(Assets.flagDe, this.buttons[1].left, this.buttons[1].top, Graphics.TOP | Graphics.LEFT);
     _g.drawImage(Assets.flagFr, this.buttons[2].left, this.buttons[2].top, Graphics.TOP | Graphics.LEFT);
     _g.drawImage(Assets.flagEs, this.buttons[3].left, this.buttons[3].top, Graphics.TOP | Graphics.LEFT);
     _g.drawImage(Assets.flagPt, this.buttons[4].left, this.buttons[4].top, Graphics.TOP | Graphics.LEFT);
     int x = this.buttons[this.sel].left + this.buttons[this.sel].width / 2 + (Assets.cursorWidth >> 1) + this.bob / 10;
     int y = this.buttons[this.sel].top + this.buttons[this.sel].height / 2 + this.bob / 10;
     _g.drawImage(Assets.cursorImage, x, y, 0);
  }

  public final void onSelect() {
  }

  public final void onHide() {
  }

  public final void onKey(int key) {
    // Moves come from KeyState, not key; left and right only switch within a two-flag row, such as
    // 2 to 1 or 3 to 4.
    if(KeyState.left) {
      if (sel>0) {
        if (sel % 2 == 0) {
          sel--;
        }
      }
    } else if(KeyState.right) {
      if (sel<4) {
        if (sel % 2 == 1) {
          sel++;
        }
      }
    } else if(KeyState.up) {
        // Up from 1 or 2 reaches the top flag; from the bottom row it goes to the flag above.
        if (sel ==1) {
          sel--;
        } else {
          if (sel >1) {
            sel -= 2;
          }
        }
    } else if(KeyState.down) {
      if (sel ==0) {
        sel++;
      } else {
        if (sel <3) {
            sel += 2;
        }
      }
    } else if(KeyState.fire || key==0) {
      LocalizedStrings.setLanguage(languageCodes[this.sel]);
      GameScreen.scene = new SplashScreen(this.canvas);
    }

    canvas.repaint();
  }

  public final void pointerPressed(int x, int y) {
  }

  public final void pointerReleased(int x, int y) {
  }
}
