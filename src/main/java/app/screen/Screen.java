package app.screen;

import javax.microedition.lcdui.Graphics;

public interface Screen {
  void onSelect();
  void update(long dt);
  void onKey(int _key);
  void paint2(Graphics g);
  void onHide();
  void pointerPressed(int _x, int _y);
  void pointerReleased(int _x, int _y);
}
