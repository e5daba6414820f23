// Stand-in for the Baidu Map SDK's MapStatus: the centre and zoom level of a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	/** 地图中心；Builder未设时为null，应用时保持原中心 */
	public final LatLng target;
	/** 缩放级别3~19；Builder未设时为NaN，应用时保持原级别 */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
