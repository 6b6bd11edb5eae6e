/*
 * Renders text from one glyph-sheet image whose rows hold consecutive glyphs of equal height. The
 * constructor turns the glyph list into per-glyph sheet offsets. draw and measure find each
 * character by linear search, and characters missing from the font count as spaceWidth of blank
 * space. draw saves the current clip, lets drawGlyph narrow it for each glyph, then restores it.
 */
package app.text;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.widget.Rect;

public final class BitmapFont {

    private Image image;
    /**
     * Glyphs in sheet order with newline markers removed; advances, xOffsets and yOffsets share
     * this indexing.
     */
    private char[] chars;
    private short[] advances;
    private short[] yOffsets;
    private short[] xOffsets;
    private int lineHeight;
    private int spaceWidth;
    private int charSpacing;
    
    /**
     * advances needs one width per glyph, not counting newlines, because it is indexed by glyph
     * position.
     */
    public BitmapFont(Image image, char[] chars, short[] advances, int charSpacing, int spaceWidth) {
        this.image = null;
        this.chars = null;
        this.xOffsets = null;
        this.yOffsets = null;
        this.advances = null;
        this.lineHeight = 0;
        this.spaceWidth = 0;
        this.charSpacing = 0;
        this.image = image;
        this.advances = advances;
        this.spaceWidth = spaceWidth;
        this.charSpacing = charSpacing;
        int lines = 1;
        for(int i = 0; i < chars.length; i++)
                if (chars[i] == '\n')
                        lines++;
        // Rows split the sheet evenly: a 30-pixel-tall image with two newlines gives three rows of
        // 10 pixels.
        this.lineHeight = image.getHeight() / lines;
        this.chars = new char[chars.length - (lines - 1)];
        xOffsets = new short[this.chars.length];
        yOffsets = new short[this.chars.length];
        int i = 0;
        int x = 0;
        int y = 0;
        for(int j = 0; j < chars.length; j++)
                if (chars[j] != '\n') {
                        this.chars[i] = chars[j];
                        xOffsets[i] = (short)x;
                        yOffsets[i] = (short)y;
                        x += advances[i];
                        i++;
                } else {
                        // A newline starts the next sheet row at its left edge.
                        x = 0;
                        y += lineHeight;
                }
    }

    public final int getSpaceWidth() {
        return spaceWidth;
    }

    public final void draw(Graphics g, char s[], int x, int y, int flags) {
        int len = s.length;
        // Saved so it can be restored at the end, since drawGlyph overwrites the clip for each
        // glyph.
        Rect c = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        if ((flags & Graphics.BOTTOM) == Graphics.BOTTOM)
            y -= lineHeight;
        else
        if ((flags & Graphics.VCENTER) == Graphics.VCENTER)
            y -= lineHeight / 2;
        // For left and centred text, x is the left edge and glyphs advance rightward; centring
        // first moves x back by half the measured width, which includes the trailing spacing.
        if ((flags & Graphics.HCENTER) == Graphics.HCENTER || (flags & Graphics.LEFT) == Graphics.LEFT) {
            if ((flags & Graphics.HCENTER) == Graphics.HCENTER)
                x -= measure(s) / 2;
            for(int i = 0; i < len; i++) {
                int idx;
                if ((idx = indexOf(s[i])) == -1)
                        x += spaceWidth;
                else {
                        drawGlyph(g, c, x, y, idx);
                        x += advances[idx] + charSpacing;
                }
            }
        } else
        if ((flags & Graphics.RIGHT) == Graphics.RIGHT)
            for(int i = len - 1; i >= 0; i--) {
                int idx;
                if ((idx = indexOf(s[i])) == -1)
                        x -= spaceWidth;
                else {
                        // Right-aligned text treats x as the right edge and places glyphs
                        // backwards from the last character.
                        int nx = x - advances[idx];
                        drawGlyph(g, c, nx, y, idx);
                        x = nx - charSpacing;
                }
            }

        g.setClip(c.left, c.top, c.width, c.height);
    }

    private void drawGlyph(Graphics g, Rect clip, int x, int y, int idx) {
        // Skips glyphs whose cell lies wholly outside the saved clip, then trims the cell to it;
        // for example, clip left 10, x 6 and advance 8 give a 4-pixel-wide area starting at 10.
        if (x + advances[idx] > clip.left && x < clip.left + clip.width && y + lineHeight > clip.top && y < clip.top + clip.height) {
            Rect draw = new Rect(x, y, advances[idx], lineHeight);
            if (x < clip.left) {
                draw.left = clip.left;
                draw.width = advances[idx] - (clip.left - x);
            }
            if (y < clip.top) {
                draw.top = clip.top;
                draw.height = lineHeight - (clip.top - y);
            }
            if (draw.left + draw.width > clip.left + clip.width )
                draw.width -= (draw.left + draw.width) - (clip.left + clip.width);
            if (draw.top + draw.height > clip.top + clip.height)
                draw.height -= (draw.top + draw.height) - (clip.top + clip.height);
            g.setClip(draw.left, draw.top, draw.width, draw.height);
            // The whole sheet is drawn shifted by the glyph's offset, so only that glyph's cell
            // shows through the clip.
            g.drawImage(image, x - xOffsets[idx], y - yOffsets[idx], Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Scans from the end, so a duplicated character resolves to its last entry; -1 means it is not
     * in the font.
     */
    private int indexOf(char c) {
        int i = chars.length - 1;
        do {
            if (i < 0)
                return -1;
            if (chars[i] == c)
                break;
            i--;
        } while (true);
        return i;
    }

    /**
     * Spacing is added after every glyph: advances 5 and 6 with spacing 1 measure 13.
     */
    public final int measure(char[] s) {
        int result = 0;
        for(int i = s.length - 1; i >= 0; i--) {
            int idx;
            if ((idx = indexOf(s[i])) == -1)
                result += spaceWidth;
            else
                result += advances[idx] + charSpacing;
        }

        return result;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

}
