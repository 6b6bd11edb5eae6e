/*
 * Reads and writes the single music flag as one byte in record 1 of the game 1 store "settings".
 * Both methods swallow every failure: when load fails, musicOn keeps its current value, and each
 * method closes any store it opened.
 */
package app.game;

import javax.microedition.rms.RecordStore;

import unnamed.BundleManager;

// The music setting, kept in the record store "settings".
public final class Config
{
    public static void load()
    {
        RecordStore store = null;
        try
        {
            store = BundleManager.rewriteOpenRecordStore1("settings", false);
            // Any non-zero byte counts as music on.
            musicOn = store.getRecord(1)[0] != 0;
        }
        catch(Exception e) { }
        close(store);
    }

    public static void save()
    {
        RecordStore store = null;
        try
        {
            store = BundleManager.rewriteOpenRecordStore1("settings", true);
            byte data[] = { (byte)(musicOn ? 1 : 0) };
            // In a fresh store the first added record gets ID 1, which later saves overwrite.
            if(store.getNumRecords() == 0)
                store.addRecord(data, 0, 1);
            else
                store.setRecord(1, data, 0, 1);
        }
        catch(Exception e) { }
        close(store);
    }

    private static void close(RecordStore store)
    {
        if(store != null)
            try
            {
                store.closeRecordStore();
            }
            catch(Exception e) { }
    }

    public static boolean musicOn;
}
