/*
 * Checks GameState's Klondike rules on small hand-built deals. empty clears every pile of a dealt
 * game, and column and stock place cards. press sets the cursor and calls pickUp, which picks
 * cards up at one spot and drops them at the next. Cards are numbered suit * 13 + rank, a negative
 * value is face down, and E marks an empty slot. Cursor index 0 is the stock, 1 the waste, 2 to 5
 * the foundations, and 6 onward the columns in order. Saving goes through writeState and readState
 * over byte arrays.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

import cards.IntArrays;

/** Klondike rules of GameState: drops, stock per level, undo, auto-move, score, save. */
public class GameStateTest {
    /**
     * cards and waste drop this value, and the helpers treat a pile slot holding it as empty.
     */
    static final int E = IntArrays.emptyValue;

    /** Card value of rank 1..13 in suit 0..3 (suits 0/2 one colour, 1/3 the other). */
    static int c(int suit, int rank) { return suit * 13 + rank; }

    /** A dealt game of that level with every pile emptied. */
    static GameState empty(int level) {
        GameState g = new GameState();
        g.newGame(level);
        for (int i = 0; i < 7; i++) IntArrays.fill(g.tableau[i]);
        IntArrays.fill(g.stock);
        IntArrays.fill(g.foundations);
        IntArrays.fill(g.hand);
        return g;
    }

    /**
     * The first card given lands in slot 0, the bottom of the column; later slots keep what empty
     * left there.
     */
    static void column(GameState g, int col, int... cards) {
        System.arraycopy(cards, 0, g.tableau[col], 0, cards.length);
    }

    /** Fills the end of the stock; face-up cards there are the waste, the first one its top. */
    static void stock(GameState g, int... cards) {
        // The stock has 24 slots and the cards go at its end, so three cards fill slots 21 to 23.
        System.arraycopy(cards, 0, g.stock, 24 - cards.length, cards.length);
    }

    static int[] cards(int[] pile) {
        int[] out = new int[IntArrays.count(pile)];
        // Keeps the array order and drops empty slots, so a column reads bottom to top.
        for (int i = 0, n = 0; i < pile.length; i++) if (pile[i] != E) out[n++] = pile[i];
        return out;
    }

    /** Face-up stock cards, waste top first. */
    static int[] waste(GameState g) {
        int n = 0;
        int[] out = new int[24];
        // Only positive values count, so face-down stock cards and empty slots are left out.
        for (int i = 0; i < 24; i++) if (g.stock[i] != E && g.stock[i] > 0) out[n++] = g.stock[i];
        int[] r = new int[n];
        System.arraycopy(out, 0, r, 0, n);
        return r;
    }

    /**
     * pickUp either picks up at the cursor or, with cards held, drops them there.
     */
    static void press(GameState g, int index, int depth) {
        g.cursorIndex = index;
        g.cursorDepth = depth;
        g.pickUp();
    }

    @Test
    public void runDropsOnOneRankHigherCardOfOtherColour() {
        GameState g = empty(0);
        column(g, 0, -c(3, 1), c(0, 8));
        column(g, 1, -c(3, 2), c(1, 7), c(0, 6));
        // Depth 0 on column 1 takes both face-up cards, the seven and the six. moveCursor with
        // direction 0 then moves the cursor from index 7 to 6.
        press(g, 7, 0);
        assertEquals(2, g.getHeldCount());
        g.moveCursor((short) 0);
        assertEquals(6, g.cursorIndex);
        g.pickUp();
        // The seven of suit 1 lands on the eight of suit 0, which is of the other colour and one
        // rank higher.
        assertArrayEquals(new int[] {-c(3, 1), c(0, 8), c(1, 7), c(0, 6)}, cards(g.tableau[0]));
        assertArrayEquals(new int[] {-c(3, 2)}, cards(g.tableau[1]));
        assertEquals(0, g.getHeldCount());
    }

