/*
 * Lays out marked-up text into a flat Vector of positioned blocks, one per word or inline image,
 * flowing left to right inside a rectangle. layout splits the text at newlines, parseLine walks
 * each line separating plain words from bracketed tags, and placeItem places each new block after
 * the previous one or at the start of a new row. The style chosen by an [R tag is kept in a field,
 * so it carries over to later lines and later layout calls. Style names are stored upper-cased
 * because tags are upper-cased before lookup.
 */
package app.text;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import ui.widget.KeyNavigator;
import ui.widget.Rect;
import ui.widget.RenderHost;
import ui.widget.Widget;

public final class TextLayout {
    
    private Hashtable styles;
    private Hashtable bitmaps;
    /**
     * Style given to new word and image blocks; it is null until an [R tag names a registered
     * style, and null again if a tag names an unregistered one.
     */
    private RenderHost currentStyle;
    /**
     * Horizontal gap, in Rect units, between adjacent blocks on the same row; it defaults to 5.
     */
    private int spaceWidth;

    public TextLayout() {
        this.styles = null;
        this.bitmaps = null;
        this.currentStyle = null;
        this.spaceWidth = 5;
        styles = new Hashtable();
        bitmaps = new Hashtable();
    }

    public final void registerStyle(String name, RenderHost view) {
        styles.put(name.toUpperCase(), view);
    }
    
    public final void setSpaceWidth(int width) {
        spaceWidth = width;
    }

    /**
     * Splits at '\n' and keeps the last line even without a trailing newline; an empty line
     * becomes a single space so it still produces a row. Example: "ab\n\ncd" gives "ab", " " and
     * "cd".
     */
    private static Vector splitLines(char[] text) {
        Vector result = new Vector();
        int len = text.length;
        
        int start = 0;
        for (int i = 0; i < len; i++)
            if (text[i] == '\n' || i == len - 1) {
                int llen = i - start;
                if (llen == 0 && text[i] == '\n')
                    result.addElement(" ");
                else {
                    // At the last character the end index moves one past it, so that character is
                    // kept in the line.
                    if (i == len - 1)
                        i++;
                    result.addElement(new String(text, start, i - start));
                }
                start = i + 1;
            }

        return result;
    }

    private static String stripBrackets(String s) {
        return s.substring(1, s.length() - 1);
    }

    private static KeyNavigator createBlock(RenderHost view, Object tag) {
        KeyNavigator block;
        (block = new KeyNavigator(view, false)).setTag(tag);
        return block;
    }
    
    /**
     * Lowest bottom edge among all placed blocks, used as the top of a new row so the row clears
     * every earlier block; it is 0 for an empty list.
     */
    private static int maxBottom(Vector blocks) {
        int result = 0;
        
        for (Enumeration e = blocks.elements(); e.hasMoreElements(); ) {
            Widget block = (Widget)e.nextElement();
            if (result < block.getBounds().getBottom()) {
                result = block.getBounds().getBottom();
            }
        }
        
        return result;
    }
    
    /**
     * Sets the item's bounds from the size its host measures. The first block goes to the
     * rectangle's top-left corner. A later block goes spaceWidth to the right of the last block,
     * level with its top, when it ends strictly left of the right edge and newline is false;
     * otherwise it starts a new row at the left edge, below every placed block. Example: last
     * right edge 40, gap 5, width 30 and right edge 80 give x 45, since 75 < 80.
     */
    private void placeItem(Vector list, Widget item, Rect bounds, boolean newline) {
        RenderHost view = item.getHost();
        
        if (list.isEmpty()) {
            item.setBounds(new Rect(bounds.left, bounds.top, view.measureSize(item).width, view.measureSize(item).height));
            return;
        }
        
        int x;
        
        if ((x = ((Widget)list.lastElement()).getBounds().getRight() + spaceWidth) + view.measureSize(item).width < bounds.getRight() && !newline) {
            int y = ((Widget)list.lastElement()).getBounds().top;
            item.setBounds(new Rect(x, y, view.measureSize(item).width, view.measureSize(item).height));
        } 
        else {
            item.setBounds(new Rect(bounds.left, maxBottom(list), view.measureSize(item).width, view.measureSize(item).height));
        }
    }

    /**
     * Consumes the line from the left. Text before the next '[' is split at spaces into word
     * blocks, while a leading bracketed tag switches style, adds an image block or is skipped.
     * Only the first block of each line is placed with newline true, which forces it onto a new
     * row.
     */
    private void parseLine(Vector list, String line, Rect bounds) {
        String tag = null;
        String token = null;
        boolean newline = true;
        
        while (line.length() > 0) {
            int bracketStart = line.indexOf('[');
            int bracketEnd = line.indexOf(']');
            // A '[' that is not at the start, or no ']' after position 0, means the line begins
            // with plain text; with '[' at 0 and no ']', the whole rest of the line, brackets
            // included, is treated as words.
            if (bracketStart != 0 || bracketEnd <= 0) {
                // Plain text up to the next tag, or the whole rest of the line
                String word = line.substring(0, bracketStart > 0 ? bracketStart : line.length());
                Tokenizer tokens = new Tokenizer(word, " ");
                while (tokens.hasMore()) {
                    token = tokens.nextToken();
                    KeyNavigator item = createBlock(currentStyle, token);
                    placeItem(list, item, bounds, newline);
                    newline = false;
                    list.addElement(item);
                }

                if (bracketStart > 0)
                    line = line.substring(bracketStart);
                else
                    line = "";
                continue;
            }
            tag = line.substring(0, bracketEnd + 1).toUpperCase();
            if (tag.startsWith("[R")) {
                Tokenizer tokens = new Tokenizer(stripBrackets(tag.toUpperCase()), ",");
                String styleName = tokens.nextToken();
                // The style is looked up by the first comma-separated field of the bracket
                // contents, which still begins with the R.
                currentStyle = (RenderHost)styles.get(styleName);
            } else if (tag.startsWith("[I")) {
                Tokenizer tokens = new Tokenizer(stripBrackets(tag.toUpperCase()), ",");
                String imageName = tokens.nextToken();
                Image image = (Image)bitmaps.get(imageName);
                KeyNavigator item = createBlock(currentStyle, image);
                placeItem(list, item, bounds, newline);
                newline = false;
                list.addElement(item);
            } else if (tag.startsWith("[A"));
            if (bracketEnd < line.length() - 1)
                line = line.substring(bracketEnd + 1);
            else
                line = "";
        }
    }

    /**
     * Lays out every line into one list against the same rectangle. Returns null rather than an
     * empty Vector when no block was produced, as for empty text or text holding only style tags.
     */
    public final Vector layout(String text, Rect rect) {
        Vector list = new Vector();
        Vector lines = splitLines(text.toCharArray());
        for(int i = 0; i < lines.size(); i++) {
            String line = (String)lines.elementAt(i);
            parseLine(list, line, rect);
        }

        if (list.size() == 0)
            return null;
        return list;
    }
}
