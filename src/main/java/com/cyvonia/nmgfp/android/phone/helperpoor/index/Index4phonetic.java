/*
 * Keeps InvertedPhonetic entries in a list sorted by spell and answers prefix lookups by binary
 * search. put finds the slot with similarLoc and either inserts a new entry there or appends the
 * postings to the entry that already has the same spell. A lookup turns a spell into a range of
 * table positions, from the first entry not below the spell to the last entry below the spell plus
 * "z", and gathers the postings of every entry in that range. findByMultiPhonetic chains such
 * lookups, keeping only postings whose loc steps up by one per spell within the same index.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.index;

import java.util.ArrayList;
import java.util.HashMap;

public class Index4phonetic {

	/**
	 * Appended to a spell to form the upper bound of its prefix range.
	 */
	private static final String HighChar = "z";
	/**
	 * Sorted ascending by spell, with no two entries sharing a spell; put is what keeps this
	 * order.
	 */
	private ArrayList<InvertedPhonetic> table;
	
	public Index4phonetic() {
		this.table = new ArrayList<InvertedPhonetic>();
	}
	
	
	/**
	 * Needs at least one spell, since phonetics[0] is read first. Returns null when any lookup has
	 * no range; results are cut to one entry per index, and the method returns null when none
	 * match.
	 */
	public ArrayList<InvertedIndex> findByMultiPhonetic(String[] phonetics) throws NullStringException {
		int length = phonetics.length;
		ArrayList<InvertedIndex> result = findAll(phonetics[0]);
		for (int i = 1; i < length; i++) {
			if (result == null) {
				return null;
			}
			if (result.size() == 0) {
				break;
			}
			ArrayList<InvertedIndex> temp = findAll(phonetics[i]);
			if (temp == null) {
				return null;
			}
			merge(result, temp, i);
		}
		return Index4Str.uniqInvertedIndex(result, true);
	}
	
	/**
	 * A null or empty spell throws. Returns null when the range is empty (low above high), and
	 * clamps -1 and the table size into valid positions. Example: with table ["a","c"] and spell
	 * "b", low is 1 and high is 0, so the result is null.
	 */
	private ArrayList<InvertedIndex> findAll(String spell) throws NullStringException {
		if (spell == null || spell.length() == 0) {
			throw new NullStringException();
		}
		int[] similar = similar(spell);
		if (similar == null) {
			return null;
		}
		ArrayList<InvertedIndex> result = new ArrayList<InvertedIndex>();
		for (int i = Math.max(similar[0], 0); i <= Math.min(similar[1], this.table.size() - 1); i++) {
			result.addAll(this.table.get(i).getIndex());
		}
		return result;
	}
	
	/**
	 * Keeps a result entry only if temp holds the same index at loc + distance; with distance 2,
	 * (7, 4) stays only when temp has (7, 6). Removal is in place, and --i revisits the shifted
	 * slot.
	 */
	@SuppressWarnings({ "null", "unused" })
	private void merge(ArrayList<InvertedIndex> result, ArrayList<InvertedIndex> temp, int distance) {
		// Every temp entry per index stays in the map, so each result entry is checked
		// against all of its locs.
		HashMap<Integer, ArrayList<InvertedIndex>> resultMap = new HashMap<Integer, ArrayList<InvertedIndex>>();
		for (int i = 0; i < temp.size(); i++) {
			InvertedIndex now = temp.get(i);
			if (!resultMap.containsKey(now.index)) {
				resultMap.put(now.index, new ArrayList<InvertedIndex>());
			}
			resultMap.get(now.index).add(now);
		}
		for (int i = 0; i < result.size(); i++) {
			InvertedIndex now = result.get(i);
			boolean noExist = true;
			if (resultMap.containsKey(now.index)) {
				for (InvertedIndex t : resultMap.get(now.index)) {
					if (now.loc == t.loc - distance) {
						noExist = false;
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
	 * Single is passed on as uniqInvertedIndex's justOnce: true keeps one entry per index, false
	 * keeps up to two. Returns null when no entry falls in range, because uniqInvertedIndex turns
	 * an empty list into null.
	 */
	public ArrayList<InvertedIndex> find(String spell, boolean Single) throws NullStringException {
		if (spell == null) {
			throw new NullStringException();
		}
		if (spell.length() == 0) {
			throw new NullStringException();
		}
		
		int[] similar = similar(spell);
		
		if (similar == null) {
			return null;
		}
		// similarLoc reports the table size when every entry sorts below the key, and -1 when the
		// first entry sorts above it; both are pulled into valid positions. Example: with table
		// ["ba","bb"] and spell "b", the range [-1, 2] becomes [0, 1].
		if (similar[1] == this.table.size()) {
			similar[1] = this.table.size() - 1;
		}
		if (similar[0] == -1) {
			similar[0] = 0;
		}
		
		ArrayList<InvertedIndex> result = new ArrayList<InvertedIndex>();
		for (int i = similar[0]; i <= similar[1]; i++) {
			if (i <= -1) {
				break;
			}
			ArrayList<InvertedIndex> temp = this.table.get(i).getIndex();
			result.addAll(temp);
		}
		return Index4Str.uniqInvertedIndex(result, Single);
	}
	
	
	/**
	 * Any exception from getInsertLocation drops the entry silently. A new spell goes in at its
	 * sorted slot; an existing spell gets inv's postings appended to its list.
	 */
	public void put(InvertedPhonetic inv) {
		PhoneticInsertSign phoneticInsertSign;
		try {
			phoneticInsertSign = getInsertLocation(inv);
		} catch (Exception e) {
			return;
		}
		if (phoneticInsertSign.isInsert) {
			this.table.add(phoneticInsertSign.loc, inv);
		} else {
			this.table.get(phoneticInsertSign.loc).index.addAll(inv.index);
		}
	}
	
	/**
	 * Plain binary search for an exact spell, returning its position or -1.
	 */
	private int same(InvertedPhonetic inv) {
		int start = 0;
		int end = this.table.size() - 1;
		String spell = inv.spell;
		while (start <= end) {
			int mid = (start + end) / 2;
			int comp = spell.compareTo(this.table.get(mid).spell);
			if (comp < 0) {
				end = mid - 1;
			} else if (comp > 0) {
				start = mid + 1;
			} else {
				return mid;
			}
		}
		return -1;
	}
	
	
	/**
	 * A loc of -1 means the table is empty or every entry sorts above the spell, so the entry goes
	 * in at 0. A loc equal to the table size means append, an equal spell means merge, and
	 * anything else means insert before loc.
	 */
	private PhoneticInsertSign getInsertLocation(InvertedPhonetic inv) throws Exception {
		String spell = inv.spell;
		int loc = similarLoc(spell, true);

		if (loc == -1) {
			return new PhoneticInsertSign(0, true);
		} else if (loc == this.table.size()) {
			return new PhoneticInsertSign(loc, true);
		} 
		if (this.table.get(loc).spell.compareTo(spell) == 0) {
			if (this.table.get(loc).spell.compareTo(spell) == 0) {
				return new PhoneticInsertSign(loc, false);
			} else {
				throw new Exception("binary search error");
			}
		} else {
			return new PhoneticInsertSign(loc, true);
		}
	}
	
	/**
	 * Returns null when low passes high, meaning no entry lies in the range.
	 */
	private int[] similar(String spell) {
		int low = similarLoc(spell, true);
		int high = similarLoc(spell, false);
		if (low > high) {
			return null;
		}
		int[] result = new int[]{low, high};
		return result;
	}
	
	
	// Binary search over the sorted table: the first entry not below the spell (low),
	// or the last entry below spell + HighChar (high).
	private int similarLoc(String spell_, boolean low) {
		String spell = spell_;
		
		if (!low) {
			spell = spell_ + HighChar;
		}

		int start = 0;
		int end = this.table.size() - 1;
		
		
		// Keys outside the table's span return -1 or the table size at once, before the loop;
		// callers clamp these values.
		if (this.table.size() == 0) {
			return -1;
		} else if (this.table.get(0).spell.compareTo(spell) > 0) {
			return -1;
		} else if (this.table.get(end).spell.compareTo(spell) < 0) {
			return end + 1;
		}
		int lower = -1;
		int upper = end + 1;
		// Invariant: entries at or below lower sort below the key, and entries at or above upper
		// do not. start and end stay at lower+1 and upper-1, so mid always lies between them.
		while (upper - lower > 1) {
			int mid = (start + end) / 2;
			int comp = spell.compareTo(this.table.get(mid).spell);
			if (comp > 0) {
				start = mid + 1;
				lower = mid;
			} else {
				end = mid - 1;
				upper = mid;
			}
		}
		
		if (low) {
			return upper;
		} else {
			return lower; 
		}
	}
	
	
	public void clear() {
		if (this.table != null) {
			for (InvertedPhonetic invertedPhonetic : this.table) {
			}
			this.table.clear();
		}
	}
	
	public boolean isEmpty(){
		if(this.table == null ||  this.table.size()<=0 ){
			return true;
		}
		return false;
	}
	
}
