/*
 * Base for a paged detail screen for one poor household, where subclasses supply refreshData and
 * requestData and this class holds shared state and view wiring. onActivityCreated reads poorId,
 * indicatorId and the Poor object from the fragment arguments. refreshData is triggered from
 * several places: becoming visible, setIndicator, setEditable, initUI and a tap on the error
 * layout. It can therefore run before the arguments are read or before drawUtil exists. initUI
 * inflates the layout, sizes views from screen width, creates the two draw helpers over itemsLay,
 * and wires the horizontal-scroll arrows and the navigation button. The change getters delegate to
 * drawUtil.
 */
package com.cyvonia.nmgfp.android.phone.home.util.pageindicator;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.nmgfp.android.phone.base.view.ScrollViewCustom;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.poor.dialog.ChooseMapDialog;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.nmgfp.android.phone.poor.model.Indicator;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.util.DrawUtil;
import com.cyvonia.nmgfp.android.phone.poor.util.DrawUtil2;

import java.util.ArrayList;

/**
 * used for poor details display
 */
public abstract class BasePoorDetailFragment<T> extends Fragment {

	public interface OnEmptyList {
		void onEmptyList();
	}

	/**
	 * Only read here, by the error layout click handler, which skips refreshData while this is
	 * true.
	 */
	protected boolean runRequest = false;

	/**
	 * Argument keys read in onActivityCreated; EXTRA_POOR must hold a Serializable Poor, since it
	 * is cast back from getSerializable.
	 */
	public static final String EXTRA_POOR_ID = "extra_poor_id", EXTRA_INDICATOR_ID = "extra_indicator_id", EXTRA_POOR = "extra_poor";

	public static final String EXTRA_ITEMS = "extra_items";

	protected String indicatorId;
	protected Indicator indicator;
	protected String poorId;
	protected Poor poor;

	protected ImageView img_nav;
	protected ImageView iv_none;

	/**
	 * Built once in initUI from the editable, indicator and poorId values of that moment. Later
	 * changes reach drawUtil through setIndicator, setPoorId and setEditable, but none of those
	 * setters touch drawUtil2.
	 */
	protected DrawUtil drawUtil;
	protected DrawUtil2 drawUtil2;
	private Animation showAction, hiddenAction;
	protected ArrayList<T> items = new ArrayList<T>();
	protected FPApp app;
	/**
	 * view height or width proportion
	 */
	protected LayoutProportion lp;

	protected LinearLayout itemsLay, incomeLay, itemTitleLay, itemDataLay, subIndicatorTitleLay, subIndicatorDataLay, layout_error, photoLay;
	// loading
	protected RelativeLayout baffle;
	protected TextView tv_explain;
	// face
	protected ImageView delPoorImg;
	protected RelativeLayout faceLay, faceShowOuterLay, toLeftOrRightLay, toLeftImgLay, toRightImgLay;
	protected CircleTextImageView faceImg;
	protected EditText leaderNameTv, leaderIdcardTv;
	protected TextView family, helpCount, stateTv;
	protected RelativeLayout helpCntLay, reachStandradLay, expectTimeLay, photoPoorFaceEditOuterLay, photoPoorFaceEditLay, photoPoorLay,
			photoHouseLay;
	protected TextView reachStandradTv, expectTimeTv, photoPoorFaceAddTv, photoPoorAddTv, photoHouseAddTv;
	protected ImageView phtotPoorFaceImg;
	protected NoScrollGrid photoPoorGridView, photoHouseGridView;

	/**
	 * Mirrors the last setUserVisibleHint value so onActivityCreated knows whether the page is
	 * already showing.
	 */
	protected boolean isVisible;
	protected boolean editable = false;

