// Stand-in for the Baidu Map SDK's Projection: converts between points of a MapView and map coordinates.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * 墨卡托投影：级别zoom时整个世界宽256dp×2^zoom，地图中心在视图中央
 */
public final class Projection {

	/**
	 * Points go through standard Web Mercator in dp, with BD-09 degrees fed straight in. The SDK
	 * uses Baidu's own Mercator, so screen positions and metersPerPixel need not match a real map
	 * at the same level.
	 */
	private static final double TILE = 256;

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	public Point toScreenLocation(LatLng latLng) {
		double[] p = toScreen(latLng);
		return new Point((int) Math.round(p[0]), (int) Math.round(p[1]));
	}

	LatLng fromScreen(double x, double y) {
		MapStatus s = map.getMapStatus();
		double world = worldSize(s.zoom);
		double mx = mercX(s.target.longitude) + (x - map.view.mapWidth() / 2.0) / world;
		double my = mercY(s.target.latitude) + (y - map.view.mapHeight() / 2.0) / world;
		return fromMercator(mx, my);
	}

	double[] toScreen(LatLng latLng) {
		MapStatus s = map.getMapStatus();
		double world = worldSize(s.zoom);
		return new double[] { (mercX(latLng.longitude) - mercX(s.target.longitude)) * world + map.view.mapWidth() / 2.0,
				(mercY(latLng.latitude) - mercY(s.target.latitude)) * world + map.view.mapHeight() / 2.0 };
	}

	/** 能在视图中完整显示两点所围范围的级别（未限制上下界） */
	float fitZoom(LatLng a, LatLng b) {
		double base = TILE * map.view.getResources().getDisplayMetrics().density;
		double dx = Math.abs(mercX(a.longitude) - mercX(b.longitude)) * base;
		double dy = Math.abs(mercY(a.latitude) - mercY(b.latitude)) * base;
		double zx = dx > 0 ? log2(map.view.mapWidth() / dx) : Double.MAX_VALUE;
		double zy = dy > 0 ? log2(map.view.mapHeight() / dy) : Double.MAX_VALUE;
		return (float) Math.min(zx, zy);
	}

	/** 两点所围范围在投影上的中央 */
	static LatLng center(LatLng a, LatLng b) {
		return fromMercator((mercX(a.longitude) + mercX(b.longitude)) / 2, (mercY(a.latitude) + mercY(b.latitude)) / 2);
	}

	/** 视图上每像素对应的地面米数 */
	double metersPerPixel() {
		MapStatus s = map.getMapStatus();
		return 40075016.686 * Math.cos(Math.toRadians(s.target.latitude)) / worldSize(s.zoom);
	}

	private double worldSize(float zoom) {
		return TILE * map.view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	private static double mercX(double lng) {
		return (lng + 180.0) / 360.0;
	}

	private static double mercY(double lat) {
		double phi = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat)));
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
	}

	private static LatLng fromMercator(double mx, double my) {
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(lat, mx * 360.0 - 180.0);
	}
}
