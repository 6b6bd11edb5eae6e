/*
 * Paints a widget's background and sizes widgets around a border image. The state index is 1 when
 * the widget is highlighted or on the focus path and 0 otherwise; it selects the fill color, image
 * and tile mode. Once images are set, both states are drawn only by tiling and the fill colors are
 * not used. Without images, a solid fill is drawn unless the color is -1. measureBounds and
 * measureSize read only the state-0 image and mode.
 */
package app.ui.skin;

import ui.widget.Rect;
import ui.widget.RenderHost;
import ui.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class TiledBackground implements RenderHost {

	/** Fill color array (0 for inactive items, 1 for active ones) */
	private int[] fillColors = {0x333333,0xff0000};
	
	/**
	 * Holds an Image or Sprite per state, indexed as in fillColors. Tile modes 1 and 2 read the
	 * slot as an Image; modes 3 to 5 read it as a Sprite whose frames are the border pieces. It
	 * stays null until setImages, which then keeps the same array.
	 */
	private Object[] images = null;
	
	/** Tile mode array (0 for inactive items, 1 for active ones) */
	private int[] tileModes = {0,0};
	
	
	/**
	 * Returns the inner content rectangle: the bounds shrunk by one frame width on the left and
	 * right (mode 3), by one frame height at top and bottom (mode 4), or by both (mode 5). For 8x6
	 * frames and bounds (0,0,100,40), mode 5 gives (8,6,84,28).
	 */
	public final Rect measureBounds(Widget widget) {
		int horz = 0, vert = 0;
		if(images == null || images[0] == null) {
			return new Rect(widget.getBounds().left,widget.getBounds().top,
					widget.getBounds().width,
					widget.getBounds().height);
		} else {
			if(images[0] instanceof Image) {
				horz = ((Image)images[0]).getWidth();
				vert = ((Image)images[0]).getHeight();
			} else if(images[0] instanceof Sprite) {
				horz = ((Sprite)images[0]).getWidth();
				vert = ((Sprite)images[0]).getHeight();
			}
			switch(tileModes[0]) {
			case 3: // sprite stretched horizontally
				return new Rect(widget.getBounds().left+horz,widget.getBounds().top,
						widget.getBounds().width-horz*2,
						widget.getBounds().height);
			case 4: // sprite stretched vertically
				return new Rect(widget.getBounds().left,widget.getBounds().top+vert,
						widget.getBounds().width,
						widget.getBounds().height-vert*2);			
			case 5: // nine-part sprite frame
				return new Rect(widget.getBounds().left+horz,
						widget.getBounds().top+vert,
						widget.getBounds().width-horz*2,
						widget.getBounds().height-vert*2);					
			default:
				return new Rect(widget.getBounds().left,widget.getBounds().top,
						widget.getBounds().width,
						widget.getBounds().height);
			}
		}
	}

	
	/**
	 * Draws the state's image into rect, clipping each piece to its share of clip and restoring
	 * clip afterwards. Nothing is drawn if the state's slot is empty or the mode is not 1 to 5.
	 */
	private void tile(Graphics g, Rect clip, Rect rect, boolean active) {
		if(images == null || (!active && images[0] == null) || (active && images[1] == null))
			return;
		switch(tileModes[active==true?1:0]) {
		case 1: {
			// Image repeated horizontally
			Image img = (Image)images[active==true?1:0];
			Rect intersect = null;
			int x = img.getWidth();
			if ((intersect = clip.intersect(rect)) != null) { 
				g.setClip(intersect.left,intersect.top,intersect.width,intersect.height);
				// Tiles start at rect.left so they line up with the widget edge. Tiles ending left
				// of the visible part are skipped, and each tile is drawn at the visible part's
				// top.
				for(int xx = rect.left;xx < intersect.getRight();xx += x) {
					if(xx+img.getWidth() >= intersect.left)
						g.drawImage(img, xx, intersect.top, Graphics.TOP|Graphics.LEFT );
				}
				g.setClip(clip.left,clip.top,clip.width,clip.height);
			}
			break;
		}
		case 2: {
			// Image repeated vertically
			Image img = (Image)images[active==true?1:0];
			Rect intersect = null;
			int y = img.getHeight();
			if ((intersect = clip.intersect(rect)) != null) { 
				g.setClip(intersect.left,intersect.top,intersect.width,intersect.height);
				// Vertical tiles start at the top of the visible part, not at rect.top, and sit at
				// its left edge.
				for(int yy = intersect.top;yy < intersect.getBottom();yy += y) {
					g.drawImage(img, intersect.left, yy, Graphics.TOP|Graphics.LEFT );
				}
				g.setClip(clip.left,clip.top,clip.width,clip.height);
			}			
			break;		
		}
		// Frame 0 is the left cap, frame 1 the repeated middle, and frame 2 the right cap. With
		// left 0, getRight() 100 and 10-pixel frames, middle tiles sit at 10 through 80 and the
		// caps at 0 and 90. The caps are drawn with the outer clip, and only when the middle strip
		// intersects it.
		case 3: {
			// The stretching is done with sprite (that contain 3 parts)
			Sprite img = (Sprite)images[active==true?1:0];
			Rect intersect = null;
			int x = img.getWidth();
			img.setFrame(1);
			int x1 = rect.left+img.getWidth();
			int x2 = rect.getRight()-img.getWidth();
			if ((intersect = clip.intersect(new Rect(x1,rect.top,x2-x1,img.getHeight()))) != null) {
				g.setClip(intersect.left,intersect.top,intersect.width,intersect.height);
				for(int xx = x1;xx < x2;xx += x) {
					img.setPosition(xx,rect.top);
					img.paint(g);				
				}
				g.setClip(clip.left,clip.top,clip.width,clip.height);
				img.setFrame(0);
				img.setPosition(rect.left,rect.top);
				img.paint(g);			
				img.setFrame(2);
				img.setPosition(rect.getRight()-img.getWidth(),rect.top);
				img.paint(g);			
				g.setClip(clip.left,clip.top,clip.width,clip.height);
			}
			break;
		}
		// Uses the same three-frame scheme vertically: frame 0 at the top, frame 1 repeated
		// between, frame 2 at the bottom.
		case 4: {
			// The stretching is done with sprite (that contain 3 parts)
			Sprite img = (Sprite)images[active==true?1:0];
			Rect intersect = null;
			int y = img.getHeight();
			img.setFrame(1);
			int y1 = rect.top+img.getHeight();
			int y2 = rect.getBottom()-img.getHeight();
			if ((intersect = clip.intersect(new Rect(rect.left,y1,img.getWidth(),y2-y1))) != null) {
				g.setClip(intersect.left,intersect.top,intersect.width,intersect.height);
				for(int yy = y1;yy < y2;yy += y) {
					img.setPosition(rect.left,yy);
					img.paint(g);				
				}		
				g.setClip(clip.left,clip.top,clip.width,clip.height);
				img.setFrame(0);
				img.setPosition(rect.left,rect.top);
				img.paint(g);			
				img.setFrame(2);
				img.setPosition(rect.left,rect.getBottom()-img.getHeight());
				img.paint(g);			
				g.setClip(clip.left,clip.top,clip.width,clip.height);
			}			
			break;
		}		
		// Nine frames form a 3x3 grid read row by row: 0, 2, 6 and 8 are corners; 1 and 7 are the
		// top and bottom edges; 3 and 5 are the sides; 4 is the centre. Edges repeat inside clips
		// that leave out the corner columns or rows. Corners then use the outer clip, and the
		// centre is filled last. Each stage runs only if the previous clip intersection is
		// non-null.
		case 5: {
			// The stretching is done with sprite (that contain 9 parts)
			Sprite img = (Sprite)images[active==true?1:0];
			Rect intersect = null;
			int x = img.getWidth(), y = img.getHeight();
			int x1 = rect.left+img.getWidth();
			int y1 = rect.top+img.getHeight();
			int x2 = rect.getRight()-img.getWidth();
			int y2 = rect.getBottom()-img.getHeight();
			if ((intersect = clip.intersect(new Rect(x1,rect.top,rect.width-img.getWidth()*2,rect.height))) != null) { 
				g.setClip(intersect.left,intersect.top,intersect.width,intersect.height);
				// Top and bottom lines...
				for(int xx = x1;xx < x2;xx += x) {
					img.setFrame(1);
					img.setPosition(xx,rect.top);
					img.paint(g);
				
					img.setFrame(7);
					img.setPosition(xx,y2);
					img.paint(g);				
				}
				if ((intersect = clip.intersect(new Rect(rect.left,y1,rect.width,rect.height-img.getHeight()*2))) != null) { 
					g.setClip(intersect.left,intersect.top,intersect.width,intersect.height);
					// Left and right lines...
					for(int yy = y1;yy < y2;yy += y) {
						img.setFrame(3);
						img.setPosition(rect.left,yy);
						img.paint(g);
					
						img.setFrame(5);
						img.setPosition(x2,yy);
						img.paint(g);				
					}
					g.setClip(clip.left,clip.top,clip.width,clip.height);
					img.setFrame(0);
					img.setPosition(rect.left,rect.top);
					img.paint(g);			
					img.setFrame(2);
					img.setPosition(rect.getRight()-img.getWidth(),rect.top);
					img.paint(g);			
					img.setFrame(6);
					img.setPosition(rect.left,rect.getBottom()-img.getHeight());
					img.paint(g);			
					img.setFrame(8);
					img.setPosition(rect.getRight()-img.getWidth(),rect.getBottom()-img.getHeight());
					img.paint(g);
					
					if ((intersect = clip.intersect(new Rect(rect.left+img.getWidth(),rect.top+img.getHeight(),rect.width-img.getWidth()*2,rect.height-img.getHeight()*2))) != null) { 
						g.setClip(intersect.left,intersect.top,intersect.width,intersect.height);
						// The update expression resets yy to the first inner row, so each column
						// fills from top to bottom.
						for(int xx = rect.left+img.getWidth(),yy = rect.top+img.getHeight();xx < x2;xx += x,yy = rect.top+img.getHeight()) {
							for(;yy < y2;yy += y) {
								img.setFrame(4);
								img.setPosition(xx,yy);
								img.paint(g);							
							}
						}
						g.setClip(clip.left,clip.top,clip.width,clip.height);
					}
				}
			}
			break;		
		}
		}
	}	
	
	public void paint(Graphics g, Rect clip, Widget widget) {
		// Returns early when widget is null, since instanceof is false for null.
		if(!(widget instanceof Widget)) return;
		g.setClip(clip.left,clip.top,clip.width,clip.height);
		if(widget.isHighlighted() || widget.isOnFocusPath()) {
			if(images != null) {
				tile(g,clip,widget.getBounds(),true);
			} else if(fillColors[1] != 0xffffffff) {
				g.setColor(fillColors[1]);
				g.fillRect(widget.getBounds().left, widget.getBounds().top,
						widget.getBounds().width,
						widget.getBounds().height);
			}
		} else {
			if(images == null) {
				if(fillColors[0] != 0xffffffff) {
					g.setColor(fillColors[0]);
					g.fillRect(widget.getBounds().left, widget.getBounds().top,
							widget.getBounds().width,
							widget.getBounds().height);
				}
			} else {
				tile(g,clip,widget.getBounds(),false);
			}
		}
	}
	
	/** Sets new tile mode for specific unit
	 * @param inactive Inactive tile mode
	 * @param active Active tile mode 
	 */
	public final void setTileModes(int inactive, int active) {
		tileModes[0]  = inactive;
		tileModes[1]  = active;
	}
	
	
	/** Sets new fill colors for specific unit
	 * @param inactive Color drawn to unit in inactive state (lost focus)
	 * @param active Color drawn to unit in active state (gained focus)
	 */
	public final void setFillColors(int inactive, int active) {
		fillColors[0]  = inactive;
		fillColors[1]  = active;
	}
	
	/** Returns current loaded image
	 * @param active Ignored
	 * @return The inactive state image, or null if no images are set
	 */
	public final Object getImage(boolean active) {
		if(images == null) return null;
		else return images[0];
	}
	
	/** Sets new images for specific unit
	 * @param inactive Image in inactive state (lost focus)
	 * @param active Image in active state (gained focus)
	 */
	public final void setImages(Sprite inactive, Sprite active) {
		if(images == null) images = new Object[2];
		images[0] = inactive;
		images[1] = active;
	}
	
	/**
	 * Returns the minimum size the state-0 border needs: two frame widths for mode 3, two frame
	 * heights for mode 4, both for mode 5, else zero. For example, 8x6 frames in mode 5 give
	 * 16x12. ContentView and TextLabel add their content size to this.
	 */
	public Rect measureSize(Widget widget) {
		// Minimum size needed by the background tiles
		int horz = 0, vert = 0;
		if(images == null || images[0] == null) {
			return new Rect(0,0,0,0);
		} else {
			if(images[0] instanceof Image) {
				horz = ((Image)images[0]).getWidth();
				vert = ((Image)images[0]).getHeight();
			} else if(images[0] instanceof Sprite) {
				horz = ((Sprite)images[0]).getWidth();
				vert = ((Sprite)images[0]).getHeight();
			}
			switch(tileModes[0]) {
			case 3: // sprite stretched horizontally
				return new Rect(0,0,horz*2,0);
			case 4: // sprite stretched vertically
				return new Rect(0,0,0,vert*2);			
			case 5: // nine-part sprite frame
				return new Rect(0,0,horz*2,vert*2);					
			default:
				return new Rect(0,0,0,0);
			}
		}
	}	
}
