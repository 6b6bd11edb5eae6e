/*
 * Paints a KeyNavigator widget's tag over the tiled background from the superclass. A String tag
 * is word-wrapped to the widget width and drawn as a vertically centred block, an Image tag is
 * centred, and a Sprite tag is placed at the widget's top-left corner. When the widget is
 * highlighted or on the focus path, index 1 of the color and custom-font pairs is used, otherwise
 * index 0. A bitmap font for that index takes precedence over the system font, and with neither
 * font set no text is drawn.
 */
package app.ui.skin;

import ui.widget.KeyNavigator;
import ui.widget.Rect;
import ui.widget.Widget;

import app.text.BitmapFont;
import app.text.Tokenizer;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ContentView extends TiledBackground {

	/** Widget specific attributes */
	private Font font;
	private BitmapFont[] customFonts;
	/**
	 * Text colors indexed like customFonts: 0 for the plain state, 1 when highlighted or on the
	 * focus path. setColors writes both in place.
	 */
	private int[] colors = {0xffffff,0xffffff};
	
	/**
	 * Last widget handled. Every paint and measureSize call on a KeyNavigator overwrites it, and
	 * each method reads it only right after assigning it.
	 */
	private KeyNavigator item = null;	
	
	
	/**
	 * Greedy word wrap. Words from a space tokenizer are appended to the current line while the
	 * joined line measures no wider than width; otherwise the line is stored and the word starts a
	 * new one. A word wider than width still gets a line of its own. For width 50 and a font
	 * measuring 10 per character, "ab cd ef" gives "ab cd" (50) and then "ef", because "ab cd ef"
	 * measures 80. Text with no tokens yields one empty line, so the result is never null or
	 * empty.
	 */
	static public Vector wrapText(BitmapFont font, int width, 
			String text) {
		
		Vector lines = null;
		
		String word;
		String line;
		line = "";
		Tokenizer tk = new Tokenizer(text," ");
		String newLine;
		while(tk.hasMore()) {
			word = tk.nextToken();
			if (line == "") {
				line = word;
			} else {
				newLine = line + " " + word;              	
				if (font.measure(newLine.toCharArray()) <= width) {
					line = newLine;
				} else {
					if(lines == null) lines = new Vector();
					lines.addElement(line);
					line = word;
				}
			}
		}
		if(line != "" || lines == null) {
			if(lines == null) lines = new Vector();
			lines.addElement(line);
		}
		return lines;
	}
	
	/**
	 * Same algorithm as the BitmapFont overload, but it measures with the system font's
	 * stringWidth.
	 */
	static public Vector wrapText(Font font, int width, 
			String text) {
		
		Vector lines = null;
		
		String word;
		String line;
		line = "";
		Tokenizer tk = new Tokenizer(text," ");
		String newLine;
		while(tk.hasMore()) {
			word = tk.nextToken();
			if (line == "") {
				line = word;
			} else {
				newLine = line + " " + word;              	
				if (font.stringWidth(newLine) <= width) {
					line = newLine;
				} else {
					if(lines == null) lines = new Vector();
					lines.addElement(line);
					line = word;
				}
			}
		}
		if(line != "" || lines == null) {
			if(lines == null) lines = new Vector();
			lines.addElement(line);
		}
		return lines;
	}
	
	public final void paint(Graphics g, Rect clip, Widget widget) {
		int x = 0;
		g.setClip(clip.left,clip.top,clip.width,clip.height);
		super.paint(g,clip,widget);

		if(widget instanceof KeyNavigator) {
			item = (KeyNavigator)widget;
		
			if(item.isHighlighted() || item.isOnFocusPath()) x = 1; else x = 0;
			
			if (item.getTag() instanceof String) {
				String text = (String)item.getTag();
				if (customFonts == null || customFonts[x] == null) {
					if (font != null) {
						g.setFont(font);
						g.setColor(colors[x]);
						// A block of n lines is centred on the widget: line i's top is centerY -
						// height*n/2 + i*height. For example, three 12-pixel lines around centerY
						// 100 start at 82, 94 and 106.
						Vector lines = wrapText(font, widget.getBounds().width, (String)item.getTag());
						int linesCount = lines.size();
						for(int i=0;i < linesCount;i++) {
							g.drawString((String)lines.elementAt(i),
									widget.getBounds().getCenterX(),
									widget.getBounds().getCenterY() - font.getHeight()*linesCount/2+i*font.getHeight(),
									Graphics.TOP | Graphics.HCENTER);
						}
					}
				} else {
					Vector lines = wrapText(customFonts[x], widget.getBounds().width, text);
					int linesCount = lines.size();
					for(int i=0;i < linesCount;i++) {
						customFonts[x].draw(g, 
								((String)lines.elementAt(i)).toCharArray(),
								widget.getBounds().getCenterX(),
								widget.getBounds().getCenterY() - customFonts[x].getLineHeight()*linesCount/2+i*customFonts[x].getLineHeight(),
								Graphics.TOP | Graphics.HCENTER);
					}
				}
			} else if (item.getTag() instanceof Image) { 
				g.drawImage(((Image) item.getTag()),
						widget.getBounds().getCenterX(),
						widget.getBounds().getCenterY(),
						Graphics.VCENTER | Graphics.HCENTER);			
			} else if (item.getTag() instanceof Sprite) { 
				((Sprite) item.getTag()).setPosition(widget.getBounds().left,widget.getBounds().top);
				((Sprite) item.getTag()).paint(g);
			}
		} 

	
	}

	public final Font getFont() { return font; }
	public final void setFont(Font font) { this.font = font; }

	public final void setColors(int inactive, int active) { colors[0] = inactive; colors[1] = active; }
	
	
	/** Returns the custom font
	 * @param active Ignored
	 * @return The inactive custom font, or null if no custom fonts are set
	 */
	public final BitmapFont getCustomFont(boolean active) {
		if(customFonts == null) return null;
		else return customFonts[0];
	}

	/** Sets new custom font array 
	 * @param inactive Inactive font
	 * @param active Active font
	 */
	public final void setCustomFonts(BitmapFont inactive, BitmapFont active) {
		if(customFonts == null) customFonts = new BitmapFont[2];
		customFonts[0] = inactive;
		customFonts[1] = active;
	}

	public final Rect measureSize(Widget widget) {
		if(widget instanceof KeyNavigator) {
			item = (KeyNavigator)widget;
		} else {
			return new Rect(0,0,0,0);
		}
		int minWidth = 0;
		int minHeight = 0;
		if (item.getTag() instanceof String) {
			// The width is that of the unwrapped text in the plain-state font, whatever font or
			// line count paint later uses.
			if (customFonts != null && customFonts[0] != null) {
				minWidth = customFonts[0].measure(((String)((KeyNavigator) widget).getTag()).toCharArray());
				minHeight = customFonts[0].getLineHeight();
			} else if (font != null) {
				minWidth = font.stringWidth((String) ((KeyNavigator) widget).getTag());
				minHeight = font.getHeight();
			}
		} else if (item.getTag() instanceof Image) { 
			minWidth = ((Image)item.getTag()).getWidth();
			minHeight = ((Image)item.getTag()).getHeight();
		} else if (item.getTag() instanceof Sprite) { 
			minWidth = ((Sprite)item.getTag()).getWidth();
			minHeight = ((Sprite)item.getTag()).getHeight();
		}

		// Make it even number
		minWidth += minWidth%2 == 1?1:0;
		
		Rect minBounds = super.measureSize(widget);
		return new Rect(0,0,
				minWidth+minBounds.width,
				minHeight+minBounds.height);		
	}
}