	protected ScrollViewCustom itemDataScroll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showAction = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_in);
		hiddenAction = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_out);
		// If FPApp.getInstance() is null, lp stays null, and the height math in initUI that reads
		// this.lp would then throw.
		app = FPApp.getInstance();
		if (app != null) {
			lp = app.getProportion();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment created without an arguments Bundle throws here, because args is dereferenced
		// unchecked.
		Bundle args = getArguments();
		poorId = args.getString(EXTRA_POOR_ID);
		indicatorId = args.getString(EXTRA_INDICATOR_ID);
		poor = (Poor) args.getSerializable(EXTRA_POOR);
		// refreshData runs after poorId, indicatorId and poor are read from the arguments.
		if (isVisible) {
			refreshData();
		}
	}

	/**
	 * refresh items when the page becomes visible
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the visible transition triggers a refresh; hiding just clears the flag.
		if (isVisibleToUser) {
			isVisible = true;
			refreshData();
		} else {
			isVisible = false;
		}
	}

	/**
	 * update indicator and list
	 * 
	 * @param indicator indicator
	 */
	public void setIndicator(Indicator indicator) {
		// Refreshes even when drawUtil is still null, for example before initUI has run.
		this.indicator = indicator;
		if (drawUtil != null)
			drawUtil.setIndicator(this.indicator);

		refreshData();
	}

	/**
	 * Unlike setIndicator, this does not refresh the page.
	 */
	public void setPoorId(String poorId) {
		this.poorId = poorId;
		if (drawUtil != null) {
			drawUtil.setPoorId(this.poorId);
		}
	}

	/**
	 * Only stored; the navigation button reads poor.lat and poor.lng at click time.
	 */
	public void setPoor(Poor poor) {
		this.poor = poor;
	}

	/**
	 * get all indicator items
	 * 
	 * @return Indicator
	 */
	public Indicator getAllIndicator() {
		return indicator;
	}

	/**
	 * get changed indicator items
	 * 
	 * @return Indicator
	 */
	public Indicator getChangedIndicator() {
		// Returns null until both an indicator is set and initUI has created drawUtil; the two
		// family-member getters below follow the same rule.
		if (indicator != null && drawUtil != null) {
			return drawUtil.getChangedIndicator();
		}
		return null;
	}

	/**
	 * get changed family member items
	 * 
	 * @return all family members
	 */
	public ArrayList<FamilyMember> getFamilyMembers() {
		if (indicator != null && drawUtil != null) {
			return drawUtil.getChangedFamilyMembers();
		}
		return null;
	}

	/**
	 * get deleted family member items
	 * 
	 * @return all deleted family members
	 */
	public ArrayList<String> getDelFamilyMembers() {
		if (indicator != null && drawUtil != null) {
			return drawUtil.getDelFamilyMembers();
		}
		return null;
	}

	/**
	 * has indicator changed
	 * 
	 * @return whether the indicator has changed
	 */
	public boolean hasChanged() {
		// Reports false, meaning nothing to save, while indicator or drawUtil is still null.
		if (indicator != null && drawUtil != null) {
			return drawUtil.hasChanged();
		}
		return false;
	}

	/**
	 * update edit status
	 * 
	 * @param editable editable status
	 */
	public void setEditable(boolean editable) {
		// The flag is kept even if drawUtil does not exist yet, and is passed to the DrawUtil
		// constructor later in initUI.
		this.editable = editable;
		if (drawUtil != null)
			drawUtil.setEditable(this.editable);
		refreshData();
	}

	/**
	 * get editable status
	 * 
	 * @return editable status
	 */
	public boolean getEditable() {
		return this.editable;
	}

	/**
	 * Empty hook; subclasses may override it.
	 */
	protected void onFinishLoad() {

	}

	/**
	 * refresh items
	 */
	protected abstract void refreshData();

	/**
	 * request data
	 */
	protected abstract void requestData();

	/**
	 * Subclasses get the fully wired root view from here. The local lp shadows the field, so the
	 * lines that use this.lp depend on onCreate having found an FPApp instance.
	 */
	protected View initUI(LayoutInflater inflater, ViewGroup container) {
		LayoutProportion lp = FPApp.getInstance().getProportion();

		View v = inflater.inflate(R.layout.fragment_poor_detail, container, false);
		itemDataScroll = (ScrollViewCustom) v.findViewById(R.id.item_data_scroll);
		incomeLay = (LinearLayout) v.findViewById(R.id.income_lay);
		itemTitleLay = (LinearLayout) v.findViewById(R.id.item_title_lay);
		itemDataLay = (LinearLayout) v.findViewById(R.id.item_data_lay);
		subIndicatorTitleLay = (LinearLayout) v.findViewById(R.id.subindicator_title_lay);
		subIndicatorDataLay = (LinearLayout) v.findViewById(R.id.subindicator_data_lay);

		faceLay = (RelativeLayout) v.findViewById(R.id.base_indicator_face_lay);
		toLeftOrRightLay = (RelativeLayout) v.findViewById(R.id.to_left_right_lay);
		toLeftImgLay = (RelativeLayout) v.findViewById(R.id.to_left);
		toRightImgLay = (RelativeLayout) v.findViewById(R.id.to_right);
		toLeftImgLay.setOnClickListener(new ScrollToRightListener(toLeftImgLay, toRightImgLay, false));
		toRightImgLay.setOnClickListener(new ScrollToRightListener(toLeftImgLay, toRightImgLay, true));

		faceShowOuterLay = (RelativeLayout) v.findViewById(R.id.face_show_outer_lay);
		faceImg = (CircleTextImageView) v.findViewById(R.id.poor_face);
		delPoorImg = (ImageView) v.findViewById(R.id.need_del);
		// The delete icon is 20% of screen width tall, with width scaled by 140/112. For example,
		// screenW 1080 gives height 216 and width 270.
		delPoorImg.getLayoutParams().height = (int) (0.2 * lp.screenW);
		delPoorImg.getLayoutParams().width = (int) (0.2 * lp.screenW * 140 / 112);

		leaderNameTv = (EditText) v.findViewById(R.id.poor_name);
		stateTv = (TextView) v.findViewById(R.id.poor_state);
		leaderIdcardTv = (EditText) v.findViewById(R.id.poor_idcard);
		family = (TextView) v.findViewById(R.id.poor_family);
		helpCount = (TextView) v.findViewById(R.id.poor_help_count);
		helpCntLay = (RelativeLayout) v.findViewById(R.id.poor_help_count_lay);
		reachStandradTv = (TextView) v.findViewById(R.id.standrad_result);
		reachStandradLay = (RelativeLayout) v.findViewById(R.id.poor_standrad_lay);
		expectTimeTv = (TextView) v.findViewById(R.id.expect_time_result);
		expectTimeLay = (RelativeLayout) v.findViewById(R.id.expect_time_lay);

		itemsLay = (LinearLayout) v.findViewById(R.id.items_lay);
		photoPoorFaceEditOuterLay = (RelativeLayout) v.findViewById(R.id.face_edit_outer_lay);
		photoPoorFaceEditLay = (RelativeLayout) v.findViewById(R.id.face_edit_lay);
		photoPoorFaceAddTv = (TextView) v.findViewById(R.id.photo_poor_face_add);
		phtotPoorFaceImg = (ImageView) v.findViewById(R.id.photo_poor_face);
		// The 0.1 factors cancel, so this is 210*screenW/375, up to floating rounding before the
		// int cast truncates. For example, screenW 750 gives about 420; the two photo tiles below
		// use the same height.
		photoPoorFaceEditLay.getLayoutParams().height = (int) (210 * this.lp.screenW * 0.1 / 375 / 0.1);

		photoLay = (LinearLayout) v.findViewById(R.id.indicator_collect_photo_outer);
		photoPoorGridView = (NoScrollGrid) v.findViewById(R.id.photo_poor);
		photoHouseGridView = (NoScrollGrid) v.findViewById(R.id.photo_house);
		photoPoorLay = (RelativeLayout) v.findViewById(R.id.photo_poor_lay);
		photoPoorAddTv = (TextView) v.findViewById(R.id.photo_poor_add);
		photoHouseLay = (RelativeLayout) v.findViewById(R.id.photo_house_lay);
		photoHouseAddTv = (TextView) v.findViewById(R.id.photo_house_add);
		photoPoorLay.getLayoutParams().height = (int) (210 * this.lp.screenW * 0.1 / 375 / 0.1);
		photoHouseLay.getLayoutParams().height = (int) (210 * this.lp.screenW * 0.1 / 375 / 0.1);

		// This runs before layout_error, baffle and the draw helpers are assigned. On first
		// inflate, a subclass refreshData therefore sees them as null, which is why showErrorPage
		// and showHideBaffle null-check.
		refreshData();

		ProgressBar bar = (ProgressBar) v.findViewById(R.id.fragment_progressbar);

		layout_error = (LinearLayout) v.findViewById(R.id.layout_error);
		baffle = (RelativeLayout) v.findViewById(R.id.fragment_baffle);
		tv_explain = (TextView) v.findViewById(R.id.sorry_textview);
		iv_none = (ImageView) v.findViewById(R.id.load_logo);

		ViewGroup.LayoutParams layoutParams_linear_iv_none = iv_none.getLayoutParams();
		// The icon width is 195*screenW/750, so screenW 750 gives 195, and the height scales by
		// 190/194. Helper.setHeightAndWidth is then passed 5*titleH/2 for both sizes, for example
		// 240 when titleH is 96.
		int iconWidth = (int) (195 * lp.screenW * 0.1 / 750 / 0.1);
		layoutParams_linear_iv_none.width = iconWidth;
		layoutParams_linear_iv_none.height = (int) (iconWidth * 0.1 * 190 / 194 / 0.1);
		Helper.setHeightAndWidth(iv_none, (5 * lp.titleH) / 2, (5 * lp.titleH) / 2);
		layout_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the error page retries only when no request is marked as running.
				if (!runRequest) {
					refreshData();
				}
			}
		});

		// Created only when null, so a re-inflated view keeps the existing helpers and the
		// indicator, editable and poorId they were built with.
		if (drawUtil == null) {
			drawUtil = new DrawUtil(getActivity(), editable, indicator, itemsLay, poorId);
		}
		if (drawUtil2 == null) {
			drawUtil2 = new DrawUtil2(getActivity(), editable, indicator, itemsLay, poorId);
		}

		itemDataScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				FPLog.i("mytag", "--onTouch-");
				// Returning false below lets the scroll view still handle every event. A drag
				// hides both arrows, and lifting the finger hands off to startScrollerTask.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					itemDataScroll.startScrollerTask();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					toLeftImgLay.setVisibility(View.GONE);
					toRightImgLay.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// Each edge shows only the arrow pointing back toward the hidden content; the middle hides
		// both.
		itemDataScroll.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {

			@Override
			public void onScrollToRightEdge() {
				toLeftImgLay.setVisibility(View.VISIBLE);
				toRightImgLay.setVisibility(View.GONE);
			}

			@Override
			public void onScrollToMiddle() {
				toLeftImgLay.setVisibility(View.GONE);
				toRightImgLay.setVisibility(View.GONE);
			}

			@Override
			public void onScrollToLeftEdge() {
				toLeftImgLay.setVisibility(View.GONE);
				toRightImgLay.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollStoped() {

			}
		});

		img_nav = (ImageView) v.findViewById(R.id.img_nav);
		img_nav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 导航
				if (getActivity() != null) {
					// Treats a missing Poor, or lat and lng both zero, as having no location and
					// shows a short message instead of navigating.
					if (poor == null || (Helper.isZero(poor.lat) && Helper.isZero(poor.lng))) {
						com.cyvonia.nmgfp.android.phone.base.util.T.showShort(getActivity(), "无位置信息");
					} else {
						// Navigation is started only when the package com.baidu.BaiduMap is
						// installed, passing mode 0 and the household's coordinates.
						boolean isInstallBaiduMap = ChooseMapDialog.isApplicationInstall("com.baidu.BaiduMap");
						if (isInstallBaiduMap) {
							ChooseMapDialog.goNav(getActivity(), 0, poor.lat, poor.lng, "位置");
						} else {
							com.cyvonia.nmgfp.android.phone.base.util.T.showShort(getActivity(), "请安装百度地图进行导航");
						}
					}
				}
			}
		});
		return v;
	}
	
	/**
	 * showErrorPage and showListView are mutually exclusive toggles between itemsLay and the error
	 * layout; each skips views not yet inflated.
	 */
	protected void showErrorPage() {
		if (itemsLay != null) {
			itemsLay.setVisibility(View.GONE);
		}
		if (layout_error != null) {
			layout_error.setVisibility(View.VISIBLE);
		}
	}

	protected void showListView() {
		if (itemsLay != null) {
			itemsLay.setVisibility(View.VISIBLE);
		}
		if (layout_error != null) {
			layout_error.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows or hides the loading overlay; it does nothing when called before initUI has assigned
	 * baffle.
	 */
	protected void showHideBaffle(boolean show) {
		if (show) {
			if (baffle != null) {
				baffle.setVisibility(View.VISIBLE);
			}
		} else {
			if (baffle != null) {
				baffle.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Serves both arrows; isToRight picks the direction, so the left arrow's instance scrolls left
	 * despite the class name.
	 */
	private class ScrollToRightListener implements View.OnClickListener {
		private RelativeLayout leftImg;
		private RelativeLayout rightImg;
		private boolean isToRight;

		public ScrollToRightListener(RelativeLayout leftImg, RelativeLayout rightImg, boolean isToRight) {
			super();
			this.leftImg = leftImg;
			this.rightImg = rightImg;
			this.isToRight = isToRight;
		}

		@Override
		public void onClick(View v) {
			if (itemDataScroll != null) {
				// new Handler() binds to the looper of the calling thread, which for a click is
				// the UI thread. The full scroll and arrow swap happen 500 ms after the tap.
				Handler poorColorHandler = new Handler();
				poorColorHandler.postDelayed(new Runnable() {
					public void run() {
						// After scrolling right, only the left arrow stays visible, and the
						// reverse after scrolling left, matching the edge callbacks in initUI.
						if (isToRight) {
							itemDataScroll.fullScroll(View.FOCUS_RIGHT);
							rightImg.setVisibility(View.GONE);
							leftImg.setVisibility(View.VISIBLE);
						} else {
							itemDataScroll.fullScroll(View.FOCUS_LEFT);
							rightImg.setVisibility(View.VISIBLE);
							leftImg.setVisibility(View.GONE);
						}

					}
				}, 500);

			}
		}

	}
}
