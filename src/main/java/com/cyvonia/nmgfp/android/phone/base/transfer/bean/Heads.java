/*
 * Serializable key/value pair with public fields k and v; the constants K and V spell out those
 * field names.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.bean;

import java.io.Serializable;

public class Heads implements Serializable {
	
	private static final long serialVersionUID = -1530825967079590742L;
	
	public static final String K = "k";
	public static final String V = "v";
	
	public String k;
	public String v;
	
	public Heads(String k, String v){
		this.k = k;
		this.v = v;
		
	}
}
