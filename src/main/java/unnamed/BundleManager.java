/*
 * Prefixes resource paths, record store names and suite property keys with the game number, 1 or
 * 2, so that both games can share one suite without touching each other's data. Each public method
 * fixes the number and passes it to a private helper: rewriteResource1("/soft.png") gives
 * "/1/soft.png", rewriteOpenRecordStore2("settings", true) opens "2settings", and
 * rewriteJadParam1("x") gives "1-x".
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the two games of the suite apart: suffix 1 is game 1, suffix 2 is game 2.
 * Each game's resources lie under "/N", its record stores and suite properties
 * carry the prefix N.
 */
public final class BundleManager {

    private BundleManager() {
    }

    private static String resource(int game, String path) {
        return "/" + game + path;
    }

    private static RecordStore openRecordStore(int game, String name, boolean create) throws RecordStoreException {
        return RecordStore.openRecordStore(game + name, create);
    }

    private static String jadParam(int game, String key) {
        return game + "-" + key;
    }

    public static String rewriteResource1(String path) {
        return resource(1, path);
    }

    public static String rewriteResource2(String path) {
        return resource(2, path);
    }

    public static RecordStore rewriteOpenRecordStore1(String name, boolean create) throws RecordStoreException {
        return openRecordStore(1, name, create);
    }

    public static RecordStore rewriteOpenRecordStore2(String name, boolean create) throws RecordStoreException {
        return openRecordStore(2, name, create);
    }

    /**
     * Opens and deletes nothing; it returns the prefixed store name, such as "1settings".
     */
    public static String rewriteDeleteRecordStore1(String name) {
        return 1 + name;
    }

    public static String rewriteDeleteRecordStore2(String name) {
        return 2 + name;
    }

    public static String rewriteJadParam1(String key) {
        return jadParam(1, key);
    }

    public static String rewriteJadParam2(String key) {
        return jadParam(2, key);
    }
}
