// Stand-in for the Baidu Map SDK's MapView: a view that shows a BaiduMap. Children: 0 the map, 1 the zoom
// controls, 2 the scale, then the view of a shown InfoWindow.
package com.baidu.mapapi.map;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图视图：在浅色底上画出地图上的多边形、折线、标注与图片信息窗（替身没有底图数据）。
 * 拖动平移地图；点击依次找图片信息窗、最上面的标注，都不中时回调地图点击。
 */
public class MapView extends FrameLayout {

	private static final int BACKGROUND = 0xFFF2EFE9;

	private final BaiduMap map;
	private final TextView scale;
	private View infoView;

	/**
	 * Only this constructor exists. The SDK's MapView also takes (Context) and (Context,
	 * AttributeSet), so it can be inflated from layout XML; this view cannot.
	 */
	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		if (options == null) {
			options = new BaiduMapOptions();
		}
		map = new BaiduMap(this);
		addView(new Surface(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		zoomControls.addView(zoomButton(context, "+", MapStatusUpdateFactory.zoomIn()));
		zoomControls.addView(zoomButton(context, "-", MapStatusUpdateFactory.zoomOut()));
		// The zoom buttons and the scale are set once, from BaiduMapOptions. The SDK's MapView
		// also has showZoomControls and showScaleControl to change them later, but this view has
		// neither.
		zoomControls.setVisibility(options.zoomControlsEnabled ? VISIBLE : GONE);
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.BOTTOM));

		scale = new TextView(context);
		scale.setTextColor(Color.DKGRAY);
		scale.setVisibility(options.scaleControlEnabled ? VISIBLE : GONE);
		addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.BOTTOM));
		updateScale();
	}

	public BaiduMap getMap() {
		return map;
	}

	/** 替身没有渲染线程，无需恢复 */
	public void onResume() {
	}

	/** 替身没有渲染线程，无需暂停 */
	public void onPause() {
	}

	/**
	 * The SDK's onDestroy releases the map and its resources. Here the only effect is map.clear().
	 */
	public void onDestroy() {
		map.clear();
	}

	private Button zoomButton(Context context, String text, final MapStatusUpdate update) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(update);
			}
		});
		return button;
	}

	int mapWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int mapHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/** 地图内容变了：重画，信息窗视图重新定位 */
	void refresh() {
		getChildAt(0).invalidate();
		updateScale();
		if (infoView != null) {
			requestLayout();
		}
	}

	void addInfoView(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		infoView = view;
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void removeInfoView(View view) {
		removeView(view);
		if (infoView == view) {
			infoView = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.infoWindow;
		if (infoView != null && window != null && window.position != null) {
			double[] p = map.getProjection().toScreen(window.position);
			int w = infoView.getMeasuredWidth();
			int h = infoView.getMeasuredHeight();
			int l = (int) Math.round(p[0] - w / 2.0);
			int t = (int) Math.round(p[1] + window.yOffset - h);
			infoView.layout(l, t, l + w, t + h);
		}
	}

	/** 比例尺：100dp对应的地面距离 */
	private void updateScale() {
		double meters = map.getProjection().metersPerPixel() * 100 * getResources().getDisplayMetrics().density;
		scale.setText(meters >= 1000 ? String.format("%.1f公里", meters / 1000) : Math.round(meters) + "米");
	}

	private RectF markerRect(Marker marker) {
		MarkerOptions o = (MarkerOptions) marker.options;
		if (o.position == null || o.icon == null) {
			return null;
		}
		double[] p = map.getProjection().toScreen(o.position);
		float w = o.icon.bitmap.getWidth();
		float h = o.icon.bitmap.getHeight();
		float l = (float) p[0] - o.anchorX * w;
		float t = (float) p[1] - o.anchorY * h;
		return new RectF(l, t, l + w, t + h);
	}

	private RectF infoRect(InfoWindow window) {
		if (window.bitmap == null || window.position == null) {
			return null;
		}
		double[] p = map.getProjection().toScreen(window.position);
		float w = window.bitmap.bitmap.getWidth();
		float h = window.bitmap.bitmap.getHeight();
		float l = (float) p[0] - w / 2;
		float t = (float) p[1] + window.yOffset - h;
		return new RectF(l, t, l + w, t + h);
	}

	private Path path(List<LatLng> points, boolean close) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			double[] p = map.getProjection().toScreen(points.get(i));
			if (i == 0) {
				path.moveTo((float) p[0], (float) p[1]);
			} else {
				path.lineTo((float) p[0], (float) p[1]);
			}
		}
		if (close) {
			path.close();
		}
		return path;
	}

	/** 画地图内容、接收手势的底层视图 */
	private class Surface extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int touchSlop;
		private float downX, downY;
		private boolean dragging;

		Surface(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(BACKGROUND);
			for (Overlay overlay : map.overlays) {
				if (overlay.options instanceof PolygonOptions) {
					PolygonOptions o = (PolygonOptions) overlay.options;
					if (o.points == null || o.points.isEmpty()) {
						continue;
					}
					Path path = path(o.points, true);
					paint.setPathEffect(null);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(o.fillColor);
					canvas.drawPath(path, paint);
					if (o.stroke != null) {
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(o.stroke.strokeWidth);
						paint.setColor(o.stroke.color);
						canvas.drawPath(path, paint);
					}
				} else if (overlay.options instanceof PolylineOptions) {
					PolylineOptions o = (PolylineOptions) overlay.options;
					if (o.points == null || o.points.isEmpty()) {
						continue;
					}
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(o.width);
					paint.setColor(o.color);
					paint.setPathEffect(o.dottedLine ? new DashPathEffect(new float[] { 4 * o.width, 4 * o.width }, 0) : null);
					canvas.drawPath(path(o.points, false), paint);
				}
			}
			paint.setPathEffect(null);
			for (Marker marker : map.markers()) {
				RectF r = markerRect(marker);
				if (r != null) {
					canvas.drawBitmap(((MarkerOptions) marker.options).icon.bitmap, r.left, r.top, null);
				}
			}
			InfoWindow window = map.infoWindow;
			RectF r = window != null ? infoRect(window) : null;
			if (r != null) {
				canvas.drawBitmap(window.bitmap.bitmap, r.left, r.top, null);
			}
		}

		/**
		 * Only one-finger panning and taps are handled. There is no pinch or double-tap zoom as in
		 * the SDK, so zoom changes only through the buttons or a MapStatusUpdate.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					dragging = true;
					map.dragStart();
				}
				if (dragging) {
					// 中心随手指反向移动
					map.moveTo(mapWidth() / 2.0 + downX - event.getX(), mapHeight() / 2.0 + downY - event.getY());
					downX = event.getX();
					downY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					dragging = false;
					map.dragEnd();
				} else {
					tap(event.getX(), event.getY());
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					map.dragEnd();
				}
				return true;
			default:
				return true;
			}
		}

		private void tap(float x, float y) {
			InfoWindow window = map.infoWindow;
			if (window != null && window.listener != null) {
				RectF r = infoRect(window);
				if (r != null && r.contains(x, y)) {
					window.listener.onInfoWindowClick();
					return;
				}
			}
			List<Marker> markers = map.markers();
			for (int i = markers.size() - 1; i >= 0; i--) {
				RectF r = markerRect(markers.get(i));
				if (r != null && r.contains(x, y)) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(markers.get(i));
					}
					return;
				}
			}
			if (map.mapClickListener != null) {
				map.mapClickListener.onMapClick(map.getProjection().fromScreen(x, y));
			}
		}
	}
}
