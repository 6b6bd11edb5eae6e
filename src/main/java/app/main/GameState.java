/*
 * Holds and plays a Klondike-style solitaire deal. Cards are ints 1–52 in suit blocks of 13 by
 * (value−1)/13, positive when face up and negative when face down, with IntArrays.emptyValue
 * marking empty slots. A cursor (cursorIndex, cursorDepth) selects a pile and moveCursor steers
 * it; pickUp either lifts cards into hand or, when cards are held, hands off to dropSelection,
 * which places them or returns them to pendingSource. Each successful drop or stock turn records
 * pendingAction and a copy of the hand, so undo can reverse that one move. The whole state is
 * written and read as a fixed sequence of ints.
 */
package app.main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import cards.DeckRandom;
import cards.IntArrays;
import persistence.StreamSerializable;

/**
 * Complete game state: card positions, pending actions, undo buffer, input state.
 */
public final class GameState implements StreamSerializable {
	// Instance Fields
	private int level;
	private int elapsedMillis;
	private long lastTickMillis;
	
	/**
	 * Static, so each newGame shuffles the order left by the previous game rather than a fresh
	 * 1–52 sequence.
	 */
	private static int[] deckValues = {
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
			14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
			27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
			41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52
	};
	
	public int[] stock = new int[24];
	public int[] foundations = new int[4];
	public int[][] tableau = new int[7][19];
	public int[] hand = new int[19];
	/**
	 * 0 is the stock turn, 1 the face-up stock cards, 2–5 the foundations, and 6 upward the
	 * tableau columns (index − 6).
	 */
	public int cursorIndex;
	/**
	 * Offset from the first face-up card of the current column: 0 selects the whole face-up run,
	 * and the face-up count minus one selects only the last card.
	 */
	public int cursorDepth;
	/**
	 * Cursor index the held cards were lifted from; they go back there when a drop is refused.
	 */
	private int pendingSource;
	/**
	 * Last undoable move in cursor-index terms: 0 for a stock turn, otherwise the pile the moved
	 * cards came from; emptyValue when nothing can be undone.
	 */
	private int pendingAction;
	private int[] handBackup = new int[19];
	/**
	 * In level-1 play, the stock index of the first card the last turn flipped, or -1 when the
	 * turn put every card face down; prevUndoSlot keeps the value from the turn before.
	 */
	private int undoSlot;
	private int prevUndoSlot;
	
	public final void newGame(int level) {
		this.level = level;
		for (int i = 0; i < 200; i++) {
			IntArrays.swap(deckValues, DeckRandom.nextCard(52), DeckRandom.nextCard(52));
		}
		for (int i = 0; i < tableau.length; i++) {
			IntArrays.fill(tableau[i]);
		}
		IntArrays.fill(stock);
		IntArrays.fill(foundations);
		IntArrays.fill(hand);
		int nextCard = 0;
		for (int row = 0; row < 7; row++) {
			for (int col = 0; col <= row; col++) {
				// Row r gets r+1 cards with only the last (col == row) face up, so 28 cards are
				// dealt and 21 of them start face down.
				tableau[row][col] = deckValues[nextCard++] * (row == col ? 1 : -1);
			}
		}
		for (int i = 0; i < 24; i++) {
			// The remaining 24 cards (deck positions 28–51) fill the stock face down.
			stock[i] = -deckValues[nextCard++];
		}
		cursorIndex = 0;
		cursorDepth = 0;
		pendingSource = pendingAction = IntArrays.emptyValue;
		undoSlot = 0;
		elapsedMillis = 0;
	}
	
	public final int getLevel() {
		return level;
	}
	
