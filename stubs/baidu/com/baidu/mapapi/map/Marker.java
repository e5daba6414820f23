// Stand-in for the Baidu Map SDK's Marker: an icon at a point of the map, made from MarkerOptions.
package com.baidu.mapapi.map;

/**
 * Only getZIndex exists here; the SDK's Marker also has getPosition, setPosition, setIcon and the
 * like.
 */
public class Marker extends Overlay {

	Marker(MarkerOptions options) {
		super(options);
	}

	public int getZIndex() {
		return ((MarkerOptions) options).zIndex;
	}
}
