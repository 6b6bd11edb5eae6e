/*
 * Entry point of the MIDlet: the constructor publishes the static instance and loads strings,
 * config and menu music, and startApp builds the game screen once, then only re-notifies it on
 * later resumes before showing it.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet
{
    public MainMidlet()
    {
        // Set first so the static exit() can reach this MIDlet.
        instance = this;

        currentLocale = new LocalizedStrings();

        Config.load();

        musicPlayer = new MusicPlayer(1);
        musicPlayer.load(musicFiles, musicLoops, musicParams);
    }

    public void startApp()
    {
        if(gameApp == null)
            gameApp = new GameScreen();
        else
            gameApp.showNotify();
        Display.getDisplay(instance).setCurrent(gameApp);
    }

    public void pauseApp()
    {
        // Any exception, such as gameApp still being null when paused before startApp, is ignored
        // so pausing never fails.
        try
        {
            gameApp.hideNotify();
            gameApp.scene.onHide();
        }
        catch(Exception e) { }
    }

    public void destroyApp(boolean unconditional)
    {
        musicPlayer.setEnabled(false);
    }

    public static void exit()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public static MainMidlet instance;
    private static GameScreen gameApp = null;
    public static LocalizedStrings currentLocale = null;
    private static String musicFiles[] = {
        "/menu.mid"
    };
    private static byte musicLoops[] = {
        0, 0
    };
    private static byte musicParams[] = {
        4, 0, 0, 0, 0, 0
    };
    public static MusicPlayer musicPlayer = null;

}
