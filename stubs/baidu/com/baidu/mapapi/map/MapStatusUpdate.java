// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of a map's centre and zoom (see MapStatusUpdateFactory).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	/** 新中心，null为不变 */
	final LatLng target;
	/** 新级别，NaN为不变 */
	final float zoom;
	/** 级别增减 */
	final float zoomBy;
	/** 要完整显示的范围，null为无 */
	final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
		this.bounds = bounds;
	}
}
