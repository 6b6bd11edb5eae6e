/*
 * Loads images from a path rewritten by BundleManager and cuts sheets into Sprite frames; both
 * helpers return null instead of throwing.
 */
package app.text;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BundleManager;

public final class ImageUtils {

    public static Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(BundleManager.rewriteResource2(path));
        }
        catch (Throwable t) { }
        
        return img;
    }
    
    public static Sprite createSprite(Image img, int cols, int rows) {
        Sprite sprite = null;
        try {
            // Integer division: 100 pixels in 3 columns gives 33-pixel frames, which Sprite
            // rejects, so null is returned.
            int frameWidth = img.getWidth() / cols;
            int frameHeight = img.getHeight() / rows;
            sprite = new Sprite(img, frameWidth, frameHeight);
        }
        catch (Exception e) { }
        
        return sprite;
    }
    
}
