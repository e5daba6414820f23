/*
 * Keeps an inverted index from single characters to lists of InvertedIndex entries and answers
 * substring queries from it. Callers fill it with put, one entry per character occurrence, then
 * call find. A one-character key returns that character's list. A longer key starts from the first
 * character's list and keeps only entries whose index also holds each later character exactly that
 * many loc steps further on. Results are cut to one entry per index, and an empty result comes
 * back as null.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.index;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Index4Str implements IIndex {


	private int findType = Const.FIND_ANY_CHAR;
	
	/**
	 * Keyed by String.valueOf of one character; each list holds its entries in the order they were
	 * put.
	 */
	private HashMap<String, ArrayList<InvertedIndex>> map;
	
	
	public Index4Str() {
		this.map = new HashMap<String, ArrayList<InvertedIndex>>();
	}
	
	
	/**
	 * Returns a shallow clone of the stored list, so merge can remove entries from it without
	 * touching the index itself; returns null when the character was never put.
	 */
	private ArrayList<InvertedIndex> findByChar(char key) {
		String key_ = String.valueOf(key);
		if (this.map.containsKey(key_)) {
			ArrayList<InvertedIndex> invIndex = (ArrayList<InvertedIndex>) this.map.get(key_).clone();
			return invIndex;
		} else {
			return null;
		}
	}
	
	
	/**
	 * Returns null for null or empty input. With justOnce true it keeps the first entry per index;
	 * with false it also keeps the second and drops the third onward, so indexes [3,3,3,4] give
	 * [3,3,4].
	 */
	public static ArrayList<InvertedIndex> uniqInvertedIndex(ArrayList<InvertedIndex> invIndex, boolean justOnce) {
		Set<Integer> indexNos = new HashSet<Integer>();
		Map<Integer, Integer> filter = new HashMap<Integer, Integer>();
		
		if ( invIndex == null || invIndex.size() == 0 ) {
			return null;
		}
		
		
		ArrayList<InvertedIndex> temp = new ArrayList<InvertedIndex>();
		for (InvertedIndex invertedIndex : invIndex) {
			if (indexNos.add(invertedIndex.getIndex())) {
				temp.add(invertedIndex);
			} else if (!justOnce) {
				if (!filter.containsKey(invertedIndex.getIndex())) {
					temp.add(invertedIndex);
					filter.put(invertedIndex.getIndex(), invertedIndex.getLoc());
					continue;
				}
			}
		}
		return temp;
	}
	
	
	/**
	 * Returns null as soon as any character is missing and stops early once no candidates remain.
	 * For "ab", the entry (index 3, loc 5) from 'a' survives only if 'b' has (3, 6).
	 */
	private ArrayList<InvertedIndex> findByMultiChar(String key) {
		int length = key.length();
		final int numOfChar = length;
		
		ArrayList<InvertedIndex> result = findByChar(key.charAt(0));
		for (int i = 1; i < numOfChar; i++) {
			if (result == null) {
				return null;
			}
			if (result.size() == 0) {
				break;
			}
			ArrayList<InvertedIndex> temp = findByChar(key.charAt(i));
			if (temp == null) {
				return null;
			}
			merge(result, temp, i);
		}
		return result;
	}

	
	/**
	 * Removes, in place, each result entry that has no temp entry with the same index at loc +
	 * distance; the --i keeps the loop on the slot the next entry shifted into.
	 */
	private void merge(ArrayList<InvertedIndex> result, ArrayList<InvertedIndex> temp, int distance) {
		for (int i = 0; i < result.size(); i++) {
			InvertedIndex now = result.get(i);
			boolean noExist = true;
			for (int j = 0; j < temp.size(); j++) {
				InvertedIndex compareIndex = temp.get(j);
				if (now.index == compareIndex.index) {
					if (now.loc == compareIndex.loc - distance) {
						noExist = false;
						break;
					} 
				}
			}
			if (noExist) {
				result.remove(i);
				--i;
			}
		}
	}
	

	
	/**
	 * A null or empty key throws NullStringException before any lookup.
	 */
	private ArrayList<InvertedIndex> find(String key, int findType) throws NullStringException {
		if (key == null || key.length() == 0) {
			throw new NullStringException();
		}
		if (key.length() == 1) {
			return uniqInvertedIndex(this.findByChar(key.charAt(0)), true);
		} else {
			return uniqInvertedIndex(this.findByMultiChar(key), true);
		}
	}
	
	
	public ArrayList<InvertedIndex> find(String key) throws NullStringException {
		return this.find(key, this.findType);
	}
	
	
	/**
	 * Appends to the character's list, creating the list on first use; the order of puts decides
	 * which entry uniqInvertedIndex keeps.
	 */
	public void put(char c, InvertedIndex inv) {
		String key = String.valueOf(c);
		if (this.map.containsKey(key)) {
			ArrayList<InvertedIndex> invIndex = this.map.get(key);
			invIndex.add(inv);
		} else {
			ArrayList<InvertedIndex> invIndex = new ArrayList<InvertedIndex>();
			invIndex.add(inv);
			this.map.put(key, invIndex); 
		}
	}
	
	
	/**
	 * Empties each list before dropping the keys.
	 */
	public void clear() {
		if (this.map != null) {
			for (String key : this.map.keySet()) {
				ArrayList<InvertedIndex> temp = this.map.get(key);
				if (temp != null) {
					for (InvertedIndex invertedIndex : temp) {
					}
					temp.clear();
				}
			}
			this.map.clear();
		}
	}
	
	public boolean isEmpty(){
		if(this.map == null ||  this.map.size()<=0 ){
			return true;
		}
		return false;
	}
	
}
