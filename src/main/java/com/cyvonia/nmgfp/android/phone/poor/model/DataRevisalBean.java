/*
 * Carries one household's record for revision, with its error reasons and feedback entries as
 * ErrorReason lists.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DataRevisalBean implements Serializable{

	public String poorcode, name,icon, cause, idcard, telphone;

	public int familynum, helpnum;
	
	public int state;
	
	public ArrayList<ErrorReason> errorreason,feedBacks;
}
