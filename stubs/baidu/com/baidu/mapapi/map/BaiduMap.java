// Stand-in for the Baidu Map SDK's BaiduMap: the state of a MapView (status, overlays, info window) and its
// listeners. The stand-in has no base map data; the MapView draws what the code puts on the map.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图控制器。改变状态（setMapStatus/animateMapStatus，不做动画）后在主线程依次回调
 * onMapStatusChangeStart、onMapStatusChange、onMapStatusChangeFinish；拖动地图时随手势回调。
 * 点击信息窗、标注或空白处分别回调其监听（见MapView）。clear()同时收起信息窗。
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	OnMapClickListener mapClickListener;
	OnMapStatusChangeListener statusChangeListener;
	OnMarkerClickListener markerClickListener;
	boolean indoorEnabled;
	boolean myLocationEnabled;

	private final Projection projection = new Projection(this);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		change(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		change(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only MarkerOptions become a typed overlay here. Other options, such as polylines,
		// circles or text, become a plain Overlay, whereas the Baidu SDK returns Polyline, Circle
		// or Text objects, so casting the result to those types fails in this stub.
		Overlay overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : new Overlay(options);
		overlays.add(overlay);
		view.refresh();
		return overlay;
	}

	public List<Overlay> addOverlays(List<OverlayOptions> options) {
		List<Overlay> added = new ArrayList<Overlay>();
		for (OverlayOptions o : options) {
			added.add(addOverlay(o));
		}
		return added;
	}

	public void clear() {
		overlays.clear();
		hideInfoWindow();
		view.refresh();
	}

	/** 只显示一个信息窗，新的替换旧的 */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window != null && window.view != null) {
			view.addInfoView(window.view);
		}
		view.refresh();
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.view != null) {
			view.removeInfoView(infoWindow.view);
		}
		infoWindow = null;
		view.refresh();
	}

	public void setIndoorEnable(boolean enabled) {
		indoorEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** 标注按zIndex从下到上（同级按加入先后） */
	List<Marker> markers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.getZIndex() < b.getZIndex() ? -1 : (a.getZIndex() == b.getZIndex() ? 0 : 1);
			}
		});
		return markers;
	}

	/** 拖动：中心移到视图上(x, y)处 */
	void moveTo(double x, double y) {
		status = new MapStatus(projection.fromScreen(x, y), status.zoom);
		view.refresh();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(status);
		}
	}

	void dragStart() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
		}
	}

	void dragEnd() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	private void change(MapStatusUpdate update) {
		LatLng target = status.target;
		float zoom = status.zoom;
		if (update.bounds != null) {
			target = Projection.center(update.bounds.northeast, update.bounds.southwest);
			zoom = projection.fitZoom(update.bounds.northeast, update.bounds.southwest);
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
		if (zoom == status.zoom && target.latitude == status.target.latitude
				&& target.longitude == status.target.longitude) {
			return;
		}
		final MapStatus changed = new MapStatus(target, zoom);
		status = changed;
		view.refresh();
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusChangeListener;
				if (l != null) {
					l.onMapStatusChangeStart(changed);
					l.onMapStatusChange(changed);
					l.onMapStatusChangeFinish(changed);
				}
			}
		});
	}
}
