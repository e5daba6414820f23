// Stand-in for the Baidu Map SDK's LatLngBounds: the rectangle that holds a set of points.
package com.baidu.mapapi.model;

/**
 * The SDK's LatLngBounds also offers contains and getCenter, which are absent here.
 */
public class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static final class Builder {
		private double north = -Double.MAX_VALUE;
		private double south = Double.MAX_VALUE;
		private double east = -Double.MAX_VALUE;
		private double west = Double.MAX_VALUE;
		private boolean empty = true;

		public Builder include(LatLng point) {
			if (point != null) {
				north = Math.max(north, point.latitude);
				south = Math.min(south, point.latitude);
				east = Math.max(east, point.longitude);
				west = Math.min(west, point.longitude);
				empty = false;
			}
			return this;
		}

		/** 一个点也没有时为null */
		public LatLngBounds build() {
			if (empty) {
				return null;
			}
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
