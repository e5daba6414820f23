/*
 * Serializable medical entry for one member, with disease and rescue text and a numeric
 * reimbursement.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.bean;

import java.io.Serializable;

public class G_MedicalBean implements Serializable{
	public String id;
	public String memberCode;
	public String memberName;
	public String disease;
	public String rescue;
	public double reimbursement;
}
