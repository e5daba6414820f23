/*
 * Holds one spelling with the list of hits filed under it. Index4phonetic keeps these entries
 * sorted by spell and appends to index when a spell repeats. The list constructor stores the
 * caller's list itself, and getIndex returns that same live list.
 */
package com.cyvonia.nmgfp.android.phone.check.index;

import java.util.ArrayList;

public class InvertedPhonetic {
	public String getSpell() {
		return spell;
	}

	public ArrayList<InvertedIndex> getIndex() {
		return index;
	}

	String spell;
	ArrayList<InvertedIndex> index;
	public InvertedPhonetic(String spell, InvertedIndex index) {
		super();
		this.spell = spell;
		this.index = new ArrayList<InvertedIndex>();
		this.index.add(index);
	}
	public InvertedPhonetic(String spell, ArrayList<InvertedIndex> index) {
		super();
		this.spell = spell;
		this.index = index;
	}
	public InvertedPhonetic(String spell,int loc,int index) {
		super();
		InvertedIndex inv = new InvertedIndex(loc,index);
		this.spell = spell;
		this.index = new ArrayList<InvertedIndex>();
		this.index.add(inv);
	}
}
