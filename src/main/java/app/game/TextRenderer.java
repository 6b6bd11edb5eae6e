/*
 * Draws a line of text with FontManager's bitmap font, where a tilde plus a command letter starts
 * a tagged segment that ends at the next tilde. drawFormatted draws the text before the first
 * tilde, then walks each tagged segment to colour, underline or draw it. Each segment's measured
 * width is added to a running x offset so segments follow one another. Colours are kept in
 * colorStack, indexed by draw_line plus last_line, so the colour one line ends with carries into
 * the call for the next line.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
    public TextRenderer()
    {
        lineBuilder = new StringBuffer();
        wordBuilder = new StringBuffer();
        tagBuilder = new StringBuffer();
        outBuilder = new StringBuffer();
        wrap = true;
        finished = false;
        lines = new Vector();
        segments = new Vector();
        colorStack = new Vector();
        imageList = new Vector();
        spriteList = new Vector();
        scratch = new StringBuffer();
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    /**
     * Parses the integer in field i after the first space, counting fields from 0. For s = "x 10
     * 20 30" and i = 1, the loop ends with spaces at 4 and 7, giving "20". When no space follows,
     * the field runs to the end of s. A non-numeric field throws NumberFormatException.
     */
    public static int wordAt(String s, int i)
    {
        int j = 0;
        int k = 0;
        int l = 0;
        for(int i1 = 0; i1 <= i; i1++)
        {
            j = s.indexOf(" ", k);
            l = s.indexOf(" ", j + 1);
            k = l;
        }

        if(l != -1)
            i = Integer.parseInt(s.substring(j + 1, l));
        else
            i = Integer.parseInt(s.substring(j + 1, s.length()));
        return i;
    }

    private void drawUnderlined(String text, int x, int y, int heightDivisor, Graphics g)
    {
        drawText(text, x, y, g);
        // The line sits height/heightDivisor below y, using the Graphics font height, while its
        // length is the bitmap width. With a 14-pixel font, divisor 1 (~u) gives y+14 and divisor
        // 2 (~l) gives y+7.
        g.drawLine(x, y + g.getFont().getHeight()/heightDivisor, x + FontManager.bitmapFont.measure(text.toCharArray()), y + g.getFont().getHeight()/heightDivisor);
    }

    public static void drawText(String text, int x, int y, Graphics g)
    {
        FontManager.bitmapFont.draw(g, text.toCharArray(), x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Draws text containing "~"-prefixed style tags (b, c, d, l, p, u).
    public final void drawFormatted(String txt, int x, int y, int font, int draw_line, int last_line, Graphics gfx)
    {
        int line_width = 0;
        char cmd = ' ';
        // The entry colour is restored at the end so that tag colours do not stay on the caller's
        // Graphics.
        int initial_color = gfx.getColor();
        gfx.getFont();
        this.text = txt;

        if(text.length() != 0)
        {
            int cmd_start = -1;
            int cmd_end = 0;
            cmd_start = text.indexOf("~");
            cmd_end = text.indexOf("~", cmd_start + 1);

            int line = draw_line + last_line;
            if(colorStack.size() == 0)
            {
                colorStack.addElement(Integer.toString(initial_color));
                curColor = initial_color;
            }
            if(colorStack.size() == line)
                colorStack.addElement(Integer.toString(curColor));
            if(colorStack.size() >= line)
                gfx.setColor(Integer.parseInt(colorStack.elementAt(line).toString()));

            // With no tilde, the whole string is drawn plainly, and the loop below runs once with
            // cmd ' ', which matches no case.
            if(cmd_start == -1)
            {
                cmd_start = 0;
                drawText(text, x, y, gfx);
            } else
            {
                // A tag with no closing tilde runs to the end of the string.
                if(cmd_end == -1)
                    cmd_end = text.length();
                String line_prefix = text.substring(0, cmd_start);
                // The character right after the tilde picks the command. The text before the first
                // tilde is drawn first, and its width starts line_width.
                cmd = cmd_start + 1 < text.length() ? text.charAt(cmd_start + 1) : ' ';
                line_width = FontManager.bitmapFont.measure(line_prefix.toCharArray());
                drawText(line_prefix, x, y, gfx);
            }

            while(cmd_start != -1)
            {
                switch(cmd)
                {
                case 'c':
                    String c_line = "";
                    // Characters 1 to 6 of the tag body are read as hex, and the drawn text starts
                    // 10 characters after the tilde. For "~c#FF0000 Red~", this sets 0xFF0000 and
                    // draws "Red".
                    c_line = text.substring(cmd_start + 2, cmd_end);
                    int c_parsed = Integer.parseInt(c_line.substring(1, 7), 16);
                    String c_txt = text.substring(cmd_start + 10, cmd_end);
                    gfx.setColor(c_parsed);
                    drawText(c_txt, x + line_width, y, gfx);
                    line_width += FontManager.bitmapFont.measure(c_txt.toCharArray());
                    curColor = c_parsed;
                    break;
                case 'd':
                    String d_text = text.substring(cmd_start + 2, cmd_end);
                    // Draws in the colour Graphics had on entry and makes that the carried colour.
                    gfx.setColor(initial_color);
                    gfx.setFont(null);
                    drawText(d_text, x + line_width, y, gfx);
                    line_width += FontManager.bitmapFont.measure(d_text.toCharArray());
                    curColor = initial_color;
                    break;
                case 'p':
                    String p_text = "";
                    p_text = text.substring(cmd_start + 3, cmd_start + 6);
                    int p_parsed = Integer.parseInt(p_text);
                    break;
                case 'u':
                    String u_text = "";
                    u_text = text.substring(cmd_start + 2, cmd_end);
                    drawUnderlined(u_text, x + line_width, y, 1, gfx);
                    line_width += FontManager.bitmapFont.measure(u_text.toCharArray());
                    break;
                case 'l':
                    String l_text = "";
                    l_text = text.substring(cmd_start + 2, cmd_end);
                    drawUnderlined(l_text, x + line_width, y, 2, gfx);
                    line_width += FontManager.bitmapFont.measure(l_text.toCharArray());
                    break;
                case 'b':
                    String b_text = "";
                    b_text = text.substring(cmd_start + 2, cmd_end);
                    // The bold system font changes only the Graphics font, which later ~u and ~l
                    // tags use for their underline offset. The text itself is still drawn with the
                    // bitmap font.
                    this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                    gfx.setFont(this.font);
                    drawText(b_text, x + line_width, y, gfx);
                    line_width += FontManager.bitmapFont.measure(b_text.toCharArray());
                    break;
                }
                // The search resumes just after the current tilde, so a closing tilde is read as
                // the next tag start and the character after it becomes cmd. A tilde at the end of
                // the string gives ' '.
                cmd_start = text.indexOf("~", cmd_start + 1);
                cmd = cmd_start + 1 < text.length() ? text.charAt(cmd_start + 1) : ' ';
                cmd_end = text.indexOf("~", cmd_start + 1);
                if(cmd_end == -1)
                    cmd_end = text.length();
            }

            // curColor keeps the last ~c or ~d colour for the next line's colorStack entry.
            gfx.setColor(initial_color);
        }
        if(colorStack.size() == draw_line + last_line)
            colorStack.addElement(Integer.toString(curColor));
        return;
    }

    public StringBuffer lineBuilder;
    public StringBuffer wordBuilder;
    public StringBuffer tagBuilder;
    public StringBuffer outBuilder;
    public Vector lines;
    public Vector segments;
    /**
     * One colour per line index, stored as decimal strings and parsed back with Integer.parseInt.
     */
    public Vector colorStack;
    public Vector imageList;
    public Vector spriteList;
    private Font font;
    public static StringBuffer scratch;
    public int index;
    public boolean dirty;
    public String text;
    public boolean wrap;
    public boolean finished;
    private int curColor;
}
