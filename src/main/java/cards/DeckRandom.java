package cards;

import java.util.Random;

public final class DeckRandom {

	private static Random rand = new Random();
	
	// Returns a card index in the range 0..51; the argument is not used.
	public final static int nextCard(int arrayLength) {
		return Math.abs(rand.nextInt() % 52);
	}

}
