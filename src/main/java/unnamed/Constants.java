package unnamed;

/**
 * Glyph padding of the two bitmap fonts: one {left, right} pair of pixels for each of the 224
 * glyphs of the font string, in its order, inside the 13-px cell.
 */
public final class Constants
{
    public static final int[][] glyphPadding = new int[224][2];

    static
    {
        // Every glyph gets the same 2-px margin on each side, 4 px of its 13-px cell.
        for (int i = 0; i < glyphPadding.length; ++i)
        {
            glyphPadding[i][0] = 2;
            glyphPadding[i][1] = 2;
        }
    }
}
