/*
 * Looks up strings by numeric id in a resource of key/value records and caches each value it
 * finds, keyed by the id's decimal text. The resource starts with a record count followed by pairs
 * of UTF strings read with DataInputStream. Each cache miss reads the file again from the start.
 */
package app.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import unnamed.BundleManager;

public final class StringTable {

    private MIDlet midlet;
    private String resourcePath;
    private Hashtable cache;
    
    public StringTable(MIDlet midlet, String resourcePath) {
        this.cache = null;
        this.resourcePath = resourcePath;
        this.midlet = midlet;
        cache = new Hashtable();
    }
    
    public final String getString(int id) {
        String key = String.valueOf(id);
        if (cache.containsKey(key))
            return (String)cache.get(key);
        
        // Ids that are not found are not cached, so each lookup of one scans the resource again.
        String value = readString(key);
        if (value != null)
            cache.put(key, value);
        return value;
    }

    private String readString(String name) {
        InputStream is = null;
        
        // Any failure while reading, such as a missing resource or a truncated file, is swallowed
        // and the method yields null.
        try {
            is = midlet.getClass().getResourceAsStream(BundleManager.rewriteResource2(resourcePath));
            DataInputStream dis = new DataInputStream(is);
            int records = dis.readInt();
            while (records > 0) {
                String key = dis.readUTF();
                String value = dis.readUTF();

                if (key.equals(name)) {
                    return value.trim();
                }
                records--;
            }
        } catch (Throwable e) { }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) { }
        }

        return null;
    }
}
