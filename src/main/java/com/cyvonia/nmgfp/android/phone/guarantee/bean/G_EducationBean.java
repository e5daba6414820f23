/*
 * Serializable education entry for one member, with school, grade and support all kept as strings.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.bean;

import java.io.Serializable;

/**
 * @description 义务教育Bean
 * 
 */
public class G_EducationBean implements Serializable{
	public String id;
	public String memberCode;
	public String memberName;
	public String school;//学校
	public String grade;//年级
	public String support;//金额
}
