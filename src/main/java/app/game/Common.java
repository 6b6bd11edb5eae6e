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

    public static final int randomInt(int i)
    {
        if(i == 1)
            return 0;
        else
            return Math.abs(random.nextInt() % i);
    }

    public static final Image loadImage(String name)
    {
        pathBuilder.setLength(0);
        pathBuilder.append(GameScreen.resourcePrefix).append(name);
        Image img = null;
        try
        {
            img = Image.createImage(BundleManager.rewriteResource1(pathBuilder.toString()));
        }
        catch(Throwable e)
        {
            Log.print((new StringBuffer()).append("Common.createImage(").append(name).append(") exception : ").append(e.getMessage()).toString());
        }
        System.gc();
        return img;
    }

    public static final Sprite loadSprite(String name, int rows, int cols)
    {
        Sprite sprite = null;
        try
        {
            Image image = null;
            image = loadImage(name);
            int width_ = image.getWidth() / rows;
            int height_ = image.getHeight() / cols;
            sprite = new Sprite(image, width_, height_);
        }
        catch(Throwable e)
        {
            Log.print((new StringBuffer()).append("Common.createSprite(").append(name).append(", ").append(rows).append(", ").append(cols).append(") exception : ").append(e.getMessage()).toString());
            sprite = null;
        }
        System.gc();
        return sprite;
    }

    private static Random random = new Random();
    private static StringBuffer pathBuilder = new StringBuffer();
}
