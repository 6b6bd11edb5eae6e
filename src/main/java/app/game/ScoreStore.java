/*
 * Saves and restores game progress in MIDP record stores, with one store per kind of data: "pics"
 * holds the four ints of Assets.picsData, and "maxScore" holds the ScoreBoard entries, totals and
 * ranking plus the best values in GameData. Each store has three public steps: a check for whether
 * any record exists, a save that deletes the store and writes one fresh record, and a load that
 * reads the first enumerated record back in the same field order. During a call, the open store
 * lives in a shared static field, and the field is closed afterwards, so calls must not overlap.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import app.screen.GameData;
import unnamed.BundleManager;

public final class ScoreStore {

   /**
    * Holds the "pics" store while a method has it open; hasPics resets it to null afterwards.
    */
   private static RecordStore picsStore;


   /**
    * Deletes the whole store so the next save starts from an empty store. Any exception is
    * ignored, for example when no store exists yet on a first save.
    */
   private static void deletePicsStore(){
       String storename = "pics";
       // delete
        try {
            RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore1(storename));
        } catch (Exception ex) {
        }

   }

   /**
    * Returns true only when the store opens and contains at least one record. Any exception during
    * the open or the count gives false.
    */
   public static boolean hasPics(){

       boolean ok = false;

       // open memory store
        try {
             picsStore = BundleManager.rewriteOpenRecordStore1("pics", false);
             RecordEnumeration records = picsStore.enumerateRecords(null, null, false);
              ok = records.numRecords()>0;
                picsStore.closeRecordStore();
                picsStore = null;
                System.gc();
        } catch (Exception ex) {
             ok = false;
        }

        // Reached after an exception that left the store open; closing it here and clearing the
        // reference stops a handle from being held between calls.
        if (picsStore != null){
         try {
                picsStore.closeRecordStore();
            } catch (Exception ex1) {
            }
        }
        picsStore = null;
        System.gc();

       return ok;
   }


    /**
     * Deleting first means the new record is the only one written since the delete, so loadPics,
     * which takes the first enumerated record, gets it.
     */
    public static void savePics() {

        deletePicsStore();

        try {
            // open memory store
            picsStore = BundleManager.rewriteOpenRecordStore1("pics", true);

            // pack data
            // create array of bytes
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

                // Four ints of 4 bytes each give a 16-byte record; loadPics must read them in this
                // same order.
                dos.writeInt(Assets.picsData[0]);
                dos.writeInt(Assets.picsData[1]);
                dos.writeInt(Assets.picsData[2]);
                dos.writeInt(Assets.picsData[3]);

           picsStore.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
           picsStore.closeRecordStore();

        } catch (Exception ex) {
            // A failed write removes the store, so hasPics reports false rather than a
            // half-written store.
            deletePicsStore();
        } finally {
                if (picsStore != null){
                try {
                    picsStore.closeRecordStore();
                } catch (Exception ex1) {
                }
                }
        }

    }

    /**
     * Copies the stored ints back into Assets.picsData and returns 0 after success or a caught
     * exception. A failure is only printed, so the caller cannot tell whether loading worked.
     */
    public static int loadPics() {

        // open memory store
        try {
            picsStore = BundleManager.rewriteOpenRecordStore1("pics", false);
            
             RecordEnumeration re = picsStore.enumerateRecords(null, null, false);
             // On an empty enumeration this throws, and the catch below handles it;
             // Assets.picsData is then left unchanged.
             int id = re.nextRecordId();
             byte[] ba = picsStore.getRecord(id);

            // restore data
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(ba));

                    // If the record is shorter than 16 bytes, a read throws part way, and the
                    // elements already assigned keep their new values.
                    Assets.picsData[0] = dis.readInt();
                    Assets.picsData[1] = dis.readInt();
                    Assets.picsData[2] = dis.readInt();
                    Assets.picsData[3] = dis.readInt();
           
                picsStore.closeRecordStore();

        } catch (Exception ex) {
            System.out.println("Exception: "+ex.toString());
        }


                // Closes the store when an exception skipped the close inside the try.
                if (picsStore != null){
          try {
                picsStore.closeRecordStore();
            } catch (Exception ex1) {
            }
        }

        return 0;
    }


   /**
    * Holds the "maxScore" store while a method has it open, in the same way picsStore holds
    * "pics".
    */
   private static RecordStore maxScoreStore;

       private static void deleteMaxScoreStore(){
       String storename = "maxScore";
       // delete
        try {
            RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore1(storename));
        } catch (Exception ex) {
        }

   }

           /**
            * Works like hasPics: true only if the store opens and has at least one record.
            */
           public static boolean hasMaxScore(){

        boolean ok = false;

             String maxScoreStr = "maxScore";
       // open max score store
        try {

            maxScoreStore = BundleManager.rewriteOpenRecordStore1(maxScoreStr, false);

              RecordEnumeration records = maxScoreStore.enumerateRecords(null, null, false);
              ok = (records.numRecords()>0);

                    maxScoreStore.closeRecordStore();
                    maxScoreStore = null;
                    System.gc();

        } catch (Exception ex) {

                ok = false;

        }

                    if (maxScoreStore != null){
                    try {
                    maxScoreStore.closeRecordStore();
                    } catch (Exception ex1) {
                    }
                    }
                    maxScoreStore = null;
                    System.gc();

           return ok;
   }

    /**
     * Writes one record of 287 bytes. Each entry is 10 ints and 3 one-byte booleans, 43 bytes, so
     * five entries take 215; five counters add 20, the ranking adds 40 and the three best values
     * add 12.
     */
    public static void saveMaxScore(GameData g){
        String maxScoreStr = "maxScore";

        deleteMaxScoreStore();

        try {
            // open memory store
            maxScoreStore = BundleManager.rewriteOpenRecordStore1(maxScoreStr, true);

            // pack data
            // create array of bytes
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);


                // Expects entries to have at least five elements, none of them null, and each with
                // at least two marks; otherwise the exception deletes the store.
                for (int i = 0; i< 5; i++){
                    dos.writeInt(ScoreBoard.entries[i].score);
                    dos.writeInt(ScoreBoard.entries[i].bonus);
                    dos.writeInt(ScoreBoard.entries[i].time);
                    dos.writeInt(ScoreBoard.entries[i].level);
                    dos.writeInt(ScoreBoard.entries[i].stars);
                    dos.writeInt(ScoreBoard.entries[i].attempts);
                    dos.writeBoolean(ScoreBoard.entries[i].unlocked);
                    dos.writeBoolean(ScoreBoard.entries[i].completed);
                    dos.writeBoolean(ScoreBoard.entries[i].perfect);
                    dos.writeInt(ScoreBoard.entries[i].marks[0].first);
                    dos.writeInt(ScoreBoard.entries[i].marks[0].second);
                    dos.writeInt(ScoreBoard.entries[i].marks[1].first);
                    dos.writeInt(ScoreBoard.entries[i].marks[1].second);
                }

                    dos.writeInt(ScoreBoard.total);
                    dos.writeInt(ScoreBoard.current);
                    dos.writeInt(ScoreBoard.highest);
                    dos.writeInt(ScoreBoard.played);
                    dos.writeInt(ScoreBoard.won);

                // Each ranking slot is stored as two ints, so the five slots take 40 bytes.
                for (int i = 0; i< 5; i++){
                    dos.writeInt(ScoreBoard.ranking[i].first);
                    dos.writeInt(ScoreBoard.ranking[i].second);
                }

                    dos.writeInt(GameData.bestScore);
                    dos.writeInt(GameData.bestLevel);
                    dos.writeInt(GameData.bestTime);
          

            // add record to store
            maxScoreStore.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
            maxScoreStore.closeRecordStore();

        } catch (Exception ex) {
            // As in savePics, a failed write leaves no store, so hasMaxScore returns false.
            deleteMaxScoreStore();
        } finally {
                if (maxScoreStore != null){
                try {
                maxScoreStore.closeRecordStore();
                } catch (Exception ex1) {
                }
                }
        }
   }



      /**
       * Restores everything that saveMaxScore wrote and returns 0 after success or a caught
       * exception. The same failure rules apply as in loadPics.
       */
      public static int loadMaxScore(GameData g) {

        // open max score store
        try {

            String maxScoreStr = "maxScore";

            maxScoreStore = BundleManager.rewriteOpenRecordStore1(maxScoreStr, false);

             RecordEnumeration re = maxScoreStore.enumerateRecords(null, null, false);
             int id = re.nextRecordId();
             byte[] ba = maxScoreStore.getRecord(id);

            // restore records
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(ba));

                // The read order must mirror saveMaxScore exactly; changing a field in only one of
                // them shifts every later value, and booleans read from int bytes still succeed
                // silently.
                for (int n = 0; n< 5; n++){
                    ScoreBoard.entries[n].score = dis.readInt();
                    ScoreBoard.entries[n].bonus  = dis.readInt();
                    ScoreBoard.entries[n].time = dis.readInt();
                    ScoreBoard.entries[n].level = dis.readInt();
                    ScoreBoard.entries[n].stars = dis.readInt();
                    ScoreBoard.entries[n].attempts = dis.readInt();
                    ScoreBoard.entries[n].unlocked = dis.readBoolean();
                    ScoreBoard.entries[n].completed = dis.readBoolean();
                    ScoreBoard.entries[n].perfect = dis.readBoolean();
                    ScoreBoard.entries[n].marks[0].first = dis.readInt();
                    ScoreBoard.entries[n].marks[0].second = dis.readInt();
                    ScoreBoard.entries[n].marks[1].first = dis.readInt();
                    ScoreBoard.entries[n].marks[1].second = dis.readInt();
                }

                    ScoreBoard.total = dis.readInt();
                    ScoreBoard.current = dis.readInt();
                    ScoreBoard.highest = dis.readInt();
                    ScoreBoard.played = dis.readInt();
                    ScoreBoard.won = dis.readInt();

                for (int m = 0; m< 5; m++){
                    ScoreBoard.ranking[m].first = dis.readInt();
                    ScoreBoard.ranking[m].second = dis.readInt();
                }

                    GameData.bestScore = dis.readInt();
                    GameData.bestLevel = dis.readInt();
                    GameData.bestTime = dis.readInt();

                    // Lives are reset to 3 only when the whole record was read; after an exception
                    // earlier in the try, lives keep their current value.
                    GameData.lives = 3;

                maxScoreStore.closeRecordStore();

        } catch (Exception ex) {
            System.out.println("Exception: "+ex.toString());
        }

                // Closes the store if an exception skipped the close inside the try.
                if (maxScoreStore != null){
          try {
                maxScoreStore.closeRecordStore();
            } catch (Exception ex1) {
            }
        }

        return 0;
    }


}
