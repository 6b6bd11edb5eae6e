/*
 * Treats a fixed-length int array as a set of slots, with emptyValue marking a free one: fill
 * clears every slot, addValue takes the first free slot, removeValue frees matches, and count,
 * last and lastIndex look only at occupied slots.
 */
package cards;

public final class IntArrays {
	
	/**
	 * Shared by every method here, so changing it changes which slots all arrays count as free.
	 */
	public static int emptyValue = -9999;

	public final static void fill(int[] a) {
		for (int i=0; i<a.length; i++) {
			a[i] = emptyValue;
		}
	}
	
	public final static int indexOf(int[] a, int value) {
		for (int i=0; i<a.length; i++) {
			if (a[i] == value) return i;
		}
		return -1;
	}
	
	/**
	 * If no slot is free, the value is dropped without error.
	 */
	public final static void addValue(int[] a, int value) {
		for (int i=0; i<a.length; i++) {
			if (a[i] == emptyValue) {
				a[i] = value;
				return;
			}
		}
	}
	
	/**
	 * Frees every match and returns how many, e.g. removing 3 from {3,5,3} frees two slots and
	 * returns 2.
	 */
	public final static int removeValue(int[] a, int value) {
		int c = 0;
		for (int i=0; i<a.length; i++) {
			if (a[i] == value) {
				a[i] = emptyValue;
				c++;
			}
		}
		return c;
	}
	
	public final static int count(int[] a) {
		int c = 0;
		for (int i=0; i<a.length; i++) {
			if (a[i] != emptyValue) c++;
		}
		return c;
	}
	
	public final static void swap(int[] a, int i1, int i2) {
		int tmp = a[i1];
		a[i1] = a[i2];
		a[i2] = tmp;
	}
	
	public final static int last(int[] a) {
		for (int i=a.length-1; i>=0; i--) {
			if (a[i] != emptyValue
				) return a[i];
		}
		return emptyValue;
	}
	
	public final static int lastIndex(int[] a) {
		for (int i=a.length-1; i>=0; i--) {
			if (a[i] != emptyValue) return i;
		}
		return emptyValue;
	}

}
