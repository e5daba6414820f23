/*
 * Shared row type for member entries: GuaranteeTask fills school, grade and support for education
 * rows, and disease, rescue and reimbursement for medical rows.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.bean;

import java.io.Serializable;

public class G_ChildBean implements Serializable{
	public String id;
	public String memberCode;
	public String memberName;
	public String school;
	public String grade;
	public String support;
	public String disease;
	public String rescue;
	public double reimbursement;
}