	public final int getScore() {
		// Each foundation adds 10 × the rank of its top card (a value divisible by 13 counts as
		// 13). Each tableau card turned up from the 21 dealt face down adds 5, and each full 10
		// seconds costs 2, with a floor of 0. Example: an ace on one pile, 3 cards uncovered and
		// 45 s played gives 10 + 15 − 8 = 17.
		int score = 0;
		for (int i = 0; i < 4; i++) {
			if (foundations[i] != IntArrays.emptyValue) {
				score += (foundations[i] % 13 == 0 ? 13 : foundations[i] % 13) * 10;
			}
		}
		int hiddenCount = 0;
		for (int row = 0; row < tableau.length; row++) {
			for (int col = 0; col < 19; col++) {
				if (tableau[row][col] != IntArrays.emptyValue && tableau[row][col] < 0) {
					hiddenCount++;
				}
			}
		}
		score = score + (21 - hiddenCount) * 5;
		score -= ((elapsedMillis / 1000) / 10) << 1;
		if (score < 0) {
			score = 0;
		}
		return score;
	}
	
	public final int getElapsedSeconds() {
		return elapsedMillis / 1000;
	}
	
	public final void updateTimer() {
		long now = System.currentTimeMillis();
		// Only gaps under a second are counted, so longer gaps are dropped. Ticks at 5000 and 5400
		// add 400 ms; a next tick at 7000 adds nothing but restarts from there.
		if (now - lastTickMillis < 1000) {
			elapsedMillis += now - lastTickMillis;
		}
		lastTickMillis = now;
	}
	
	private int findFoundation() {
		// With exactly one held card, an ace (value−1 divisible by 13) goes to the first empty
		// pile and any other card to the pile whose top shares its suit block. Otherwise, or when
		// nothing matches, the result is index 2.
		if (IntArrays.count(hand) == 1) {
			int rank = hand[0] - 1;
			if (rank % 13 == 0) {
				for (int i = 0; i < 4; i++) {
					if (foundations[i] == IntArrays.emptyValue) {
						return i + 2;
					}
				}
			} else {
				for (int i = 0; i < 4; i++) {
					if (rank / 13 == (foundations[i] - 1) / 13) {
						return i + 2;
					}
				}
			}
		}
		return 2;
	}
	
	private void updateCursorDepth(boolean reset) {
		if (reset) {
			cursorDepth = 0;
		} else {
			// moveCursor passes reset when the hand is empty. Without reset, depth becomes the
			// face-up count − 1, the column's last face-up card, or 0 for a column with none.
			int facing = -1;
			for (int i = 0; i < 19; i++) {
				if (tableau[cursorIndex - 6][i] > 0) {
					facing++;
				}
			}
			cursorDepth = facing < 0 ? 0 : facing;
		}
	}
	
	public final void moveCursor(short direction) {
		// 0 decrements and 1 increments the index, wrapping within the top row (0–5) or the
		// tableau (6–12); 2 and 3 both enter the tableau at column 6 from the top row.
		switch (direction) {
		case 0:
			if (cursorIndex < 6) {
				cursorIndex--;
				if (cursorIndex < 0) {
					cursorIndex = 5;
				}
			} else {
				cursorIndex--;
				if (cursorIndex < 6) {
					cursorIndex = 12;
				}
				updateCursorDepth(hand[0] == IntArrays.emptyValue);
			}
			break;
		case 1:
			if (cursorIndex < 6) {
				cursorIndex++;
				if (cursorIndex > 5) {
					cursorIndex = 0;
				}
			} else {
				cursorIndex++;
				if (cursorIndex > 12) {
					cursorIndex = 6;
				}
				updateCursorDepth(hand[0] == IntArrays.emptyValue);
			}
			break;
		case 2:
			if (cursorIndex < 6) {
				cursorIndex = 6;
				updateCursorDepth(hand[0] == IntArrays.emptyValue);
			} else if (hand[0] != IntArrays.emptyValue) {
				// While holding cards, this direction jumps straight to a matching foundation
				// instead of stepping through the run.
				cursorIndex = findFoundation();
			} else {
				// Stepping past depth 0 leaves the column for the stock (index 0).
				cursorDepth--;
				if (cursorDepth < 0) {
					cursorIndex = 0;
				}
			}
			break;
		case 3:
			if (cursorIndex < 6) {
				cursorIndex = 6;
				updateCursorDepth(hand[0] == IntArrays.emptyValue);
			} else {
				int facing = -1;
				for (int i = 0; i < 19; i++) {
					if (tableau[cursorIndex - 6][i] > 0) {
						facing++;
					}
				}
				if (facing < 0) {
					facing = 0;
				}
				cursorDepth++;
				// Past the last face-up card the cursor leaves the column: to the stock when
				// empty-handed, to a matching foundation when holding cards.
				if (cursorDepth > facing) {
					if (hand[0] == IntArrays.emptyValue) {
						cursorIndex = 0;
					} else {
						cursorIndex = findFoundation();
					}
				}
			}
			break;
		}
	}
	
