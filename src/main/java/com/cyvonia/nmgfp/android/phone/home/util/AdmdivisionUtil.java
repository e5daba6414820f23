/*
 * Builds the list of administrative divisions to work on from the selected codes, looking each one
 * up in the app-wide division map. Each division is placed after its parent, followed by its
 * children. Finally, an ancestor of the last code is put at the front.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;

public class AdmdivisionUtil
{

	public static ArrayList<AdmDivision> asignCodes(ArrayList<String> codeArray)
	{
		FPApp app = FPApp.getInstance();
		ArrayList<AdmDivision> handleDivs = new ArrayList<AdmDivision>();
		
		for (int i = 0; i < codeArray.size(); i++)
		{
			AdmDivision admDiv = app.getDivisionMap().get(codeArray.get(i));
			
			// A code with a null or empty parent stops the loop and returns the app's full
			// division list. Every code must be a key of the division map.
			if (admDiv.getParentCode() == null || admDiv.getParentCode().equals(""))
			{
				handleDivs = app.getDivisions();
				return handleDivs;
			}
			else
			{
				// Removing before re-adding moves an already listed division and its children to
				// the end.
				handleDivs.remove(admDiv);
				handleDivs.removeAll(admDiv.getChilds());
			}
			
			AdmDivision parentAdmDiv = app.getDivisionMap().get(admDiv.getParentCode());
			
			if (!handleDivs.contains(parentAdmDiv))
			{
			
				handleDivs.add(parentAdmDiv);
			}
			
			handleDivs.add(admDiv);
			
			handleDivs.addAll(admDiv.getChilds());
			
			if (i == codeArray.size() - 1)
			{
				AdmDivision admDivParent = app.getDivisionMap().get(admDiv.getParentCode());
				// Example: codes [B] with top-level parent A give [A, B, B's children]. A is
				// already listed, so nothing is prepended.
				if (admDivParent.getParentCode() == null || admDivParent.getParentCode().equals(""))
				{
					if (!handleDivs.contains(admDivParent))
					{
						handleDivs.add(0, admDivParent);
					}
				}
				else
				{
					if (!handleDivs.contains(app.getDivisionMap().get(admDivParent.getParentCode())))
					{
						handleDivs.add(0, app.getDivisionMap().get(admDivParent.getParentCode()));
					}
				}
			}
			
		}
		
		return handleDivs;
	}
	
}
