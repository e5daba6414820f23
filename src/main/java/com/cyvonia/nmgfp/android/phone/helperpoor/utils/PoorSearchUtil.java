/*
 * Helpers for matching households by name or pinyin and for collecting administrative divisions.
 * Spellings are stored as syllables joined by SPLIT_CHAR. getSimpleSpell and getWholeSpell turn
 * that form into initials and a joined spelling. search matches a key against the name and both
 * spellings, then sorts the hits with PoorSet.sort.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.utils;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PoorSearchUtil {
	
	/**
	 * 拼音分割符
	 */
	public final static String SPLIT_CHAR = ";";
	
	/**
	 * 截取简拼
	 */
	public static String getSimpleSpell(String wholeSpell) {
		String simpSpell = "";
		if (wholeSpell != null && wholeSpell.length() > 0) {
			String[] pinArr;
			pinArr = wholeSpell.split(SPLIT_CHAR);
			for (String str : pinArr) {
				if (str.length() > 0) {
					// Takes the first letter of each non-empty syllable: "zhang;san" gives "zs",
					// and "a;;b" gives "ab".
					simpSpell += (str.charAt(0));
				}
			}
		}
		return simpSpell;
	}
	/**
	 * 截取全拼
	 */
	public static String getWholeSpell(String wholeSpell) {
		try {
			// replaceAll takes a regex, in which ";" is literal, so "zhang;san" becomes
			// "zhangsan". A null input throws inside the try and comes back as null.
			wholeSpell = wholeSpell.replaceAll(SPLIT_CHAR, "");
		} catch (Exception e) {
		}
		return wholeSpell;

	}
	/**
	 * 查询
	 */
	public static ArrayList<Poor> search(ArrayList<Poor> all, String key) {
		ArrayList<Poor> res = new ArrayList<>();
		if (all != null) {
			// Keys beginning with a digit, "/" or "+" have hyphens and whitespace removed first,
			// so "12-3 4" is matched as "1234".
			if (key.matches("^([0-9]|[/+]).*")) {
				// 如果输入的是数字，则只匹配姓名
				String rex = "\\-|\\s";

				key = key.replaceAll(rex, "");

				for (Poor poor : all) {
					String name = poor.getName();
					if (name != null && name.contains(key)) {
						if (!res.contains(poor)) {
							res.add(poor);
						}

					}
				}

			} else {
				// 匹配姓名、拼音、简拼
				for (Poor poor : all) {
					// In this branch, households missing a name or either spelling are skipped
					// entirely.
					if (StringUtil.isEmpty(poor.getName())
							|| StringUtil.isEmpty(poor.getSimpleSpell())
							|| StringUtil.isEmpty(poor.getWholeSpell())) {
						continue;
					}
					String name = poor.getName();
					String wholeSpell = poor.getWholeSpell();
					String simpleSpell = poor.getSimpleSpell();

					// Case-insensitive substring match, so key "ZS" finds simple spell "zs".
					if (name.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE))
							|| simpleSpell.toLowerCase(Locale.CHINESE).contains(
									key.toLowerCase(Locale.CHINESE))
							|| wholeSpell.toLowerCase(Locale.CHINESE).contains(
									key.toLowerCase(Locale.CHINESE))) {
						// The equals-based check keeps each household only once in the result.
						if (!res.contains(poor)) {
							res.add(poor);
						}

					}

				}
			}

		}
		// Results are sorted by phonetic, then by name. A null list gives an empty result.
		PoorSet.sort(res);
		return res;
	}
	
	/**
	 * Keeps the first household seen for each poorId and drops later ones, preserving order. The
	 * given list is rewritten in place.
	 */
	public static void removeDuplicateWithOrder(List<Poor> list) {
		Set<String> set = new HashSet<String>();
        List<Poor> newList = new ArrayList<Poor>();
        for (Poor poor : list) {
            if (set.add(poor.getPoorId())) {
                newList.add(poor);
            }
        }
        list.clear();
        list.addAll(newList);
    }
	

	/**
	 * @param all
	 *            所有的区域
	 * @param key
	 *            区域编码
	 * @param dList
	 *            收集该区域及其所有下级区域
	 */
	public static void getSubDivision(ArrayList<AdmDivision> all, String key, ArrayList<AdmDivision> dList) {
		for (int i = 0; i < all.size(); i++) {
			AdmDivision item = all.get(i);
			String code = item.getCode();
			// Depth-first: a match is added, then each child's code is looked up again in all. Key
			// "15" with child "1501" adds "15", then "1501" and its descendants. A code that
			// appears several times in all is added once per appearance.
			if (key.equals(code)) {
				// 添加所有子code
				dList.add(item);
				ArrayList<AdmDivision> childAdm = item.getChilds();

				if (childAdm != null && childAdm.size() > 0) {
					for (int j = 0; j < childAdm.size(); j++) {
						getSubDivision(all, childAdm.get(j).getCode(), dList);
					}

				}

			}

		}

	}

}
