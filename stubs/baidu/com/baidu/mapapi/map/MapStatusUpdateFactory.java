// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory: makes the MapStatusUpdates a BaiduMap applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Only these six factories exist; the SDK's MapStatusUpdateFactory also has others, such as
 * newLatLngZoom and zoomBy.
 */
public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.target, status.zoom, 0, null);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, Float.NaN, 0, null);
	}

	/** 中心移到范围中央，级别取能完整显示范围的最大级别 */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return new MapStatusUpdate(null, Float.NaN, 0, bounds);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(null, Float.NaN, 1, null);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(null, Float.NaN, -1, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, 0, null);
	}
}
