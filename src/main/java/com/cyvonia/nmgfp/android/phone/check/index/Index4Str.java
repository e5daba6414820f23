/*
 * Single-character inverted index for substring search. put files each hit under its character,
 * and find matches a string by narrowing the first character's hits with the hit lists of the
 * later characters. A hit survives only if each later character appears in the same index exactly
 * that many places further on. The results are therefore start positions of the whole string,
 * reduced to one per index.
 */
package com.cyvonia.nmgfp.android.phone.check.index;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Index4Str implements IIndex{
	private int findType = Const.FIND_ANY_CHAR;
	/**
	 * Maps a character, stored as a one-letter string, to its hits in insertion order. That order
	 * decides which hit uniqInvertedIndex keeps for each index.
	 */
	private HashMap<String,ArrayList<InvertedIndex>> map = new HashMap<String,ArrayList<InvertedIndex>>();
	private ArrayList<InvertedIndex> findByChar(char inv_char){
		String key = String.valueOf(inv_char);
		if(map.containsKey(key)){
			// Returns a clone so merge can remove entries without altering the stored list. The
			// clone is shallow and shares the InvertedIndex objects.
			return (ArrayList<InvertedIndex>) map.get(key).clone();
		}else{
			return null;
		}
	}
	/**
	 * Keeps the earliest hits in list order: at most one per index when IsChar_by_char is true, or
	 * two when it is false. Null or empty input gives null. For example, hits (index 5, loc 0),
	 * (5, 3), (5, 7) give only (5, 0) with true, and (5, 0) and (5, 3) with false.
	 */
	final public static ArrayList<InvertedIndex> uniqInvertedIndex(ArrayList<InvertedIndex> chs,boolean IsChar_by_char){
		HashSet<Integer> intset = new HashSet<Integer>();
		HashMap<Integer,Integer> intset2 = new HashMap<Integer,Integer>();
		ArrayList<InvertedIndex> set = null;
		if(chs == null|| chs.size() ==0)return null;
		set = new ArrayList<InvertedIndex>();
		for (InvertedIndex invertedIndex : chs) {
			if(intset.add(invertedIndex.getIndex()))
				set.add(invertedIndex);
			else if(!IsChar_by_char && !intset2.containsKey(invertedIndex.getIndex())){
				set.add(invertedIndex);
				intset2.put(invertedIndex.getIndex(), invertedIndex.getLoc());
			}
		}
		return set;
		
		
	}
	/**
	 * Starts from the hits of the first character and narrows them with each later character. A
	 * character with no hits at all gives null.
	 */
	private ArrayList<InvertedIndex> findByMultiChar(String multiChar){
		int multiChar_len = multiChar.length();
		ArrayList<InvertedIndex> search_set = findByChar(multiChar.charAt(0));
		for (int i = 1; i < multiChar_len; i++) {
			if(search_set == null)
				return null;
			if(search_set.size() == 0)
				return search_set;
			ArrayList<InvertedIndex> search_set_temp = findByChar(multiChar.charAt(i));
			if(search_set_temp == null)
				return null;
			// i is the offset from the first character, so a surviving hit means character i sits
			// exactly i places after the start.
			merge(search_set,search_set_temp,i);	
		}
		return search_set;
		
	}
	/**
	 * Keeps a target only if search_set_temp has a hit with the same index at loc+distance. For
	 * "ab", an 'a' hit at index 2, loc 4 survives when 'b' has index 2, loc 5. After a removal, j
	 * steps back so the element that shifted into slot j is still checked.
	 */
	private void merge(ArrayList<InvertedIndex> search_set,ArrayList<InvertedIndex> search_set_temp,int distance){
		boolean removeTarget = true;
		for (int j = 0; j < search_set.size(); j++) {
			removeTarget = true;
			InvertedIndex target = search_set.get(j);
			for (int k = 0; k < search_set_temp.size(); k++) {
				InvertedIndex tempo = search_set_temp.get(k);
				if(target.index == tempo.index 
						&& target.loc+distance == tempo.loc){
					removeTarget = false;
					break;
				}
			}
			if(removeTarget){
				search_set.remove(j);
				j--;
			}
		}
	}
	/**
	 * A null or empty search throws NullStringException. A missing character, or no surviving
	 * start position, yields null rather than an empty list.
	 */
	private ArrayList<InvertedIndex> find(String search,int findtype) throws NullStringException{
		ArrayList<InvertedIndex> search_set = null;
		if(search == null || search.length() == 0)
			throw new NullStringException();
		if(search.length() == 1){
			search_set = findByChar(search.charAt(0));
			//返回查找集合
			return uniqInvertedIndex(search_set,true);
		}else{
			search_set = findByMultiChar(search);
			return uniqInvertedIndex(search_set,true);
		}
	}
/**
 * 
 * @param search 找寻的关键字
 * @return
 * @throws NullStringException
 */
public ArrayList<InvertedIndex> find(String search) throws NullStringException{
	ArrayList<InvertedIndex> rst = find(search,findType);
	return rst;
}
	/**
	 * Appends without checking for duplicates, so each list keeps the insertion order.
	 */
	public void put(char key,InvertedIndex inv){
		String str_key = String.valueOf(key);
		if(map.containsKey(str_key)){
			(map.get(str_key)).add(inv);
		}else{
			ArrayList<InvertedIndex> invs = new ArrayList<InvertedIndex>();
			invs.add(inv);
			map.put(str_key, invs);
		}
	}
	/**
	 * Empties each hit list, then drops every key. Lists already returned by find are separate
	 * copies and are not affected.
	 */
	public void clear() {
		// 清空HashMap
		if (map == null) {
			return;
		} else {
			for (String key : map.keySet()) {
				ArrayList<InvertedIndex> list = map.get(key);
				if (list == null) {
					continue;
				} else {
					for (InvertedIndex inv : list) {
						inv = null;
					}
					list.clear();
				}
			}
			map.clear();
		}
	}
}
