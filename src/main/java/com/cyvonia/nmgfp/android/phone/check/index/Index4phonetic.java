/*
 * Sorted spelling table for prefix search over phonetic spellings. put keeps the table ordered by
 * spell through binary search and merges the hits of a repeated spell into its existing entry.
 * find turns a prefix into a range of entries and gathers their hits. findByMultiPhonetic chains
 * several prefixes, keeping only start positions whose index has the i-th prefix at loc+i. Each
 * no-match case ends as null.
 */
package com.cyvonia.nmgfp.android.phone.check.index;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拼音索引
 */
public class Index4phonetic{
	/**
	 * Appended to a prefix to form the upper search bound: a spell made of the prefix followed by
	 * letters below z sorts before prefix+"z".
	 */
	private final static String HighChar = "z";
	/**
	 * put keeps this list ascending by spell, with one entry per spell. similarLoc's binary search
	 * depends on that order.
	 */
	private ArrayList<InvertedPhonetic> table = new ArrayList<InvertedPhonetic>();
	/**
	 * phonetics needs at least one element. Each syllable's prefix hits are fetched with isUniq
	 * false, which keeps up to two per index. They are narrowed by merge at offset i and finally
	 * cut to one hit per index. An emptied set stops the loop and comes back as null.
	 */
	public ArrayList<InvertedIndex> findByMultiPhonetic(String[] phonetics) throws NullStringException{
		ArrayList<InvertedIndex> search_set_temp;
		int phonetics_len = phonetics.length;
		ArrayList<InvertedIndex> search_set = find(phonetics[0],false);
		for (int i = 1; i < phonetics_len; i++) {
			if(search_set == null)
				return null;
			if(search_set.size() == 0)
				break;
			search_set_temp = find(phonetics[i],false);
			if(search_set_temp == null)
				return null;
			merge(search_set,search_set_temp,i);			
		}
		return Index4Str.uniqInvertedIndex(search_set,true);
	}
	/**
	 * Builds a lookup of the later hits keyed by index and loc, so every hit within an index is
	 * compared.
	 */
	private void merge(ArrayList<InvertedIndex> search_set,ArrayList<InvertedIndex> search_set_temp,int distance){
		boolean removeTarget = true;
		//生成hash索引
		HashMap<String,InvertedIndex> search_set_map = null;
		try{
			search_set_map = new HashMap<String, InvertedIndex>();
			for (int i = 0; i < search_set_temp.size(); i++) {
				InvertedIndex invertedIndex = search_set_temp.get(i);
				search_set_map.put(invertedIndex.index + ":" + invertedIndex.loc, invertedIndex);
			}
		}catch(Throwable th){
			// If building the lookup throws, the map stays empty and every target in search_set is
			// removed.
			search_set_map = new HashMap<String, InvertedIndex>();
		}
		for (int j = 0; j < search_set.size(); j++) {
			removeTarget = true;
			InvertedIndex target = search_set.get(j);
			// A target at index 3, loc 2 with distance 1 survives only if key "3:3" exists. As in
			// Index4Str, j steps back after a removal.
			if(search_set_map.containsKey(target.index + ":" + (target.loc + distance)))
					removeTarget = false;
			if(removeTarget){
				search_set.remove(j);
				j--;
			}
		}
	}
	/**
	 * similar gives the first entry at or above spell and the last entry below spell+"z". For a
	 * table of zhang, zhao, zhe, "zh" spans positions 0..2 while "zhan" spans only 0. Hits from
	 * the range are joined in table order and then filtered according to isUniq.
	 */
	public ArrayList<InvertedIndex> find(String spell,boolean isUniq) throws NullStringException{
		if(spell == null || spell.length() == 0)
			throw new NullStringException();
		int[] loc = similar(spell);
		if(loc == null) return null;
		// Clamps the edge values -1 and table.size() to valid positions. When the prefix lies
		// wholly before or after the table, the range ends up empty and the result is null.
		if(loc[1] == table.size())
			loc[1] = table.size()-1;
		if(loc[0] == -1)
			loc[0] = 0;
		ArrayList<InvertedIndex> result = new ArrayList<InvertedIndex>();
		try{
			for (int i = loc[0]; i <=loc[1] && i > -1; i++) {
				result.addAll(table.get(i).getIndex());
			}			
		}catch(Throwable th){
			result = new ArrayList<InvertedIndex>();			
		}
		return Index4Str.uniqInvertedIndex(result,isUniq);
	}
	/**
	 * Inserts a new entry at its sorted position. If an entry with the same spell exists, inv's
	 * hits are appended to that entry instead. If no position can be found, the call returns
	 * without change.
	 */
	public void put(InvertedPhonetic inv){
		PhoneticInsertSign sign;
		int loc;
		try{
			sign = getInsertLocation(inv);
			loc = sign.loc;
		}catch(Exception e){

			return;
		}
		try{
			if(sign.isInsert){
				table.add(loc, inv);
			}else{
				table.get(loc).index.addAll(inv.index);
			}
		}catch(Throwable th){
			
		}

	}
	/**
	 * Exact binary search: returns the position whose spell equals inv.spell, or -1 when there is
	 * none.
	 */
	private int same(InvertedPhonetic inv){
		int start = 0;
		int end = table.size()-1;
		String spell = inv.spell;
		int last_resort = -1;
		while(true){
			int mid = (start+end)/2;
			if(mid>end || start>end){
				last_resort = -1;
				break;
			}
			int result = spell.compareTo(table.get(mid).spell);
			if(result<0){
				end = mid-1;
			}else if(result>0){
				start = mid+1;
			}else{
				last_resort = mid;
				break;
			}
		}
		return last_resort;

	}
	/**
	 * Turns similarLoc's lower bound into an action. -1 means insert at 0. A position holding the
	 * same spell means merge there. Any other position means insert there, and table.size()
	 * appends.
	 */
	private PhoneticInsertSign getInsertLocation(InvertedPhonetic inv) throws Exception{
		String spell = inv.spell;
		int insertLocation = 0;
		int location = similarLoc(spell,true);
		if(location == -1){
			insertLocation = 0;
			return new PhoneticInsertSign(insertLocation, true);
		}
		else if(location != table.size() && table.get(location).spell.compareTo(spell) == 0){
			if(table.get(location).spell.compareTo(spell)!=0)
				throw new Exception("binary search error");
			insertLocation = location;
			return new PhoneticInsertSign(insertLocation, false);
		}else{
			insertLocation = location;
			return new PhoneticInsertSign(insertLocation, true);
		}
	}
	/**
	 * Returns null when the lower bound lies past the upper one, meaning no entry falls between
	 * spell and spell+"z".
	 */
	private int[] similar(String spell){
		int[] resolve = new int[2];
		int low = similarLoc(spell,true);
		int high = similarLoc(spell,false);
		if(low > high)
			return null;
		else{
			resolve[0]=low;
			resolve[1]=high;
		}
		return resolve;
	}
	/**
	 * 采用有序二分搜索
	 * @param spell 
	 * @param islow 是否为查找最低边界
	 * @return
	 */
	private int similarLoc(String spell,boolean islow){
		if(!islow)
			spell += HighChar;
		
		int low = 0,high = table.size()-1;
		int up = table.size(),down=-1;
		if(table.size() == 0)
			return -1;
		// Shortcuts: an empty table, or one whose first entry sorts above spell, gives -1. A table
		// whose last entry sorts below spell gives table.size().
		if(table.get(low).spell.compareTo(spell)>0){
			return -1;
		}
		if(table.get(high).spell.compareTo(spell)<0){
			return high+1;
		}
		// Entries at or before down sort below spell, and entries from up onward sort at or above
		// it. The loop ends with up = down + 1, so the low bound returns the first entry at or
		// above spell and the high bound the last entry below spell+"z".
		while(up-down>1){
			int mid = (low+high)/2;
			String midspell = table.get(mid).spell;
			if(spell.compareTo(midspell)>0){
				low = mid+1;
				down = mid;
			}else{
				up = mid;
				high = mid-1;
			}
		}	
		return islow?up:down;
	}
	/**
	 * Clears only the table. Result lists from find are built with addAll and stay intact.
	 */
	public void clear() {
		// 清空ArrayList
		if (table == null) {
			return;
		} else {
			for (InvertedPhonetic invertedPhonetic : table) {
				invertedPhonetic = null;
			}
			table.clear();
		}
	}
}
