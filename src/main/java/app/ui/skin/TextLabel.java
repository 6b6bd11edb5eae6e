/*
 * Paints a TextItem's text as one left-aligned, vertically centred line over the tiled background.
 * It uses the bitmap font if one was given to the constructor, else the system font. While the
 * item is active and on the focus path, a cursor follows the text: a vertical line with the system
 * font, or an appended "|" with the bitmap font. measureSize and getTextWidth measure with the
 * same font choice.
 */
package app.ui.skin;

import ui.widget.Drawable;
import ui.widget.Rect;
import ui.widget.TextItem;
import ui.widget.Widget;

import app.text.BitmapFont;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends TiledBackground implements Drawable {

	/**
	 * The font used to display the TextItem text
	 **/
	private Font font = null;
	private BitmapFont customFont = null;
	

	/** Text color **/
	private int color = 0xffffff;
	
	/**
	 * The text item, this Drawable displays only the TextItem text
	 */
	private TextItem item;

	/**
	 * Horizontal inset in pixels, applied on both sides of the text clip and before the text and
	 * cursor.
	 */
	private int padding = 2;
	
	public TextLabel(Font labelFont) {
		font = labelFont;
	}
	
	public TextLabel(BitmapFont labelFont) {
		customFont = labelFont;
	}
	

	
	
	@Override
	public final void paint(Graphics g, Rect clip, Widget widget) {
		g.setClip(clip.left,clip.top,clip.width,clip.height);
		super.paint(g,clip,widget);

		if(widget instanceof TextItem) {
			item = (TextItem)widget;
			
			int x = 0, y = 0;
			Rect textBounds = item.getTextBounds();
			if(customFont != null)
				y = widget.getBounds().getCenterY() - customFont.getLineHeight()/2;
			else if(font!= null)
				y = widget.getBounds().getCenterY() - font.getHeight()/2;
			// Replaces the clip with the widget bounds narrowed by padding on each side
			// (padding<<1 is twice padding). Text running past the inset is cut off there.
			g.setClip(widget.getBounds().left+padding,widget.getBounds().top,widget.getBounds().width-(padding<<1),widget.getBounds().height);
			// x flags the text cursor
			if(item.isActive() && item.isOnFocusPath()) x = 1; else x = 0;
			if (customFont == null) {
				g.setColor(color);
				g.setFont(font);

				g.drawString(item.getText(), textBounds.left+padding, y, Graphics.TOP | Graphics.LEFT);

				// The cursor line sits at the right edge of the text bounds, past the padding, and
				// spans one font height down from the text top.
				if (x == 1) {
					g.drawLine(textBounds.getRight()+padding, y, textBounds.getRight()+padding, y+font.getHeight());

				}
			} else {
				customFont.draw(g, 
						(item.getText()+(x == 1?"|":"")).toCharArray(), 
						textBounds.left+padding, y, Graphics.TOP | Graphics.LEFT);					
			}
		} 

	
	}

	public final void setPadding(int padding) {
		this.padding = padding;
	}
	public final void setColor(int color) {
		this.color  = color;
	}
	

	public final Rect measureSize(Widget widget) {
		Rect minBounds = super.measureSize(widget);

		if(widget instanceof TextItem) {
			item = (TextItem)widget;

			int minWidth = 0;
			int minHeight = 0;
			if (customFont != null) {
				// Minimum size is the full text on one line plus the background's minimum size; no
				// wrapping is applied.
				minWidth = customFont.measure(item.getText().toCharArray());
				minHeight = customFont.getLineHeight();
			} else if (font != null) {
				minWidth = font.stringWidth(item.getText());
				minHeight = font.getHeight();
			}
			
			System.out.println("minBounds.width: "+minBounds.width);
			System.out.println("minBounds.height: "+minBounds.height);
			System.out.println("minWidth: "+minWidth);
			System.out.println("minHeight: "+minHeight);
			return new Rect(0,0,
					minWidth+minBounds.width,
					minHeight+minBounds.height);	
		} else {
			return new Rect(0,0,0,0);
		}
	}
	
	public final int getTextWidth(String text) {
		if (customFont != null)
			return customFont.measure(text.toCharArray());
		else if (font != null)
			return font.stringWidth(text); 
		return 0;
	}
	
	


	
}
