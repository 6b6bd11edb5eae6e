/*
 * Static helpers shared by the game: a bounded random number, and image and sprite loading. The
 * resource path is GameScreen.resourcePrefix followed by the given name, and it goes through
 * BundleManager before the image is created. A failed load is logged and returned as null rather
 * than thrown.
 */
package app.game;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BundleManager;

public final class Common
{
    public Common()
    {
    }

    /**
     * Returns 0..bound-1 as the absolute remainder of a full-range int. For example, nextInt() =
     * -17 with bound 5 gives abs(-2) = 2. A bound of 1 short-cuts to 0, and a bound of 0 throws
     * ArithmeticException from the %.
     */
    public static final int randomInt(int bound)
    {
        if(bound == 1)
            return 0;
        else
            return Math.abs(random.nextInt() % bound);
    }

    public static final Image loadImage(String name)
    {
        // The buffer is static and reused, so its length is reset before the new path is built.
        pathBuilder.setLength(0);
        pathBuilder.append(GameScreen.resourcePrefix).append(name);
        Image img = null;
        try
        {
            img = Image.createImage(BundleManager.rewriteResource1(pathBuilder.toString()));
        }
        catch(Throwable e)
        {
            Log.print((new StringBuffer()).append("Common.loadImage(").append(name).append(") exception : ").append(e.getMessage()).toString());
        }
        System.gc();
        return img;
    }

    public static final Sprite loadSprite(String name, int columns, int rows)
    {
        Sprite sprite = null;
        try
        {
            Image image = loadImage(name);
            // The image is cut into an even grid, so a 96x32 image with 3 columns and 2 rows gives
            // 32x16 frames. A null image from loadImage throws here, and the catch below turns
            // that into a null sprite.
            int frameWidth = image.getWidth() / columns;
            int frameHeight = image.getHeight() / rows;
            sprite = new Sprite(image, frameWidth, frameHeight);
        }
        catch(Throwable e)
        {
            Log.print((new StringBuffer()).append("Common.loadSprite(").append(name).append(", ").append(columns).append(", ").append(rows).append(") exception : ").append(e.getMessage()).toString());
            sprite = null;
        }
        System.gc();
        return sprite;
    }

    private static Random random = new Random();
    private static StringBuffer pathBuilder = new StringBuffer();
}
