// Stand-in for the Baidu Map SDK's MapPoi: a place label of the base map. The stand-in map has no base map
// data, so it shows no such labels and never reports one.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
