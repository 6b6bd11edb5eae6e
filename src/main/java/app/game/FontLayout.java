package app.game;

// Glyph table of /fnt.png: one row of glyphs, 11 pixels high, in the order of chars.
// Every screen type loads the same /fnt.png (GameScreen leaves resourcePrefix empty),
// so every type reads the table of that image.
public final class FontLayout
{
    public static final char chars[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:?!\u0027-/()*+%\u00BF\u00A1,;\u00C0\u00C1\u00C2\u00C3\u00C4\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC ".toCharArray();

    // glyph widths in pixels
    public static final short widths1[] = {
        5, 5, 5, 5, 5, 5, 5, 5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        5, 3, 5, 5, 5, 5, 5, 5, 5, 5,
        1, 1, 5, 1, 1, 3, 5, 2, 2, 5, 5, 5, 5, 1, 2, 2,
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 3, 3, 3, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        3
    };
    public static final short widths0[] = widths1;
    public static final short widths2[] = widths1;
    public static final short widths3[] = widths1;
    public static final short widths4[] = widths1;
    public static final short widths5[] = widths1;

    // gap in pixels between two glyphs
    public static final int offsets1 = 1;
    public static final int offsets0 = offsets1;
    public static final int offsets2 = offsets1;
    public static final int offsets3 = offsets1;
    public static final int offsets4 = offsets1;
    public static final int offsets5 = offsets1;
}
