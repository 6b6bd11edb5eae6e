/*
 * Turns key presses and pointer events into cursor moves, pick-ups and auto-moves on the GameState
 * given through setListener, which must be set before key, press or release events arrive. Keys
 * move the cursor or select. A pointer press hit-tests the TableRenderer host, sets the cursor and
 * picks up, a drag moves the drag position, and a release drops at the pile hit. A second select
 * on the same single held card within one second calls autoMove, tracked through lastKey and
 * lastKeyTime.
 */
package app.main;

import javax.microedition.lcdui.Canvas;

import cards.IntArrays;
import ui.widget.Keys;
import ui.widget.RenderHost;
import ui.widget.Widget;

public final class GameKeyHandler extends Widget 
{

  private boolean enabled = true;
  private GameState game;

  /**
   * Starts at IntArrays.emptyValue until a pick-up first leaves exactly one card held.
   */
  private int       lastKey     = IntArrays.emptyValue;
  private long      lastKeyTime = 0;

  public
  GameKeyHandler(RenderHost owner)
  {
    this(owner, true);
  }

  private
  GameKeyHandler(RenderHost owner, boolean enabled)
  {
    super(owner);
  }

  public final boolean
  handleKey(short type, int key, int action) 
  {
    // Events of type 1 are ignored and reported as unhandled.
    if (type == 1) return false;

    if (!enabled) return false;

    // moveCursor direction codes are 0 left, 1 right, 2 up and 3 down, each reached by the game
    // action or its keypad digit.
    if (action == Canvas.LEFT || key == '4') { 
      game.moveCursor((short) 0);
    } else if (action == Canvas.RIGHT || key == '6') {
      game.moveCursor((short) 1);
    } else if (action == Canvas.UP || key == '2') {
      game.moveCursor((short) 2);
    } else if (action == Canvas.DOWN || key == '8') {
      game.moveCursor((short) 3);
    } else if (this.isEnabled() && (action == Canvas.FIRE || key == '5' || 
        key == Keys.selectKeyCode)) {

      /* second press on the same card within a second moves it automatically */
      if (game.getHeldCount() == 1 && 
          (System.currentTimeMillis() - lastKeyTime < 1000) && 
          lastKey == game.hand[0])
        {
          game.autoMove();
          return true;
        }

      // The card and time are recorded only when exactly one card ends up held, so a multi-card
      // pick-up never arms the auto-move.
      game.pickUp();

      if (game.getHeldCount() == 1) {
        lastKeyTime = System.currentTimeMillis();
        lastKey = game.hand[0];
      }
      return true;
    }
    return false;
  }

  public final boolean
  onPointerPressed(int x, int y)
  {
    if (getParent() != null && isEnabled()) {
      getParent().focusChild(this);
    }

    int hit = -1;

    int hitSlot = 0;

    // Results above 5 are tableau piles, so hit 6 maps to tableau[0] and the column test finds the
    // slot; lower results keep slot 0.
    if ((hit = ((TableRenderer) getHost()).hitTest(x, y)) > 5) {
      hitSlot = ((TableRenderer) getHost()).hitTestColumn(game.tableau[hit - 6], y);
    }

    // A miss on either test consumes the event without changing state.
    if (hit < 0 || hitSlot < 0) return true;

    ((TableRenderer) getHost()).setDragPosition(x, y);

    game.setCursor(hit, hitSlot);
    game.pickUp();

    if (game.getHeldCount() == 1) {
      // A tap at 0 ms and another at 600 ms on the same card auto-moves it, while a tap at 1200 ms
      // records a new time instead.
      if ((System.currentTimeMillis() - lastKeyTime < 1000) && 
          lastKey == game.hand[0]) {
        game.autoMove();
      } else {
        lastKeyTime = System.currentTimeMillis();
        lastKey = game.hand[0];
      }
    }
    return true;
  }

  public final boolean
  onPointerDragged(int x, int y)
  {
    ((TableRenderer) getHost()).setDragPosition(x, y);
    return true;
  }

  public final boolean
  onPointerReleased(int x, int y)
  {
    if (game.getHeldCount() > 0) {
      int hit = ((TableRenderer) getHost()).hitTest(x, y);

      // A release over no pile still calls pickUp at the current cursor.
      if (hit >= 0) game.setCursor(hit, 0);

      game.pickUp();
    }
    ((TableRenderer) getHost()).setDragPosition(-1, -1);
    return true;
  }

  public final boolean
  isEnabled()
  {
    return enabled;
  }

  public final void
  setListener(GameState listener)
  {
    game = listener;
  }

  public final GameState
  getGame()
  {
    return game;
  }


}
