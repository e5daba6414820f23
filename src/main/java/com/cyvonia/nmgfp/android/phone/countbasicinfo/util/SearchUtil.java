/*
 * Builds short and joined forms of spelling strings whose parts are separated by ";", and filters
 * check records and projects by a keyword. A keyword starting with a digit, "/" or "+" is matched
 * as a plain substring of the person or name fields. Any other keyword is matched
 * case-insensitively against the name and its two spelling forms. Results keep the input order.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.util;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckRecord;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Project;

import java.util.ArrayList;
import java.util.Locale;

public class SearchUtil {
	public static final String SPLIT_CHAR = ";";

	/**
	 * Takes the first character of each non-empty part, so "zhang;san" gives "zs", and null or
	 * empty input gives an empty string.
	 */
	public static String getSimpleSpell(String wholespell) {
		String result = "";
		if (wholespell != null && wholespell.length() > 0) {
			String[] ss = wholespell.split(SPLIT_CHAR);
			int len = ss.length;
			for (int i = 0; i < len; i++) {
				if (ss[i].length() > 0) {
					result += ss[i].charAt(0);
				}
			}
		}
		return result;
	}
	
	public static String getWholeSpell(String res) {
		try {
			// A null input throws here; the exception is swallowed and null is returned.
			res = res.replaceAll(SPLIT_CHAR, "");
		} catch (Exception e) {
		}
		return res;
	}
	
	public static ArrayList<CheckRecord> search(ArrayList<CheckRecord> sbList, String keyword){
		ArrayList<CheckRecord> results = new ArrayList<CheckRecord>();
		// For a numeric-looking keyword, hyphens and whitespace are stripped, so "138-1234 5"
		// searches for "13812345". The match is case-sensitive and checks only the person field.
		if(keyword.matches("^([0-9]|[/+]).*")){
			keyword = keyword.replaceAll("\\-|\\s", "");
			for(CheckRecord sb:sbList){
				if(sb.getCheckPeople() == null){
					continue;
				}
				if(sb.getCheckPeople() .contains(keyword)){
					// contains relies on equals, so records equal to one already taken are added
					// only once.
					if(!results.contains(sb)){
						results.add(sb);
					}
				}
			}
		}else{
			for(CheckRecord sb:sbList){
				// A record lacking any of the three fields is skipped, even if another of them
				// would match.
				if (StringUtil.isEmpty(sb.getCheckPeople())
					||	StringUtil.isEmpty(sb.getSimpleSpell())
					||	StringUtil.isEmpty(sb.getWholeSpell())){
					continue;
				}
				if(sb.getCheckPeople().toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) 
						|| (sb.getSimpleSpell().toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)))
						|| (sb.getWholeSpell().toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)))
						){
					if(!results.contains(sb)){
						results.add(sb);
					}
				}
			}
		}
		return results;
	}
	
	public static ArrayList<Project> searchPro(ArrayList<Project> sbList, String keyword){
		if(sbList == null){
			// A null list gives null here rather than an empty list, and in the numeric branch the
			// keyword's hyphens and spaces are not stripped.
			return null;
		}
		ArrayList<Project> results = new ArrayList<Project>();
		if(keyword.matches("^([0-9]|[/+]).*")){
			for(Project project:sbList){ 
				if(project.proName != null && project.proName.contains(keyword)){
					results.add(project);
						// continue keeps a project that matches both names from being added twice.
						// Duplicates in the input list are kept in this branch.
						continue;
					}
				if(project.unitName != null && project.unitName.contains(keyword)){
					results.add(project);
				}
			}
		}else{
			for(Project sb:sbList){
				if(!StringUtil.isEmpty(sb.proName )
						&& !StringUtil.isEmpty(sb.proPhonetic)
						&& !(StringUtil.isEmpty(sb.proWholeSpell))){
					boolean nameMatch=sb.proName.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) ;
					boolean phoneticMatch=(sb.proPhonetic.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)));
					boolean wholeSpellMatch=(sb.proWholeSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)));
					if(nameMatch||phoneticMatch||wholeSpellMatch){
						if(!results.contains(sb)){
							results.add(sb);
						}
					}
				}
				
				// The unit fields are checked separately from the project-name fields, so a
				// project can match through either group. The contains check stops a second add of
				// the same project.
				if(!StringUtil.isEmpty(sb.unitName)
						&& !StringUtil.isEmpty(sb.unitPhonetic)
						&& !StringUtil.isEmpty(sb.unitWholeSpell)){
					boolean items=sb.unitName.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) 
							|| (sb.unitPhonetic.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)))
							|| (sb.unitWholeSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)));
					if(items){
							if(!results.contains(sb)){
								results.add(sb);
						}
					}
				}	
			}
		}
		return results;
	}
}
