package app.score;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import persistence.StreamSerializable;

/**
 * Locally stored scores. Within each game, entries run from highest to lowest score and carry
 * ranks 1, 2, 3 in that order.
 */
public final class ScoreTable implements StreamSerializable {

    public int userId;
    public String playerName;
    public int score;
    public int rank;
    
    private Vector entries;
    
    public ScoreTable() {
        this.entries = null;
        userId = 0;
        playerName = "me";
        score = 0;
        rank = 0;
        entries = new Vector();
    }
    
    /**
     * Entries come back in table order, highest score first. Returns null rather than an empty
     * Vector when the game has none.
     */
    public final Vector getEntriesForGame(int gameId) {
        Vector result = null;

        for (int i = 0, n = entries.size(); i < n; i++) {
            if (((ScoreEntry)entries.elementAt(i)).gameId == gameId) {
                if (result == null) {
                    result = new Vector();
                }
                result.addElement(entries.elementAt(i));
            }
        }
        
        return result;
    }
    
    /**
     * A new game's first entry is appended with rank 1. Otherwise the entry goes in front of the
     * first lower score of its game, and that game's ranks are renumbered.
     */
    public final void addEntry(ScoreEntry entry, boolean recalculate) {
        int n = entries.size();
        boolean empty = true;
        
        // Check if there are scores for this game.
        for (int i = 0; i < n; i++) {
            ScoreEntry current = (ScoreEntry)entries.elementAt(i);
            if (entry.gameId == current.gameId) {
                empty = false;
                break;
            }
        }
        
        // The game was not yet added, so just add the score
        // to the end of the table with the first rank.
        if (empty) {
            entry.rank = 1;
            entries.addElement(entry);
        } else {
            // Insert the score above lower-scoring results
            // for the same game.
            boolean inserted = false;
            for (int i = 0; i < n; i++) {
                ScoreEntry current = (ScoreEntry)entries.elementAt(i);
                // The comparison is strict, so a tie goes below existing equal scores. With 500
                // and 300 stored, a new 300 lands third.
                if (current.gameId == entry.gameId && current.score < entry.score) {
                    entries.insertElementAt(entry, i);
                    inserted = true;
                    break;
                }
            }
            
            // If the score is the lowest one for the game,
            // then just add it to the end.
            if (!inserted) {
                entries.addElement(entry);
            }

            int rank = 1;
            
            // Recalculate ranks for all scores
            // with same gameId.
            for (int i = 0; i < entries.size(); i++) {
                ScoreEntry current = (ScoreEntry)entries.elementAt(i);
                if (current.gameId == entry.gameId) {
                    current.rank = rank++;
                }
            }
        }
    }
    
    /**
     * Must read fields in exactly the order writeState writes them. Entry ranks are not stored;
     * they are rebuilt from the stored order.
     */
    public final void readState(DataInputStream is) throws IOException {
        int n;
        
        userId = is.readInt();
        playerName = is.readUTF();
        score = is.readInt();
        rank = is.readInt();
        entries.removeAllElements();
        
        n = is.readInt();
        for (int i = 0; i < n; i++) {
            ScoreEntry entry = new ScoreEntry();
            
            entry.gameId = is.readInt();
            entry.userName = is.readUTF();
            entry.score = is.readInt();
            // entries are kept in rank order: count the ones of the same game before it
            entry.rank = 1;
            // For example, the third stored entry of game 7 gets rank 3.
            for (int j = 0; j < entries.size(); j++) {
                if (((ScoreEntry)entries.elementAt(j)).gameId == entry.gameId) {
                    entry.rank++;
                }
            }
            
            entries.addElement(entry);
        }
    }
    
    /**
     * Entry ranks are left out; readState derives them from this order.
     */
    public final void writeState(DataOutputStream os) throws IOException {
        os.writeInt(userId);
        os.writeUTF(playerName);
        os.writeInt(score);
        os.writeInt(rank);
        
        int n = entries.size();
        os.writeInt(n);
        for (int i = 0; i < n; i++) {
            ScoreEntry entry = (ScoreEntry)entries.elementAt(i);
            
            os.writeInt(entry.gameId);
            os.writeUTF(entry.userName);
            os.writeInt(entry.score);
        }
    }

    /**
     * Same layout as writeState for an empty table: user 0, empty name, score 0, rank 0, and a
     * count of 0 entries.
     */
    public final void writeInitial(DataOutputStream os) throws IOException {
        os.writeInt(0);
        os.writeUTF("");
        os.writeInt(0);
        os.writeInt(0);
        os.writeInt(0);
    }
}
