/*
 * Callbacks a game screen receives for ticks, keys, pointer input, painting and visibility.
 */
package app.screen;

import javax.microedition.lcdui.Graphics;

public interface Screen {
  void onSelect();
  void update(long dt);
  void onKey(int key);
  void paint(Graphics g);
  void onHide();
  void pointerPressed(int x, int y);
  void pointerReleased(int x, int y);
}
