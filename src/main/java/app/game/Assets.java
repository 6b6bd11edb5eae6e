/*
 * Holds the layout sizes and images for game 1 and draws its background, soft key bar, menu
 * buttons, panels, a word-wrapped scrolling message and gallery assets. setScreenSize must run
 * before any drawing or hit test, because every size field starts at 0. The load and unload
 * methods fill and null groups of images so that only the current screen's art stays in memory.
 * The hit tests and menuButtonAt read the same derived sizes that the drawing methods use, so
 * touches line up with what is painted.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Game 1's art and layout: flags, background, soft keys, menu buttons, panels,
// the scrolling message and the gallery.
public final class Assets
{
    public static final void setScreenSize(int width, int height)
    {
        // All sizes are fractions of the screen; for 240 x 320 this gives tile 15, padding 7, soft
        // key bar 26, bottom margin 52, button tile 21, button height 29, gap 5 and logo y 14.
        tileSize = width / 16;
        textPadding = tileSize / 2;
        softKeyBarHeight = height / 12;
        bottomMargin = softKeyBarHeight * 2;
        buttonTileWidth = width / 11;
        buttonHeight = height / 11;
        buttonGap = height / 55;
        logoY = height / 22;
    }

    public static final void load()
    {
        // Each frame is one soft key icon, and the frame numbers are the ones used in
        // softKeyIcons.
        softKeys = Common.loadSprite("/soft.png", 10, 1);
        // Saved pictures are read only when the score store reports that it has some.
        if(ScoreStore.hasPics())
            ScoreStore.loadPics();
    }

    public static final void loadLanguageImages()
    {
        flagEn = Common.loadImage("/fl_en.png");
        flagDe = Common.loadImage("/fl_de.png");
        flagFr = Common.loadImage("/fl_fr.png");
        flagEs = Common.loadImage("/fl_es.png");
        flagPt = Common.loadImage("/fl_pt.png");
        // Every flag is laid out with the English flag's size.
        flagWidth = flagEn.getWidth();
        flagHeight = flagEn.getHeight();
        cursorImage = Common.loadImage("/cursor.png");
        cursorWidth = cursorImage.getWidth();
    }

    public static final void drawBackground(Graphics g)
    {
        // Colour 0 is black, so the screen is cleared even when no background image is loaded.
        g.setColor(0);
        g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
        if(backgroundImage != null)
            g.drawImage(backgroundImage, ScreenSize.screenWidth / 2, ScreenSize.screenHeight / 2, 3);
    }

    // the soft key bar; mode picks the icons of the left and right key
    public static final void drawSoftKeys(Graphics g, int mode)
    {
        // The bar fills the bottom softKeyBarHeight pixels, the same band the soft key hit tests
        // use.
        int y = ScreenSize.screenHeight - softKeyBarHeight;
        g.setColor(0);
        g.fillRect(0, y, ScreenSize.screenWidth, softKeyBarHeight);
        drawSoftKey(g, softKeyIcons[mode][0], 0, y);
        // Sprite.getWidth is one frame's width, so the right icon ends flush with the right edge.
        drawSoftKey(g, softKeyIcons[mode][1], ScreenSize.screenWidth - softKeys.getWidth(), y);
    }

    private static void drawSoftKey(Graphics g, int icon, int x, int y)
    {
        // A negative icon in softKeyIcons leaves that side of the bar empty.
        if(icon < 0)
            return;
        softKeys.setFrame(icon);
        softKeys.setPosition(x, y);
        softKeys.paint(g);
    }

    public static final boolean isLeftSoftKey(int x, int y)
    {
        // The bar is split into thirds; on a 240-wide screen the left key is x < 80, the right key
        // is x >= 160 and the centre key is everything in between.
        return y >= ScreenSize.screenHeight - softKeyBarHeight && x < ScreenSize.screenWidth / 3;
    }

    public static final boolean isRightSoftKey(int x, int y)
    {
        return y >= ScreenSize.screenHeight - softKeyBarHeight && x >= ScreenSize.screenWidth * 2 / 3;
    }

    public static final boolean isCenterKey(int x, int y)
    {
        return y >= ScreenSize.screenHeight - softKeyBarHeight && !isLeftSoftKey(x, y) && !isRightSoftKey(x, y);
    }

    // everything above the soft key bar
    public static final boolean isCloseArea(int x, int y)
    {
        // True above the bar's top edge, which makes it the complement of the three key areas.
        return y < ScreenSize.screenHeight - softKeyBarHeight;
    }

    // the menu's buttons stand above the soft key bar, four with "continue", three without
    public static final void prepareMenu()
    {
        int count = ScoreStore.hasMaxScore() ? 4 : 3;
        // This stacks the buttons bottom-up from the bar; for 320 high with 4 buttons it gives 320
        // - 26 - 4 * (29 + 5) = 158. menuButtonAt reads menuTop, so this must run first.
        menuTop = ScreenSize.screenHeight - softKeyBarHeight - count * (buttonHeight + buttonGap);
    }

    public static final void loadMenu()
    {
        logoImage = Common.loadImage("/logo.png");
        logoWidth = logoImage.getWidth();
        buttonTiles = Common.loadSprite("/button.png", 3, 2);
        infoImage = Common.loadImage("/info.png");
        infoImageWidth = infoImage.getWidth();
        infoImageHeight = infoImage.getHeight();
    }

    public static final void unloadMenu()
    {
        logoImage = null;
        buttonTiles = null;
        infoImage = null;
        // Nulling the references lets the collector free the images; drawButton needs loadMenu to
        // run again afterwards.
        System.gc();
    }

    // a button of tiles: left end, middle tiles, right end; each type has a plain and a selected row
    public static final void drawButton(int type, boolean selected, int tiles, int x, int y, Graphics g)
    {
        // Each type has six frames, three plain and three selected; type 2 selected starts at ((2
        // - 1) * 2 + 1) * 3 = 9 and uses frames 9, 10 and 11.
        int row = ((type - 1) * 2 + (selected ? 1 : 0)) * 3;
        for(int i = 0; i < tiles; i++)
        {
            // The first tile is always the left end, so a one-tile button shows only frame row +
            // 0, and a two-tile button shows both ends with no middle.
            buttonTiles.setFrame(row + (i == 0 ? 0 : i == tiles - 1 ? 2 : 1));
            buttonTiles.setPosition(x + i * buttonTileWidth, y);
            buttonTiles.paint(g);
        }
    }

    // 1..4 for the menu button under the pointer, 0 for none
    public static final int menuButtonAt(int x, int y)
    {
        // The hit area is eight button tiles wide and centred; with tile 21 on a 240-wide screen
        // it spans x from 36 to 203.
        int left = (ScreenSize.screenWidth - (buttonTileWidth << 3)) / 2;
        if(x < left || x >= left + (buttonTileWidth << 3))
            return 0;
        // Four rows are tested whether or not the continue button is shown, each starting
        // buttonHeight + buttonGap below the last.
        for(int i = 0; i < 4; i++)
        {
            int top = menuTop + i * (buttonHeight + buttonGap);
            if(y >= top && y < top + buttonHeight)
                return i + 1;
        }
        return 0;
    }

    // a panel of w x h tiles in the middle of the screen, the title in its top bar
    public static final void drawPanel(int w, int h, String title, Graphics g)
    {
        int width = w * tileSize;
        int height = h * tileSize;
        int x = (ScreenSize.screenWidth - width) / 2;
        int y = (ScreenSize.screenHeight - height) / 2;
        g.setColor(0x102040);
        g.fillRect(x, y, width, height);
        g.setColor(0x2E6DA4);
        // The title bar is one text line high plus padding above and below; drawMessage uses the
        // same height to place its text below it.
        g.fillRect(x, y, width, FontManager.fontHeight + 2 * textPadding);
        g.setColor(0xFFFFFF);
        // The border is drawn one pixel smaller because drawRect covers width + 1 pixels.
        g.drawRect(x, y, width - 1, height - 1);
        // The title is centred on the whole screen, which matches the panel's centre because the
        // panel is centred too.
        FontManager.drawText(title, (ScreenSize.screenWidth - FontManager.textWidth(title)) / 2, y + textPadding, g);
    }

    public static final void setMessage(String text)
    {
        message = text;
        // Clearing the lines makes the next drawMessage wrap the new text, and the scroll position
        // restarts at the first line.
        messageLines = null;
        scrollLine = 0;
    }

    // the message inside a panel of w x h tiles, from line scrollLine on
    public static final void drawMessage(int w, int h, Graphics g)
    {
        int width = w * tileSize;
        int height = h * tileSize;
        int titleHeight = FontManager.fontHeight + 2 * textPadding;
        int x = (ScreenSize.screenWidth - width) / 2 + textPadding;
        int y = (ScreenSize.screenHeight - height) / 2 + titleHeight + textPadding;
        // The message is wrapped again only when it is new or the text width changed, so repeated
        // frames reuse the cached lines.
        if(messageLines == null || messageWidth != width - 2 * textPadding)
            wrapMessage(width - 2 * textPadding);
        int lineHeight = FontManager.fontHeight + 1;
        // For a 150-pixel panel with 12-pixel font and padding 7, the title is 26 high and (150 -
        // 26 - 14) / 13 = 8 rows fit.
        int rows = (height - titleHeight - 2 * textPadding) / lineHeight;
        // scrollMax is set here while drawing, so it reflects the last panel drawn; 20 lines in 8
        // rows gives 12.
        scrollMax = Math.max(0, messageLines.size() - rows);
        // scrollLine is not clamped here; the loop simply stops at the last line.
        for(int i = 0; i < rows && scrollLine + i < messageLines.size(); i++)
            FontManager.drawText((String)messageLines.elementAt(scrollLine + i), x, y + i * lineHeight, g);
    }

    // breaks the message into lines of at most width pixels, at spaces and at '\n'
    private static void wrapMessage(int width)
    {
        messageLines = new Vector();
        messageWidth = width;
        StringBuffer line = new StringBuffer();
        int start = 0;
        for(int i = 0; i <= message.length(); i++)
        {
            // A virtual newline after the last character flushes the final line, so an empty
            // message yields one empty line.
            char c = i < message.length() ? message.charAt(i) : '\n';
            if(c != ' ' && c != '\n')
                continue;
            String word = message.substring(start, i);
            start = i + 1;
            // A word is moved to a new line only when the current line already has text, so a word
            // wider than the width stays whole on its own line.
            if(line.length() > 0 && FontManager.textWidth(line.toString() + " " + word) > width)
            {
                messageLines.addElement(line.toString());
                line.setLength(0);
            }
            if(line.length() > 0)
                line.append(' ');
            line.append(word);
            // A real newline ends the line even when it is not full.
            if(c == '\n')
            {
                messageLines.addElement(line.toString());
                line.setLength(0);
            }
        }
    }

    // four pictures of 2 x 2 pieces; picsData holds how many pieces of each are won
    public static final void loadGallery()
    {
        for(int i = 0; i < 4; i++)
            gallerySprites[i] = Common.loadSprite("/g" + (i + 1) + ".png", 2, 2);
        // Sprite width and height are one frame's, and all four pictures are laid out with the
        // first picture's frame size.
        frameWidth = gallerySprites[0].getWidth();
        frameHeight = gallerySprites[0].getHeight();
        galleryImage = Common.loadImage("/lock.png");
        galleryImageWidth = galleryImage.getWidth();
        galleryImageHeight = galleryImage.getHeight();
    }

    public static final void unloadGallery()
    {
        for(int i = 0; i < 4; i++)
            gallerySprites[i] = null;
        galleryImage = null;
        System.gc();
    }

    // left and right icon of each soft key mode (-1: none); icons of /soft.png:
    // 0 yes, 1 no, 2 music on, 3 music off, 4 quit, 5 up, 6 down, 7 previous, 8 next, 9 menu
    private static final int softKeyIcons[][] = {
        {0, 1}, {3, 4}, {-1, 9}, {-1, -1}, {-1, -1}, {5, 6}, {2, 4}, {1, 0}, {7, 8}
    };

    public static int tileSize;
    public static int textPadding;
    public static int softKeyBarHeight;
    public static int bottomMargin;

    public static Image flagEn;
    public static Image flagDe;
    public static Image flagFr;
    public static Image flagEs;
    public static Image flagPt;
    public static int flagWidth;
    public static int flagHeight;
    public static Image cursorImage;
    public static int cursorWidth;

    public static Image backgroundImage;
    private static Sprite softKeys;

    public static Image logoImage;
    public static int logoWidth;
    public static int logoY;
    public static Image infoImage;
    public static int infoImageWidth;
    public static int infoImageHeight;
    private static Sprite buttonTiles;
    public static int buttonTileWidth;
    public static int buttonHeight;
    public static int buttonGap;
    public static int menuTop;

    private static String message = "";
    private static Vector messageLines;
    private static int messageWidth;
    /**
     * Callers keep this between 0 and scrollMax; drawMessage draws from it as given.
     */
    public static int scrollLine;
    public static int scrollMax;

    public static int picsData[] = new int[4];
    public static Sprite gallerySprites[] = new Sprite[4];
    public static int frameWidth;
    public static int frameHeight;
    public static Image galleryImage;
    public static int galleryImageWidth;
    public static int galleryImageHeight;
}