	public final void setCursor(int index, int depth) {
		this.cursorIndex = index;
		this.cursorDepth = depth;
	}
	
	public final boolean hasHiddenStock() {
		for (int i = 0; i < 24; i++) {
			if (stock[i] != IntArrays.emptyValue && stock[i] < 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Flips the last hidden stock card (backward scan); if none is hidden and
	 * requested, turns all stock cards face down again.
	 * Returns index of flipped card, or -1.
	 */
	private int flipStock(boolean resetAll) {
		if (hasHiddenStock()) {
			// Because flips scan from the end, turned cards gather at the high end and the most
			// recent turn is the lowest-index face-up card; recycleStock and pickUp at index 1
			// work on that card.
			for (int i = 23; i >= 0; i--) {
				if (stock[i] != IntArrays.emptyValue && stock[i] < 0) {
					stock[i] = -stock[i];
					return i;
				}
			}
		} else if (resetAll) {
			for (int i = 0; i < 24; i++) {
				if (stock[i] != IntArrays.emptyValue) {
					stock[i] = -Math.abs(stock[i]);
				}
			}
		}
		return -1;
	}
	
	/**
	 * Turns the first face-up stock card face down again; if none is face up,
	 * turns all stock cards face up.
	 * Returns true if a face-up card was found.
	 */
	private boolean recycleStock() {
		boolean found = false;
		for (int i = 0; i < 24; i++) {
			if (stock[i] != IntArrays.emptyValue && stock[i] > 0) {
				found = true;
				break;
			}
		}
		if (found) {
			for (int i = 0; i < 24; i++) {
				if (stock[i] != IntArrays.emptyValue && stock[i] > 0) {
					stock[i] = -stock[i];
					break;
				}
			}
			return true;
		} else {
			for (int i = 0; i < 24; i++) {
				if (stock[i] != IntArrays.emptyValue) {
					stock[i] = Math.abs(stock[i]);
				}
			}
			return false;
		}
	}
	
	private static boolean canStack(int bottom, int topCard) {
		// An empty foundation accepts only an ace (value % 13 == 1). Otherwise the card must be
		// exactly one value higher within the same suit block, so 2 goes on 1 but 14 does not go
		// on 13.
		if (bottom == IntArrays.emptyValue) {
			if (topCard % 13 == 1) {
				return true;
			} else {
				return false;
			}
		}
		bottom--;
		topCard--;
		return (bottom == topCard - 1
				&& bottom / 13 == topCard / 13);
	}
	
	private void placeInStock() {
		// Puts the card into the empty slot just before the first face-up stock card, which is the
		// slot pickUp emptied when it took the first face-up card.
		for (int i = 1; i < 24; i++) {
			if (stock[i] != IntArrays.emptyValue && stock[i] > 0
					&& stock[i-1] == IntArrays.emptyValue) {
				stock[i-1] = hand[0];
				IntArrays.fill(hand);
				break;
			}
		}
		if (stock[23] == IntArrays.emptyValue) {
			stock[23] = hand[0];
		}
	}
	
	private void placeOnTableau(int column) {
		// Appends the held face-up cards in order, so a lifted run keeps its sequence.
		for (int i = 0; i < 19; i++) {
			if (hand[i] != IntArrays.emptyValue && hand[i] > 0) {
				IntArrays.addValue(tableau[column], hand[i]);
			}
		}
	}
	
	private void placeOnFoundation(int pile) {
		foundations[pile] = hand[0];
	}
	
	/** Drop held cards: validate or return to source. */
	private void dropSelection() {
		boolean canPlace = false;
		// Dropping back on the source always succeeds and simply restores the cards.
		if (cursorIndex == pendingSource) {
			canPlace = true;
		} else if (cursorIndex >= 2 && cursorIndex <= 5
				&& IntArrays.count(hand) == 1) {
			canPlace = canStack(foundations[cursorIndex - 2], hand[0]);
		} else if (cursorIndex >= 6 && cursorIndex <= 13) {
			int top = IntArrays.last(tableau[cursorIndex - 6]);
			int card = hand[0];
			if (top == IntArrays.emptyValue) {
				// only a king may start an empty column
				canPlace = card % 13 == 0;
			} else {
				// Example: top value 8 (rank index 7, block 0) accepts value 20 (rank index 6,
				// block 1), since 7 == 6 + 1 and the block parities 0 and 1 differ.
				top--;
				card--;
				// one rank lower, with the other suit parity
				canPlace = top % 13 == card % 13 + 1 && top / 13 % 2 != card / 13 % 2;
			}
		}
		// A refused drop returns the cards to pendingSource and records no undo.
		if (!canPlace) {
			if (pendingSource == 1) {
				placeInStock();
			} else if (pendingSource >= 2 && pendingSource <= 5) {
				placeOnFoundation(pendingSource - 2);
			} else {
				placeOnTableau(pendingSource - 6);
			}
		} else {
			// Records the source and copies the hand, so undo can pull the cards back out of their
			// new place.
			backupHand(pendingSource);
			if (cursorIndex == 1) {
				placeInStock();
			} else if (cursorIndex >= 2 && cursorIndex <= 5) {
				placeOnFoundation(cursorIndex - 2);
			} else {
				placeOnTableau(cursorIndex - 6);
				updateCursorDepth(true);
			}
		}
		IntArrays.fill(hand);
	}
	
	public final void pickUp() {
		if (IntArrays.count(hand) == 0) {
			if (cursorIndex == 0) {
				// Level 1 turns up to three cards, and level 0 turns one and resets a spent stock.
				// Other levels turn one and, once the stock is spent, return here without
				// recording an undo.
				if (level == 1) {
					prevUndoSlot = undoSlot;
					undoSlot = flipStock(true);
					if (undoSlot != -1) {
						flipStock(false);
						flipStock(false);
					}
				} else if (flipStock(level == 0) == -1 && level != 0) {
					return;
				}
				// A stock turn is recorded as action 0, which copies no cards.
				backupHand(0);
			} else if (cursorIndex == 1) {
				for (int i = 0; i < 24; i++) {
					if (stock[i] != IntArrays.emptyValue && stock[i] > 0) {
						// Takes the first face-up stock card, the one most recently turned.
						hand[0] = stock[i];
						stock[i] = IntArrays.emptyValue;
						break;
					}
				}
			} else if (cursorIndex >= 2 && cursorIndex <= 5) {
				int foundation = cursorIndex - 2;
				if (foundations[foundation] != IntArrays.emptyValue) {
					hand[0] = foundations[foundation];
					// Taking an ace empties the pile; otherwise the pile shows the value one
					// lower.
					foundations[foundation] = (foundations[foundation] - 1) % 13 == 0
							? IntArrays.emptyValue : foundations[foundation] - 1;
				}
			} else {
				int position = cursorIndex - 6;
				int depth = cursorDepth;
				int handPos = 0;
				int tip = IntArrays.last(tableau[position]);
				if (tip != IntArrays.emptyValue) {
					if (tip > 0) {
						int startCard = 0;
						for (int i = 0; i < 19; i++) {
							if (tableau[position][i] != IntArrays.emptyValue
									&& tableau[position][i] < 0) {
								startCard++;
							}
						}
						// Lifting starts at the first face-up card plus cursorDepth: with 2 hidden
						// cards and depth 1, slots 3 to the end are taken.
						startCard += depth;
						for (int i = startCard; i < 19; i++) {
							if (tableau[position][i] != IntArrays.emptyValue
									&& tableau[position][i] > 0) {
								hand[handPos++] = tableau[position][i];
								tableau[position][i] = IntArrays.emptyValue;
							}
						}
					} else {
						// A face-down tip is turned up instead of lifted, and the pending move is
						// cleared, so undo cannot reach past the flip.
						tableau[position][IntArrays.lastIndex(tableau[position])] =
							-tableau[position][IntArrays.lastIndex(tableau[position])];
						pendingAction = IntArrays.emptyValue;
					}
				}
			}
			// Only a pickup that actually took cards sets the source; an empty pile leaves the
			// hand empty.
			if (IntArrays.count(hand) > 0) {
				pendingSource = cursorIndex;
			}
		} else {
			dropSelection();
		}
	}
	
	private void backupHand(int action) {
		pendingAction = action;
		if (action >= 1) {
			pendingAction = action;
			for (int i = 0; i < 19; i++) {
				handBackup[i] = hand[i];
			}
		}
	}
	
	private void removeFromSource(int[] cards) {
		// Removes each backed-up card from the first column that holds it, stopping at the first
		// empty entry. A foundation whose top equals the first card is then stepped down one
		// value.
		for (int c = 0; c < 19 && cards[c] != IntArrays.emptyValue; c++) {
			for (int row = 0; row < 7; row++) {
				if (IntArrays.removeValue(tableau[row], cards[c]) > 0) {
					break;
				}
			}
		}
		if (cards[0] != IntArrays.emptyValue) {
			for (int i = 0; i < 4; i++) {
				if (foundations[i] == cards[0]) {
					foundations[i] = (foundations[i] - 1) % 13 == 0
							? IntArrays.emptyValue : foundations[i] - 1;
					break;
				}
			}
		}
	}
	
	public final boolean hasPendingMove() {
		return (pendingAction != IntArrays.emptyValue);
	}
	
	/** Undoes the last recorded move, returning the cards to where they came from. */
	public final void undo() {
		if (pendingAction == IntArrays.emptyValue) return;
		if (pendingAction == 0) {
			if (level == 1) {
				// the turn showed the face-up cards at or below its first card (undoSlot); -1: it put the waste back
				for (int i = 0; i <= undoSlot; i++) {
					if (stock[i] != IntArrays.emptyValue && stock[i] > 0) {
						stock[i] = -stock[i];
					}
				}
				if (undoSlot == -1) {
					recycleStock();
				}
				undoSlot = prevUndoSlot;
			} else {
				// A single-card turn is reversed by turning back the lowest-index face-up card, or
				// by turning all cards up if the last turn reset the stock.
				recycleStock();
			}
		} else if (pendingAction == 1) {
			removeFromSource(handBackup);
			int moved = handBackup[0];
			int empty = IntArrays.emptyValue;
			boolean done = false;
			// Scanning down, empty holds the lowest empty slot seen so far. The card goes into
			// that slot at the first face-down card below it, or into the lowest empty slot when
			// none is found.
			for (int i = 23; i >= 0; i--) {
				if (stock[i] == IntArrays.emptyValue) {
					empty = i;
				} else if (stock[i] < 0 && empty != IntArrays.emptyValue) {
					stock[empty] = moved;
					done = true;
					break;
				}
			}
			if (!done && empty != IntArrays.emptyValue) {
				stock[empty] = moved;
			}
		} else if (pendingAction >= 2 && pendingAction <= 5) {
			removeFromSource(handBackup);
			// Restores the foundation's top to the card that was taken from it.
			foundations[pendingAction - 2] = handBackup[0];
		} else {
			removeFromSource(handBackup);
			int tIdx = pendingAction - 6;
			int hIdx = 0;
			// Writes the backed-up cards into the column's empty slots in order, after the cards
			// still there.
			for (int i = 0; i < 19; i++) {
				if (tableau[tIdx][i] == IntArrays.emptyValue) {
					tableau[tIdx][i] = handBackup[hIdx++];
				}
			}
		}
		// Only one move can be undone; a second undo does nothing.
		pendingAction = IntArrays.emptyValue;
		IntArrays.fill(handBackup);
	}
	
	/** Auto-moves the held card to the appropriate foundation if possible. */
	public final void autoMove() {
		// Drops on the first foundation that accepts hand[0] through dropSelection, so a
		// multi-card hand is refused there and sent back to its source. The cursor is then
		// restored.
		for (int i = 0; i < 4; i++) {
			if (canStack(foundations[i], hand[0])) {
				int prev = cursorIndex;
				cursorIndex = i + 2;
				dropSelection();
				cursorIndex = prev;
				if (cursorIndex >= 6 && cursorIndex <= 13) {
					// Back in a column, the depth goes to its last face-up card.
					updateCursorDepth(false);
				}
				break;
			}
		}
	}
	
	public final int getHeldCount() {
		return IntArrays.count(hand);
	}
	
	public final int getUndoCount() {
		return undoSlot;
	}
	
	public final boolean isComplete() {
		for (int f = 0; f < 4; f++) {
			// A pile counts as finished when its top is a king (value divisible by 13).
			if (foundations[f] % 13 != 0) {
				return false;
			}
		}
		return true;
	}
	
	/** Field-by-field: level, timer, stock(24), foundations(4), tableau(7×19),
	 * hand(19), cursor(2), pending(2), backup(19), undo(2). */
	public final void readState(DataInputStream st) throws IOException {
		// Fields must be read in exactly writeState's order, 207 ints in all; lastTickMillis is
		// not part of the record.
		level = st.readInt();
		elapsedMillis = st.readInt();
		for (int i = 0; i < 24; i++) {
			stock[i] = st.readInt();
		}
		for (int i = 0; i < 4; i++) {
			foundations[i] = st.readInt();
		}
		for (int r = 0; r < 7; r++) {
			for (int c = 0; c < 19; c++) {
				tableau[r][c] = st.readInt();
			}
		}
		for (int i = 0; i < 19; i++) {
			hand[i] = st.readInt();
		}
		cursorIndex = st.readInt();
		cursorDepth = st.readInt();
		pendingSource = st.readInt();
		pendingAction = st.readInt();
		for (int i = 0; i < 19; i++) {
			handBackup[i] = st.readInt();
		}
		undoSlot = st.readInt();
		prevUndoSlot = st.readInt();
	}

	public final void writeState(DataOutputStream st) throws IOException {
		st.writeInt(level);
		st.writeInt(elapsedMillis);
		for (int i = 0; i < 24; i++) {
			st.writeInt(stock[i]);
		}
		for (int i = 0; i < 4; i++) {
			st.writeInt(foundations[i]);
		}
		for (int r = 0; r < 7; r++) {
			for (int c = 0; c < 19; c++) {
				st.writeInt(tableau[r][c]);
			}
		}
		for (int i = 0; i < 19; i++) {
			st.writeInt(hand[i]);
		}
		st.writeInt(cursorIndex);
		st.writeInt(cursorDepth);
		st.writeInt(pendingSource);
		st.writeInt(pendingAction);
		for (int i = 0; i < 19; i++) {
			st.writeInt(handBackup[i]);
		}
		st.writeInt(undoSlot);
		st.writeInt(prevUndoSlot);
	}
	
	public final void writeInitial(DataOutputStream st) throws IOException {
		// Same 207-int layout as writeState, so readState can parse it; every field is zero except
		// pendingAction, which keeps its current value.
		st.writeInt(0); st.writeInt(0);
		for (int i = 0; i < 24; i++) st.writeInt(0);
		for (int i = 0; i < 4; i++) st.writeInt(0);
		for (int r = 0; r < 7; r++)
			for (int c = 0; c < 19; c++) st.writeInt(0);
		for (int i = 0; i < 19; i++) st.writeInt(0);
		st.writeInt(0); st.writeInt(0);
		st.writeInt(0);
		st.writeInt(pendingAction);
		for (int i = 0; i < 19; i++) st.writeInt(0);
		st.writeInt(0); st.writeInt(0);
	}
}
