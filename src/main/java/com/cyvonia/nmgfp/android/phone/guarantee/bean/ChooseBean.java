/*
 * Holds a name string paired with an int value; serializable, and both fields are public.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.bean;

import java.io.Serializable;

public class ChooseBean implements Serializable {
	
	public String name;
	public int value;
	public ChooseBean(String name, int value) {
		this.name = name;
		this.value = value;
	}
}
