/*
 * Looks up translated text by key in a per-language binary table and caches what it finds.
 * setLanguage is static and must run before lookups, since it fixes the path every instance reads.
 * getString answers cached keys from its own Hashtable and otherwise calls readString, which scans
 * the table from the start.
 */
package app.game;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import unnamed.BundleManager;

public final class LocalizedStrings {
  private static String langRoot = "/"; 
  private static String langFile = ""; 
  private Hashtable cache;

  public LocalizedStrings() { 
    this.cache = new Hashtable(); 
  } 

  /**
   * For "de" the root becomes /lang/de/ and the table /lang/de/text.csr.
   */
  public static void setLanguage(String language) { 
    langRoot = new StringBuffer().append("/lang/").append(language).append("/").toString(); 
    langFile = new StringBuffer().append(langRoot).append("text.csr").toString(); 
} 

  private String readString(String key) {
    InputStream stream = null; 

      try { 
         stream = this.getClass().getResourceAsStream(BundleManager.rewriteResource1(langFile)); 
          if(stream==null){
              System.out.println(langFile + " not found!");
          }
         DataInputStream dis = new DataInputStream(stream); 
         // The table starts with an entry count, then that many name/value UTF pairs; a count of 0
         // or less yields null.
         int count = dis.readInt(); 

         // entries are stored as key/value pairs of UTF strings
         while(count > 0) { 
            String name = dis.readUTF(); 
            String value = dis.readUTF(); 
            if(name.equals(key)) { 
               return value.trim(); 
            } 

            --count; 
         } 
      } catch (Throwable ex) { 
         System.out.println(new StringBuffer().append("ERROR executing getString: ").append(ex.toString()).toString()); 
      } finally { 
         if(stream != null) {
            try { 
               stream.close(); 
            } catch (Throwable ignored) { 
            } 
         }

      } 

      System.out.println(new StringBuffer().append("WARNING getString(").append(key).append(") returns null!").toString()); 
      return null; 
  } 

 public final String getString(String key) { 
      if(this.cache.containsKey(key)) { 
         return (String)this.cache.get(key); 
      } else { 
         String value = this.readString(key); 
         // Misses are not cached, so an absent key rereads the whole table on each call.
         if(value != null) { 
            this.cache.put(key, value); 
         } 
         return value; 
      } 
  }
}
