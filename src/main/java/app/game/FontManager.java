/*
 * Decides how text is measured and drawn, using either a system font or a bitmap font built from
 * /fnt.png with glyph widths and offsets chosen per screen type. initFonts must run first to
 * create the fonts. enableBitmapFont then switches both textWidth and drawText to the bitmap font
 * and sets fontHeight from it. The mode lives in static state shared by every caller.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.text.BitmapFont;

public final class FontManager
{
    public FontManager()
    {
    }

    static final void initFonts()
    {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Image img_FNT = Common.loadImage("/fnt.png");
         
         // screenType must already be set by GameScreen, because it picks the FontLayout width and
         // offset tables. Types 0 and 1 pass 1 as the last argument, while types 2 to 5 pass 0.
         // For any other type, bitmapFont stays null.
         if(GameScreen.screenType == 0)
        bitmapFont = new BitmapFont(img_FNT, FontLayout.chars, FontLayout.widths0, FontLayout.offsets0, 1);
        if(GameScreen.screenType == 1)
        bitmapFont = new BitmapFont(img_FNT, FontLayout.chars, FontLayout.widths1, FontLayout.offsets1, 1);
        if(GameScreen.screenType == 2)
        bitmapFont = new BitmapFont(img_FNT, FontLayout.chars, FontLayout.widths2, FontLayout.offsets2, 0);
        if(GameScreen.screenType == 3)
        bitmapFont = new BitmapFont(img_FNT, FontLayout.chars, FontLayout.widths3, FontLayout.offsets3, 0);
        if(GameScreen.screenType == 4)
        bitmapFont = new BitmapFont(img_FNT, FontLayout.chars, FontLayout.widths4, FontLayout.offsets4, 0);
        if(GameScreen.screenType == 5)
        bitmapFont = new BitmapFont(img_FNT, FontLayout.chars, FontLayout.widths5, FontLayout.offsets5, 0);

        useBitmapFont = false;
        // fontHeight is taken from the small font, but currentFont is then replaced by the medium
        // font. System-font drawing therefore uses the medium font until enableBitmapFont resets
        // fontHeight.
        fontHeight = (currentFont = smallFont).getHeight();
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    static final void enableBitmapFont()
    {
        useBitmapFont = true;
        fontHeight = bitmapFont.getLineHeight();
    }

    public static final int textWidth(String text)
    {
        if(useBitmapFont)
            return bitmapFont.measure(text.toCharArray());
        else
            return currentFont.stringWidth(text);
    }

    /**
     * The two modes anchor differently: bitmap text treats y as the top edge of the text, while
     * system-font text treats y as its bottom edge.
     */
    public static final void drawText(String text, int x, int y, Graphics g)
    {
        if(useBitmapFont)
            bitmapFont.draw(g, text.toCharArray(), x, y, Graphics.TOP | Graphics.LEFT);
        else
        {
            g.setFont(currentFont);
            g.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    private static Font currentFont = null;
    private static Font smallFont = null;
    static BitmapFont bitmapFont = null;
    public static int fontHeight;
    private static boolean useBitmapFont;
    
}
