// Stand-in for the Baidu Map SDK's PolygonOptions: a filled area of the map with its outline.
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class PolygonOptions extends OverlayOptions {

	List<LatLng> points;
	Stroke stroke;
	int fillColor = 0xFF000000;

	/**
	 * Any list is accepted, even null or with fewer than three points. The SDK's
	 * PolygonOptions.points throws IllegalArgumentException for such a list.
	 */
	public PolygonOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolygonOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public PolygonOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}
}
