/*
 * Pairs a spell with the list of InvertedIndex postings found under it; Index4phonetic reads and
 * extends the package-private fields directly.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.index;

import java.util.ArrayList;

public class InvertedPhonetic {

	String spell;
	
	ArrayList<InvertedIndex> index;
	
	
	public String getSpell() {
		return spell;
	}


	public ArrayList<InvertedIndex> getIndex() {
		return index;
	}


	public InvertedPhonetic(String spell, InvertedIndex index) {
		this.spell = spell;
		this.index = new ArrayList<InvertedIndex>();
		this.index.add(index);
	}
	
	/**
	 * Keeps the given list itself, not a copy, so later merges in Index4phonetic.put append to
	 * that same list.
	 */
	public InvertedPhonetic(String spell, ArrayList<InvertedIndex> index) {
		this.spell = spell;
		this.index = index;
	}
	
	public InvertedPhonetic(String spell, int loc, int no) {
		InvertedIndex index = new InvertedIndex(loc, no);
		this.spell = spell; 
		this.index = new ArrayList<InvertedIndex>();
		this.index.add(index);
	}
	
}