    @Test
    public void illegalDropReturnsCardsToTheirSource() {
        // Column 0 is given first an eight of the seven's colour, then a nine of the other colour;
        // both drops fail.
        int[] tops = {c(3, 8) /* same colour */, c(0, 9) /* wrong rank */};
        for (int i = 0; i < tops.length; i++) {
            GameState g = empty(0);
            column(g, 0, tops[i]);
            column(g, 1, -c(3, 2), c(1, 7), c(0, 6));
            press(g, 7, 0);
            press(g, 6, 0);
            assertArrayEquals(new int[] {tops[i]}, cards(g.tableau[0]));
            assertArrayEquals(new int[] {-c(3, 2), c(1, 7), c(0, 6)}, cards(g.tableau[1]));
            assertEquals(0, g.getHeldCount());
        }
        // from the waste (with older waste cards below, and alone): back on its top
        int[][] stocks = {{-c(3, 3), c(2, 5), c(0, 4)}, {-c(3, 3), c(2, 5)}};
        for (int i = 0; i < stocks.length; i++) {
            GameState g = empty(0);
            stock(g, stocks[i]);
            int[] before = g.stock.clone();
            press(g, 1, 0);
            assertEquals(c(2, 5), g.hand[0]);
            press(g, 2, 0);               // a five on an empty foundation
            // The failed drop must leave the whole stock array as it was, so the five returns to
            // its own slot.
            assertArrayEquals(before, g.stock);
            assertEquals(E, g.foundations[0]);
        }
    }

    @Test
    public void onlyAKingStartsAnEmptyColumn() {
        GameState g = empty(0);
        column(g, 0, -c(0, 1), c(1, 12));
        column(g, 1, -c(0, 2), c(3, 13));
        // A queen is refused on the empty column 2, and the king is then accepted.
        press(g, 6, 0);
        press(g, 8, 0);
        assertArrayEquals(new int[] {-c(0, 1), c(1, 12)}, cards(g.tableau[0]));
        assertEquals(0, IntArrays.count(g.tableau[2]));
        press(g, 7, 0);
        press(g, 8, 0);
        assertArrayEquals(new int[] {c(3, 13)}, cards(g.tableau[2]));
        // The card left on top of column 1 stays face down after the king leaves, so a drop does
        // not turn it over.
        assertArrayEquals(new int[] {-c(0, 2)}, cards(g.tableau[1]));
    }

    @Test
    public void foundationBuildsUpFromTheAceInOneSuit() {
        GameState g = empty(0);
        // Foundation 1 holds the king of suit 0, value 13, and the ace of suit 1 is 14. It is one
        // higher in value yet refused, so the rule goes by suit and rank, not by number.
        g.foundations[1] = c(0, 13);
        column(g, 0, c(1, 2));
        column(g, 1, c(1, 1));
        column(g, 2, c(3, 2));
        press(g, 6, 0); press(g, 2, 0);   // two before the ace: back
        assertEquals(E, g.foundations[0]);
        press(g, 7, 0); press(g, 3, 0);   // ace on the king of the suit before: back
        assertEquals(c(0, 13), g.foundations[1]);
        press(g, 7, 0); press(g, 2, 0);   // ace
        assertEquals(c(1, 1), g.foundations[0]);
        press(g, 8, 0); press(g, 2, 0);   // two of another suit: back
        assertEquals(c(1, 1), g.foundations[0]);
        assertArrayEquals(new int[] {c(3, 2)}, cards(g.tableau[2]));
        press(g, 6, 0); press(g, 2, 0);   // two of the ace's suit
        assertEquals(c(1, 2), g.foundations[0]);
        assertEquals(0, IntArrays.count(g.tableau[0]));
    }

    @Test
    public void level0TurnsOneCardAndRecycles() {
        GameState g = empty(0);
        // Stock cards -1, -2 and -3 sit in slots 21 to 23. Each press turns the last face-down one
        // up, so the waste shows 3, then 2, then 1.
        stock(g, -1, -2, -3);
        press(g, 0, 0);
        assertArrayEquals(new int[] {3}, waste(g));
        press(g, 0, 0); press(g, 0, 0);
        assertArrayEquals(new int[] {1, 2, 3}, waste(g));
        // A press with no face-down card left turns the waste back into the stock, face down in
        // its first order.
        press(g, 0, 0);
        assertArrayEquals(new int[] {-1, -2, -3}, cards(g.stock));
        press(g, 0, 0);
        assertArrayEquals(new int[] {3}, waste(g));
    }

