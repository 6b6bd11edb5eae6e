/*
 * A full-screen canvas that owns the game loop and forwards input and lifecycle events to the
 * current Screen, held in the static scene field. The constructor reads the canvas size and maps
 * it to a screenType and an asset size. It then initialises fonts and assets, creates KeyState and
 * starts on a LanguageScreen. A background thread spins in run and, every frameDelay milliseconds,
 * either updates the scene or repaints it when a size change has flagged that. showNotify and
 * hideNotify also start and stop the shared music player.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import app.screen.LanguageScreen;
import app.screen.MenuScreen;
import app.screen.Screen;

public final class GameScreen extends GameCanvas implements Runnable
{

    public GameScreen()
    {
        // Passing false keeps key events delivered, so keyPressed and keyReleased below are
        // called.
        super(false);
        System.out.println("m");
        super.setFullScreenMode(true);
        instance = this;
        // The thread starts before frameDelay and scene are set. While scene is still null, a tick
        // only counts a frame.
        gameThread = new Thread(this);
        gameThread.start();
        lastTick = 0L;
        frameDelay = 30;
        textRenderer = new TextRenderer();
        nScreenWidth = getWidth();
        nScreenHeight = getHeight();
        // ScreenSize starts with the real canvas size. Only the branch for heights 301 to 308 at
        // width 240 overwrites it below.
        ScreenSize.screenWidth = nScreenWidth;
        ScreenSize.screenHeight = nScreenHeight;

        // Branches are tested in order, so each applies only to heights above the previous limit
        // for the same width. For example, 240x320 fails the 280, 300 and 308 limits and lands in
        // the 340 branch, giving screenType 2 and asset size 240x320. For an unlisted width,
        // screenType keeps its current value and Assets.setScreenSize is not called.
        if(nScreenWidth == 128 && nScreenHeight <= 200)
        {
            
            resourcePrefix = "";
            screenType = 0;
            Assets.setScreenSize(128, 160);
        }
        else if(nScreenWidth == 176 && nScreenHeight <= 205)
        {
            
            resourcePrefix = "";
            screenType = 1;
            Assets.setScreenSize(176, 204);
        }
        else if(nScreenWidth == 176 && nScreenHeight <= 210)
        {
            
            resourcePrefix = "";
            screenType = 1;
            Assets.setScreenSize(176, 208);
        }
        else if(nScreenWidth == 176 && nScreenHeight <= 220)
        {
            
            screenType = 1;
            Assets.setScreenSize(176, 220);
        }
        else if(nScreenWidth == 208 && nScreenHeight <= 220)
        {
            
            screenType = 1;
            Assets.setScreenSize(208, 208);
        }
        else if(nScreenWidth == 220 && nScreenHeight <= 220)
        {
            
            screenType = 1;
            Assets.setScreenSize(220, 176);
        }
        else if(nScreenWidth == 240 && nScreenHeight <= 280)
        {
            
            screenType = 1;
            Assets.setScreenSize(240, 260);
        }
        else if(nScreenWidth == 240 && nScreenHeight <= 300)
        {  
            screenType = 2;
            Assets.setScreenSize(240, 287);
        }
        else if(nScreenWidth == 240 && nScreenHeight <= 308)
        {
            
            // Here the shared ScreenSize is fixed at 240x300 instead of the reported height.
            ScreenSize.screenWidth = 240;
            ScreenSize.screenHeight = 300;
            screenType = 2;
            Assets.setScreenSize(240, 300);
        }
        else if(nScreenWidth == 240 && nScreenHeight <= 340)
        {
            
            screenType = 2;
            resourcePrefix = "/240x320";
            resourcePrefix = "";
            Assets.setScreenSize(240, 320);
        }
        else if(nScreenWidth == 240 && nScreenHeight <= 350)
        {
            
            screenType = 2;
            Assets.setScreenSize(240, 348);
        }
        else if(nScreenWidth == 240 && nScreenHeight <= 450)
        {
            
            resourcePrefix = "/240x400";
            resourcePrefix = "";
            screenType = 2;
            Assets.setScreenSize(240, 400);
        }
        else if(nScreenWidth == 240 && nScreenHeight <= 435)
        {
            
            resourcePrefix = "/240x400";
            resourcePrefix = "";
            screenType = 2;
            Assets.setScreenSize(240, 400);
        }
        else if(nScreenWidth == 320 && nScreenHeight <= 250)
        {
            
            screenType = 1;
            Assets.setScreenSize(320, 240);
        }
        else if(nScreenWidth == 352 && nScreenHeight <= 480)
        {
            
            resourcePrefix = "/320x480";
            resourcePrefix = "";
            screenType = 2;
            Assets.setScreenSize(320, 480);
        }
        else if(nScreenWidth == 360 && nScreenHeight <= 480)
        {
            
            resourcePrefix = "/320x480";
            resourcePrefix = "";
            screenType = 1;
            Assets.setScreenSize(360, 480);
        }
        else if(nScreenWidth == 320 && nScreenHeight <= 480)
        {
            
            resourcePrefix = "/320x480";
            resourcePrefix = "";
            screenType = 3;
            Assets.setScreenSize(320, 480);
        }
        else if(nScreenWidth == 360 && nScreenHeight <= 640)
        {
            
            resourcePrefix = "/360x640";
            resourcePrefix = "";
            screenType = 4;
            Assets.setScreenSize(360, 640);
        }
        else if(nScreenWidth == 480 && nScreenHeight <= 640)
        {
            
            resourcePrefix = "/480x640";
            resourcePrefix = "";
            screenType = 5;
            Assets.setScreenSize(480, 640);
        }
        else if(nScreenWidth == 480 && nScreenHeight <= 696)
        {
            
            screenType = 5;
            resourcePrefix = "/480x696";
            resourcePrefix = "";
            Assets.setScreenSize(480, 696);
        }
        else if(nScreenWidth == 480 && nScreenHeight <= 800)
        {
            
            resourcePrefix = "/480x800";
            resourcePrefix = "";
            screenType = 5;
            Assets.setScreenSize(480, 800);
        }
        else if(nScreenWidth == 480 && nScreenHeight <= 854)
        {
            
            screenType = 5;
            resourcePrefix = "/480x854";
            resourcePrefix = "";
            Assets.setScreenSize(480, 854);
        }

        // Fonts are built after the branch chain because initFonts reads screenType and loads
        // through resourcePrefix. enableBitmapFont needs the bitmap font that initFonts creates.
        FontManager.initFonts();
        FontManager.enableBitmapFont();
        Assets.load();
        keyState = new KeyState(this);
        
        // scene is assigned last, so the running thread only starts calling update once everything
        // above is in place.
        scene = new LanguageScreen(this);
    }

    public final void run()
    {
        do
        {
            // The loop has a single break, taken when gameThread no longer refers to the running
            // thread.
            if(Thread.currentThread() != gameThread)
                break;
            // This is a busy wait: the loop never sleeps and acts once at least frameDelay ms (30)
            // have passed since lastTick. With lastTick at 1000, the next tick runs at 1030 or
            // later.
            if(System.currentTimeMillis() - lastTick >= (long)frameDelay)
            {
                Thread.yield();
                // Each tick either repaints or updates, never both, so while needsRepaint is true
                // the scene is not updated.
                if(!needsRepaint)
                {
                    if(scene != null)
                        scene.update(frameDelay);
                } else
                {
                    instance.repaint();
                    // serviceRepaints blocks until any pending paint has run, so the repaint
                    // completes inside this tick.
                    instance.serviceRepaints();
                }
                frameCount++;
                // lastTick is taken after the work, so frameDelay measures the gap from the end of
                // one tick to the start of the next.
                lastTick = System.currentTimeMillis();
            }
        } while(true);
    }

    public final void paint(Graphics g)
    {
        if(scene != null)
        {
            scene.paint(g);
        }
    }

    /**
     * KeyState is updated before the scene reacts, so scene.onSelect can read the new public
     * flags.
     */
    protected final void keyPressed(int key)
    {
        keyState.onKeyPressed(key);
        if(scene != null)
            scene.onSelect();
    }

    /**
     * Release runs in the opposite order: the scene gets the key code while KeyState still holds
     * the pressed flags, and they are cleared afterwards.
     */
    protected final void keyReleased(int key)
    {
        if(scene != null)
            scene.onKey(key);
        keyState.onKeyReleased(key);
    }

    protected final void pointerPressed(int pX, int pY)
    {
        if(scene != null)
            scene.pointerPressed(pX, pY);
    }

    protected final void pointerReleased(int pX, int pY)
    {
        if(scene != null)
            scene.pointerReleased(pX, pY);
    }

    protected final void showNotify()
    {
        // Only when scene is the same object as lastScene is Config reloaded and the music started
        // or stopped to match Config.musicOn.
        if(scene == lastScene)
        {
            Config.load();
            if(Config.musicOn)
            {
                MainMidlet.musicPlayer.setEnabled(true);
                MainMidlet.musicPlayer.play(0, -1);
            }
            else
            {
                MainMidlet.musicPlayer.stopAll();
                MainMidlet.musicPlayer.setEnabled(false);
            }
        }
    }

    protected final void hideNotify()
    {
        // Any exception, including one from a null scene or player, is swallowed so that hiding
        // the canvas does not fail.
        try
        {
            MainMidlet.musicPlayer.stopAll();
            scene.onHide();
        }
        catch(Exception e) { }
    }

    protected final void sizeChanged(int w, int h)
    {
        // Only a width different from ScreenSize.screenWidth flags a repaint. A height-only change
        // clears the flag, and run then goes back to updating.
        if(w != ScreenSize.screenWidth)
            needsRepaint = true;
        else
            needsRepaint = false;
        
    }

    public static TextRenderer textRenderer = null;
    public static String resourcePrefix = "";
    private static GameScreen instance;
    private static Thread gameThread;
    public static Screen scene;
    private static KeyState keyState;
    private long lastTick;
    private int frameDelay;
    public static Screen lastScene;
    private static boolean needsRepaint = false;
    private static int nScreenWidth = 0;
    private static int nScreenHeight = 0;
    public static int screenType = 0;
    
    private long frameCount;
    
}
