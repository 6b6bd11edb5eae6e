/*
 * Checks ScoreTable's ranking per game and its write and read of state. filled() adds five entries
 * of games 22 and 23 in mixed order, and rows() turns one game's entries into a "name:score:rank"
 * string. The second test writes a filled table, reads it into a table that already holds an
 * entry, and compares the header fields and the ranked rows.
 */
package app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/** The local score table: ranking per game and persistence. */
public class ScoreTableTest {

    /**
     * Sets only the game, name and score; the other fields keep their defaults.
     */
    static ScoreEntry entry(int gameId, String name, int score) {
        ScoreEntry e = new ScoreEntry();
        e.gameId = gameId;
        e.userName = name;
        e.score = score;
        return e;
    }

    /** "name:score:rank" of each entry of the game, in table order. */
    static String rows(ScoreTable table, int gameId) {
        StringBuffer s = new StringBuffer();
        Vector v = table.getEntriesForGame(gameId);
        for (int i = 0; i < v.size(); i++) {
            ScoreEntry e = (ScoreEntry) v.elementAt(i);
            s.append(e.userName).append(':').append(e.score).append(':').append(e.rank).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Entries of both games are interleaved, so the ranking must keep each game's entries apart.
     */
    static ScoreTable filled() {
        ScoreTable t = new ScoreTable();
        t.addEntry(entry(23, "cy", 50), true);
        t.addEntry(entry(22, "ann", 100), true);
        t.addEntry(entry(23, "bob", 500), true);
        t.addEntry(entry(22, "dee", 300), true);
        t.addEntry(entry(22, "eve", 70), true);  // below a lower score of game 23
        return t;
    }

    @Test
    public void ranksByScoreWithinEachGameOnly() {
        ScoreTable t = filled();
        // Game 22 holds ann 100, dee 300 and eve 70, sorted as dee, ann, eve with ranks 1 to 3;
        // game 23 holds bob 500 and cy 50.
        assertEquals("dee:300:1 ann:100:2 eve:70:3", rows(t, 22));
        assertEquals("bob:500:1 cy:50:2", rows(t, 23));
        // A game with no entries gives null, not an empty Vector.
        assertNull(t.getEntriesForGame(24));
    }

    /** Ranks are not written; read back, the table must still show 1, 2, 3 (fails: all 0). */
    @Test
    public void tableReadsBackWithItsEntriesAndRanks() throws IOException {
        ScoreTable t = filled();
        // Every header field gets a value other than its default, so each one read back is seen.
        t.userId = 77;
        t.playerName = "dee";
        t.score = 300;
        t.rank = 4;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        t.writeState(new DataOutputStream(bytes));
        ScoreTable r = new ScoreTable();
        // The "old" entry is missing from the expected rows, so readState must replace what the
        // table held.
        r.addEntry(entry(22, "old", 1), true);
        r.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(77, r.userId);
        assertEquals("dee", r.playerName);
        assertEquals(300, r.score);
        assertEquals(4, r.rank);
        assertEquals("dee:300:1 ann:100:2 eve:70:3", rows(r, 22));
        assertEquals("bob:500:1 cy:50:2", rows(r, 23));
    }
}
