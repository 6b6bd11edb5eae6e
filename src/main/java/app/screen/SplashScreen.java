/*
 * Runs the startup sequence after language choice: a music on/off prompt, a timed intro image, a
 * background image, then MenuScreen. stage ties together update, paint, onSelect and advanceStage.
 * onSelect acts on whichever KeyState flag is set, and pointerReleased feeds touches into it by
 * setting a flag, calling onSelect and clearing the flag again.
 */
package app.screen;

import app.game.Assets;
import app.game.Common;
import app.game.Config;
import app.game.FontManager;
import app.game.GameScreen;
import app.game.KeyState;
import app.game.MainMidlet;
import app.game.ScreenSize;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SplashScreen implements Screen {

  private Canvas canvas;
  private int stage;
  private long splashTimer;
  private String title;


  SplashScreen(Canvas _canvas) {
    canvas = _canvas;
    stage = 0;
    Assets.backgroundImage = null;
    System.out.println("screenSplash");

    // MainMidlet.currentLocale must return text for "MUSIC"; its uppercase form becomes the prompt
    // caption.
    this.title = MainMidlet.currentLocale.getString("MUSIC").toUpperCase();
  }

  
  public final void onHide() {

  }

  public final void update(long elapsedTime) {

    switch(stage) {
      case 1:
      case 3:
        // While the timer runs, the tick returns early without repainting; stage 1 waits 3000 ms,
        // while stage 3 starts at 0, so the next tick moves on to the menu.
        if(splashTimer > 0L) {
          splashTimer -= elapsedTime;
          return;
        }
        advanceStage();
        break;
    }

     canvas.repaint();
     canvas.serviceRepaints();
  }

  public final void onKey(int key) {
    canvas.repaint();
    canvas.serviceRepaints();
  }

  // stage 0: music prompt, 1: intro image, 3: background, then the menu
  private void advanceStage() {
    // Stage 2 is never entered; stage 1 goes straight to 3.
    switch(stage) {
      case 0:
        Config.save();
        Assets.backgroundImage = Common.loadImage("/inl.png");
        splashTimer = 3000L;
        stage = 1;
        canvas.repaint();
        canvas.serviceRepaints();
        break;
      case 1:
        Assets.backgroundImage = Common.loadImage("/bg.png");
        splashTimer = 0L;
        stage = 3;
        canvas.repaint();
        canvas.serviceRepaints();
        break;
     

      case 3:
          // Both scene fields point to the new MenuScreen.
          GameScreen.scene = GameScreen.lastScene = new MenuScreen(canvas);

         canvas.repaint();
          canvas.serviceRepaints();
          break;
    }

  }

  public final void onSelect() {
    canvas.repaint();
    canvas.serviceRepaints();
    switch(stage) {
      case 0:
        // Soft-left turns music on and soft-right turns it off; any other input leaves stage 0
        // waiting.
        if(KeyState.softLeft) {
          Config.musicOn = true;
          Config.save();
          MainMidlet.musicPlayer.setEnabled(true);
          advanceStage();
        } else if(KeyState.softRight) {
          Config.musicOn = false;
          Config.save();
          MainMidlet.musicPlayer.setEnabled(false);
          advanceStage();
        }
        break;
      case 1:
      case 3:
        // Fire skips whatever wait remains in stage 1 or 3.
        if(KeyState.fire) {
          advanceStage();
          return;
        }
    }

  }

  public final void paint(Graphics g) {
    switch(stage) {
      case 0:
        g.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
        Assets.backgroundImage = Common.loadImage("/s.png");
        Assets.drawBackground(g);
        Assets.drawSoftKeys(g, 0);
         // The caption is centred horizontally, Assets.bottomMargin above the bottom edge.
         FontManager.drawText(title, (ScreenSize.screenWidth - FontManager.textWidth(title)) / 2, ScreenSize.screenHeight - Assets.bottomMargin, g);
        return;
      case 1:
      case 3:
        g.setColor(0);
        g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
        Assets.drawBackground(g);
        return;
      case 4:
        g.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
        g.setColor(0xFF0000);
        g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
    }
  }

  public final void pointerPressed(int x, int y) {
  }

  public final void pointerReleased(int x, int y) {
       System.out.println("pustame tlacitko");
    switch(stage) {
      case 0:
        // After a left-key tap the stage is already 1, so the right-key check that follows finds
        // no soft-key handling there.
        if(Assets.isLeftSoftKey(x, y)) {
          KeyState.softLeft = true;
          onSelect();
          KeyState.softLeft = false;
        }

        if(Assets.isRightSoftKey(x, y)) {
          KeyState.softRight = true;
          onSelect();
          KeyState.softRight = false;
          return;
        }
        break;
      case 1:
      case 3:
        // Any tap in stages 1 and 3 acts as fire.
        KeyState.fire = true;
        onSelect();
        KeyState.fire = false;
    }

  }

}
