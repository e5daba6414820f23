/*
 * Wraps a single list of power-station rows, the same ShowPowerStationInfo type the area beans
 * use.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.bean;

import java.io.Serializable;
import java.util.List;

public class GffpSearchBean implements Serializable{

	private List<ShowPowerStationInfo> resultlist;

	public List<ShowPowerStationInfo> getResultlist() {
		return resultlist;
	}

	public void setResultlist(List<ShowPowerStationInfo> resultlist) {
		this.resultlist = resultlist;
	}
}