    @Test
    public void level1TurnsThreeCardsAndRecycles() {
        GameState g = empty(1);
        stock(g, -1, -2, -3, -4, -5);
        press(g, 0, 0);
        // Three cards turn per press, and the second press shows only the two left.
        assertArrayEquals(new int[] {3, 4, 5}, waste(g));
        press(g, 0, 0);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, waste(g));
        press(g, 0, 0);
        assertArrayEquals(new int[] {-1, -2, -3, -4, -5}, cards(g.stock));
    }

    @Test
    public void level2TurnsOneCardAndNeverRecycles() {
        GameState g = empty(2);
        stock(g, -1, -2);
        press(g, 0, 0); press(g, 0, 0);
        assertArrayEquals(new int[] {1, 2}, waste(g));
        // With nothing face down the press changes nothing, so level 2 gives one pass through the
        // stock.
        press(g, 0, 0);
        assertArrayEquals(new int[] {1, 2}, cards(g.stock));
    }

    @Test
    public void undoTakesBackTableauAndWasteMoves() {
        GameState g = empty(0);
        column(g, 0, -c(3, 1), c(0, 8));
        column(g, 1, -c(3, 2), c(1, 7), c(0, 6));
        int[][] before = {g.tableau[0].clone(), g.tableau[1].clone()};
        press(g, 7, 0);
        press(g, 6, 0);
        // One undo clears the pending move, so only the last move can be taken back.
        assertTrue(g.hasPendingMove());
        g.undo();
        assertArrayEquals(before[0], g.tableau[0]);
        assertArrayEquals(before[1], g.tableau[1]);
        assertFalse(g.hasPendingMove());

        stock(g, -c(3, 3), c(2, 1), c(0, 4));
        int[] stock = g.stock.clone();
        press(g, 1, 0);
        // The ace of suit 2 goes from the waste to the empty first foundation.
        press(g, 2, 0);
        assertEquals(c(2, 1), g.foundations[0]);
        g.undo();
        assertArrayEquals(stock, g.stock);
        assertEquals(E, g.foundations[0]);
    }

    @Test
    public void undoTakesBackStockTurnAndRecycle() {
        GameState g = empty(1);
        stock(g, -1, -2, -3, -4, -5, -6);
        // With six cards the first turn shows 4 to 6 and the second shows 1 to 3; undo returns to
        // the stock after the first turn.
        press(g, 0, 0);
        int[] afterFirst = g.stock.clone();
        press(g, 0, 0);
        g.undo();
        assertArrayEquals(afterFirst, g.stock);

        // a turn that shows fewer than three cards takes back only those
        g = empty(1);
        stock(g, -1, -2, -3, -4, -5);
        press(g, 0, 0);
        afterFirst = g.stock.clone();
        press(g, 0, 0);
        g.undo();
        assertArrayEquals(afterFirst, g.stock);
        press(g, 0, 0); press(g, 0, 0);   // turn the waste over, then take that back
        g.undo();
        // Undoing the recycle leaves all five cards face up, as they were before it.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, waste(g));

        g = empty(0);
        // All three stock cards are face up, so the press recycles at once.
        stock(g, 1, 2, 3);
        press(g, 0, 0);                   // recycle
        g.undo();
        assertArrayEquals(new int[] {1, 2, 3}, cards(g.stock));
    }

    @Test
    public void autoMovePutsHeldCardOnItsFoundation() {
        GameState g = empty(0);
        // Foundations 0 and 1 hold the aces of suits 0 and 1, so the held two of suit 1 must go to
        // foundation 1.
        g.foundations[0] = c(0, 1);
        g.foundations[1] = c(1, 1);
        column(g, 0, -c(3, 5), c(1, 2));
        press(g, 6, 0);
        g.autoMove();
        assertEquals(c(1, 2), g.foundations[1]);
        assertEquals(c(0, 1), g.foundations[0]);
        assertArrayEquals(new int[] {-c(3, 5)}, cards(g.tableau[0]));
        assertEquals(0, g.getHeldCount());
        // The cursor stays on the column the card came from.
        assertEquals(6, g.cursorIndex);
    }

    /** Turning a card over cannot be undone, nor can the move before it any more. */
    @Test
    public void pickingTopHiddenCardTurnsItOver() {
        GameState g = empty(0);
        column(g, 0, -c(0, 4), -c(2, 9), c(1, 8));
        column(g, 1, c(0, 9));
        // The first two presses drop the eight on the nine of the other colour. The third press on
        // column 0, whose top is now the face-down nine, turns it up without picking it.
        press(g, 6, 0);
        press(g, 7, 0);
        press(g, 6, 0);
        assertArrayEquals(new int[] {-c(0, 4), c(2, 9)}, cards(g.tableau[0]));
        assertEquals(0, g.getHeldCount());
        g.undo();
        assertArrayEquals(new int[] {-c(0, 4), c(2, 9)}, cards(g.tableau[0]));
        assertArrayEquals(new int[] {c(0, 9), c(1, 8)}, cards(g.tableau[1]));
    }

    @Test
    public void scoreCountsFoundationCardsTurnedCardsAndTime() throws IOException {
        GameState g = empty(0);
        // A king of suit 0 means 13 cards on that foundation and a three of suit 1 adds another 3,
        // 16 in all at 10 points each.
        g.foundations[0] = c(0, 13);
        g.foundations[1] = c(1, 3);
        // Places 18 face-down cards, three fewer than the 21 of a Klondike deal. Those three count
        // as turned at 5 points each, giving 175.
        for (int i = 0; i < 18; i++) g.tableau[i % 7][i / 7] = -(i + 20);
        assertEquals(16 * 10 + 3 * 5, g.getScore());
        // 35 seconds of play cost 6 points, and a very long game does not score below 0.
        g = withElapsed(g, 35000);
        assertEquals(175 - 3 * 2, g.getScore());
        assertEquals(0, withElapsed(g, 10000000).getScore());
    }

    @Test
    public void completeOnlyWithFourKingsOnTheFoundations() {
        GameState g = empty(0);
        // 13, 26, 39 and 52 are the kings of suits 0 to 3; 51 is the queen of suit 3.
        g.foundations = new int[] {13, 26, 39, 52};
        assertTrue(g.isComplete());
        g.foundations[3] = 51;
        assertFalse(g.isComplete());
        g.foundations[3] = E;
        assertFalse(g.isComplete());
    }

    @Test
    public void savedGameReadsBackEqual() throws IOException {
        GameState g = new GameState();
        g.newGame(2);
        // At level 2 the first press turns a stock card, so the saved state also carries a pending
        // move. Undo on both games must then give the same stock.
        press(g, 0, 0);                   // a stock turn, pending for undo
        g.cursorIndex = 9;
        g.cursorDepth = 1;
        GameState r = copy(g);
        assertEquals(2, r.getLevel());
        assertEquals(9, r.cursorIndex);
        assertEquals(1, r.cursorDepth);
        assertArrayEquals(g.stock, r.stock);
        assertArrayEquals(g.foundations, r.foundations);
        assertArrayEquals(g.tableau, r.tableau);
        assertArrayEquals(g.hand, r.hand);
        g.undo();
        r.undo();
        assertArrayEquals(g.stock, r.stock);
    }

    static byte[] save(GameState g) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeState writes into a byte array through a DataOutputStream, and load reads the bytes
        // back into a fresh GameState.
        g.writeState(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    static GameState load(byte[] data) throws IOException {
        GameState r = new GameState();
        r.readState(new DataInputStream(new ByteArrayInputStream(data)));
        return r;
    }

    static GameState copy(GameState g) throws IOException { return load(save(g)); }

    /** The same game with that much play time (the second int of the saved state). */
    static GameState withElapsed(GameState g, int millis) throws IOException {
        byte[] data = save(g);
        // Writes millis big-endian into bytes 4 to 7, the way DataOutputStream stores an int, so
        // 35000 becomes 0x00, 0x00, 0x88, 0xB8.
        for (int i = 0; i < 4; i++) data[4 + i] = (byte) (millis >>> (24 - 8 * i));
        return load(data);
    }
}
