/*
 * Holds a position and an entry index, set once in the constructor. There are no setters, but code
 * in the same package can write the fields directly.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.index;

/**
 * One hit of an index: the position of a character or syllable (loc) inside the entry with the
 * given list index.
 */
public class InvertedIndex {

	int loc;

	int index;

	public InvertedIndex(int loc, int index) {
		this.loc = loc;
		this.index = index;
	}

	public int getLoc() {
		return loc;
	}

	public int getIndex() {
		return index;
	}
}
