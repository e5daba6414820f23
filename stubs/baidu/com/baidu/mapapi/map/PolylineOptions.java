// Stand-in for the Baidu Map SDK's PolylineOptions: a line through points of the map.
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class PolylineOptions extends OverlayOptions {

	int width = 5;
	List<LatLng> points;
	boolean dottedLine;
	int color = 0xFF000000;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	/**
	 * Any list is accepted. The SDK's PolylineOptions.points throws IllegalArgumentException for
	 * null or fewer than two points.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions dottedLine(boolean dottedLine) {
		this.dottedLine = dottedLine;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}
}
