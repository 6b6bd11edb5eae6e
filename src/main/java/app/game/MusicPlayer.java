/*
 * Plays one music track through a single MMAPI Player in slot 0, whatever numPlayers is passed.
 * load stores the resource names and MIME type indexes. play builds a Player from the first entry,
 * sets looping and volume, and starts it. In playerStates[0], -1 means no live player and 0 means
 * one was started. stopAll and setEnabled(false) close the player, and play does nothing while
 * disabled or before load.
 */
package app.game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.BundleManager;

public final class MusicPlayer
{

    public MusicPlayer(int numPlayers)
    {
        enabled = true;
        looping = true;
        loaded = false;
        volume = new int[1];
        players = new Player[1];
        playerStates = new int[1];
        int count = 1;
        // The body runs once, setting volume 100 and state -1 for slot 0.
        while(count-- != 0) 
        {
            volume[0] = 100;
            playerStates[0] = -1;
        }
    }

    private Player createPlayer(Player player, String file, int type)
    {
        try
        {
            // The file name is resolved through BundleManager, and the MIME type is looked up by
            // index, 0 for MIDI and 1 for WAV. Any failure closes the player variable if it was
            // set and returns null.
            player = Manager.createPlayer(getClass().getResourceAsStream(BundleManager.rewriteResource1(file)), MIME_TYPES[type]);
            player.realize();
        }
        catch(Throwable t)
        {
            if(player != null)
                player.close();
            return null;
        }
        return player;
    }

    public final boolean load(String files[], byte types[], byte data[])
    {
        // On a reload, the player is closed when its state equals an index of the old data. A
        // started player has state 0, so it is closed when i is 0.
        if(loaded)
        {
            for(int i = 0; i < midiData.length; i++)
            {
                if(playerStates[0] != i)
                    continue;
                playerStates[0] = -1;
                closePlayer(0);
            }

            midiData = null;
            loaded = false;
        }
        midiData = data;
        resourceNames = files;
        mimeIndexes = types;
        loaded = true;
        return true;
    }

    public final boolean play(int i, int j)
    {
        if(!enabled || !loaded)
            return true;
        if(volume[0] == 0)
            return true;
        // Any state other than 0 rebuilds the Player from entry 0. A started player is instead
        // stopped and its media time set to -1, keeping the same Player.
        if(playerStates[0] != 0)
        {
            closePlayer(0);
            players[0] = createPlayer(players[0], resourceNames[0], mimeIndexes[0]);
        } else
        {
            try
            {
                players[0].stop();
                players[0].setMediaTime(-1L);
            }
            catch(Throwable e) { }
        }
        if(players[0] == null)
            return false;
        // A loop count of -1 repeats until stopped, and 1 plays once.
        players[0].setLoopCount(looping ? -1 : 1);
        try
        {
            // Prefetching comes before getControl. On failure, state -1 makes the next play
            // rebuild the player.
            players[0].prefetch();
            VolumeControl vol = (VolumeControl)players[0].getControl("VolumeControl");
            if(vol != null)
                vol.setLevel(volume[0]);
            players[0].start();
        }
        catch(Throwable e)
        {
            playerStates[0] = -1;
            return false;
        }
        playerStates[0] = 0;
        return true;
    }

    public final void stopAll()
    {
        for(int i = 0; i < 1; i++)
            closePlayer(0);

    }

    private void closePlayer(int i)
    {
        if(players[0] == null)
            return;
        try
        {
            int state = players[0].getState();
            // stop is called only in the PREFETCHED or STARTED state, and close always follows.
            // Errors from getState or stop are ignored.
            if(state == Player.PREFETCHED || state == Player.STARTED)
                players[0].stop();
        }
        catch(Throwable e) { }
        players[0].close();
        players[0] = null;
        playerStates[0] = -1;
    }

    public final void setEnabled(boolean flag)
    {
        enabled = flag;
        if(!flag)
            stopAll();
    }

    // whether the next play repeats the tune until stopped or plays it once
    public final void setLooping(boolean flag)
    {
        looping = flag;
    }

    private static final String MIME_TYPES[] = {
        "audio/midi", "audio/x-wav"
    };
    private int volume[];
    private byte midiData[];
    private String resourceNames[];
    private byte mimeIndexes[];
    private int playerStates[];
    private Player players[];
    private boolean loaded;
    private boolean enabled;
    private boolean looping;

}
