/*
 * Builds, at runtime, the table view of one indicator: a fixed left column of item titles and,
 * beside it, one column per sub-indicator holding that sub-indicator's value cell for each item,
 * all sized from the screen width. drawItems is the entry point; it clears its containers, draws
 * the unit and title column, then the sub-indicator header row and the data columns, sending input
 * types 0 and 5 to drawBaseDateItem and the rest to drawItem, both of which build their cell with
 * drawRightTv. When editable, the inner listener classes turn typing, date picks and option-dialog
 * results into ItemValue objects and pass them to recordChange, which stores them in the
 * sub-indicator's changes map keyed by item id and on the matching items. getChangedIndicator then
 * returns the indicator whose sub-indicators carry those edits. The constructor must run with a
 * non-empty indicator before drawing, since it sets the column widths and the sub-indicator list.
 */
package com.cyvonia.nmgfp.android.phone.poor.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.view.CustomDatePicker;
import com.cyvonia.nmgfp.android.phone.base.view.ScrollViewCustom;
import com.cyvonia.nmgfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.nmgfp.android.phone.poor.model.Indicator;
import com.cyvonia.nmgfp.android.phone.poor.model.Item;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemRule;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 绘制指标页面
 */
public class DrawUtil2 {

	private Context context;
	private boolean editable;// 是否可编辑
	private Indicator indicator;// 指标
	private ArrayList<Indicator> subIndicators;// 二级指标集合
	private LinearLayout parentLay;// 父容器
	private String poorId;// 贫困人员id
	private LayoutProportion lp;// 屏幕比例工具
	/**
	 * Static, so every constructor call that passes the indicator check overwrites the width for
	 * all instances; 38% of the screen width, e.g. 1080 px gives 410.4.
	 */
	public static float ITEM_TITLE_WIDTH;// 列表-列名 宽度
	/**
	 * Half of what the title column leaves, so two data columns fit the screen beside the titles:
	 * with 1080 px, (1080 - 410.4) / 2 = 334.8, cast to 334 where used as a layout width.
	 */
	public static float ITEM_DATA_WIDTH;// 列表-数据列 宽度
	/**
	 * Set by drawItems; the focus helpers below read it, so they need drawItems to have run first.
	 */
	private ScrollViewCustom itemDataScroll;// 数据外部 父容器
	/**
	 * Start time of the last drawItems call, used only for the draw-time log line.
	 */
	long start = 0;

	public DrawUtil2(Context context, boolean editable, Indicator indicator, LinearLayout parentLay,
			String poorId) {
		this.context = context;
		this.editable = editable;
		this.indicator = indicator;
		this.parentLay = parentLay;
		this.poorId = poorId;
		// Taken before the guard so lp is set even when the indicator is empty.
		lp = FPApp.getInstance().getProportion();
		// Returning here leaves subIndicators null and the widths as the last constructor left
		// them, so a later drawItems returns at its sub-indicator check and draws nothing.
		if (indicator == null || StringUtil.isEmpty(indicator.getId())) {// 指标数据为空 不执行绘制方法
			return;
		}
		// The data columns and header row are drawn from this list, captured once here.
		subIndicators = indicator.getSubArr();
		ITEM_TITLE_WIDTH = lp.screenW * 0.38f;// 列表-列名 宽度
		// Dividing by 2 fixes the column width; the multiplication by 1 does not change the value.
		ITEM_DATA_WIDTH = ((lp.screenW - ITEM_TITLE_WIDTH) / 2) * 1;// 列表-数据列 宽度 一行2个
	}

	public void setIndicator(Indicator indicator) {
		// Only replaces the indicator; subIndicators keeps the list from the constructor, so
		// drawItems still draws its columns from that list while the unit and titles come from the
		// new indicator.
		this.indicator = indicator;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public Indicator getChangedIndicator() {
		// Edits are written by recordChange into the sub-indicator objects taken from the
		// indicator, so the same indicator is returned, now holding each sub-indicator's changes
		// map and updated item values.
		return indicator;
	}

	/**
	 * 设置数据列加载数据
	 * 
	 * @param itemsLay
	 * @param itemDataScroll
	 * @param itemTitleLay
	 * @param subIndTitleLay
	 * @param subIndDataLay
	 */
	public void drawItems(LinearLayout itemsLay, ScrollViewCustom itemDataScroll, LinearLayout itemTitleLay, LinearLayout subIndTitleLay, LinearLayout subIndDataLay) {
		// The three guards return silently in turn, leaving the existing views untouched when any
		// container, the context or the sub-indicator data is missing.
		if (context == null || itemTitleLay == null) {
			return;
		}
		if (subIndicators == null || indicator == null || subIndicators.size() == 0) {// 指标数据为空 不执行绘制方法
			return;
		}
		if (itemsLay == null || subIndTitleLay == null || subIndDataLay == null) {
			return;
		}
		// Kept so the focus helpers can later change how the scroll container handles focus.
		this.itemDataScroll = itemDataScroll;
		start = System.currentTimeMillis();
		// Only these three containers are cleared; itemsLay is not, so each call adds one more top
		// divider to it.
		itemTitleLay.removeAllViews();
		subIndTitleLay.removeAllViews();
		subIndDataLay.removeAllViews();

		// The row titles come from the first sub-indicator alone, so the title rows line up with
		// the data cells only when every sub-indicator lists the same items in the same order.
		ArrayList<Indicator> children = indicator.getSubArr();
		ArrayList<Item> items = children.get(0).getItems();

		// The unit cell opens the title column, followed by one title and one divider per non-null
		// item.
		drawDivider(itemsLay);// 上分割线
		drawUnit(indicator.getUnit(), itemTitleLay);// 题项标题：题项单位
		drawItemTitleDivider(itemTitleLay);// 题项标题：分割线
		for (int i = 0; i < items.size(); i++) {// 题项名称
			// A null item adds nothing to the title column, yet the data column still adds a
			// divider for it, since drawItem returns early while drawDivider still runs.
			if (items.get(i) == null) {
				continue;
			}
			drawItemTitle(items.get(i).getName(), itemTitleLay);
			drawItemTitleDivider(itemTitleLay);// 题项标题：分割线
		}
		// Header cells and data columns are drawn in the same order, so the n-th header stands
		// above the n-th column.
		drawSubIndicatorTitles(subIndTitleLay);// 二级指标表头
		drawSubIndicatorDatas(subIndDataLay);// 绘制二级指标单元格
		FPLog.i("mytag", "DRAW time=" + (System.currentTimeMillis() - start));
	}

	/**
	 * 遍历每一个二级指标 绘制题项数据
	 * 
	 * @param parentLay
	 */
	private void drawSubIndicatorDatas(LinearLayout parentLay) {
		// Returns without drawing when the container or the sub-indicator data is missing, the
		// same checks drawItems makes.
		if (parentLay == null) {
			return;
		}
		if (subIndicators == null || indicator == null || subIndicators.size() == 0) {// 指标数据为空 不执行绘制方法
			return;
		}

		// Each call appends one fixed-width column, so the container grows sideways with the
		// number of sub-indicators.
		for (int i = 0; i < subIndicators.size(); i++) {
			drawSubIndicatorData(parentLay, subIndicators.get(i));
		}
	}

	/**
	 * 绘制子指标 数据列 带内层的题项
	 * 
	 * @param parentLay
	 * @param subIndicator
	 * @return
	 */
	private RelativeLayout drawSubIndicatorData(LinearLayout parentLay, Indicator subIndicator) {
		RelativeLayout itemDataRL = null;
		// Returns null without adding a column for a null sub-indicator or an item list that is
		// null, so later columns shift left by one.
		if (subIndicator == null || parentLay == null) {
			return itemDataRL;
		}

		ArrayList<Item> items = subIndicator.getItems();
		if (items == null) {
			return null;
		}

		itemDataRL = new RelativeLayout(context);
		// The sub-indicator id is set as the tag, so the column can be found by id among its
		// siblings.
		itemDataRL.setTag(subIndicator.getId());// 设置tag为子指标id
		itemDataRL.setClickable(true);
		LinearLayout innerView = new LinearLayout(context);// 内层布局
		innerView.setOrientation(LinearLayout.VERTICAL);// 题项数据外部 内层布局为竖排

		// Each item gives one cell followed by one divider, matching the one title plus one
		// divider per row on the left.
		for (int i = 0; i < items.size(); i++) {
			// Input type 0 (options) and 5 (administrative division) get a picker-style cell;
			// every other type, and a null item, goes to drawItem.
			if (items.get(i) != null && (items.get(i).getInputType() == 0 || items.get(i).getInputType() == 5)) {// 选项、行政区划
				drawBaseDateItem(innerView, subIndicator, items.get(i));
			} else {
				drawItem(innerView, subIndicator, items.get(i));// 检查题项数据 动态添加tv
			}
			drawDivider(innerView);// 题项数据间分割线
		}
		RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		innerView.setLayoutParams(innerParams);

		LinearLayout.LayoutParams itemDataParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The MATCH_PARENT from the constructor is replaced by the fixed data width, so every
		// column has the same width whatever its content.
		itemDataParams.width = (int) ITEM_DATA_WIDTH;
		itemDataRL.setLayoutParams(itemDataParams);
		itemDataRL.addView(innerView);

		parentLay.addView(itemDataRL);
		return itemDataRL;
	}

	/**
	 * 遍历加载子指标标题
	 * 
	 * @param parentLay
	 */
	private void drawSubIndicatorTitles(LinearLayout parentLay) {
		if (parentLay == null) {
			return;
		}
		if (subIndicators == null || indicator == null || subIndicators.size() == 0) {// 指标数据为空 不执行绘制方法
			return;
		}

		for (int i = 0; i < subIndicators.size(); i++) {
			drawSubIndicatorTitle(parentLay, subIndicators.get(i));
		}
	}

	/**
	 * 绘制子指标 表头单元格
	 * 
	 * @param parentLay
	 * @param subIndicator
	 * @return
	 */
	private TextView drawSubIndicatorTitle(LinearLayout parentLay, Indicator subIndicator) {
		TextView tv = new TextView(context);
		// A null background removes the default frame so the header shows only the grey fill set
		// below.
		Helper.setBackgroundOfVersion(tv, null);
		// An empty name leaves the cell blank but it is still added, keeping the header aligned
		// with its column.
		if (!StringUtil.isEmpty(subIndicator.getName())) {
			tv.setText(subIndicator.getName());
		}
		tv.setGravity(Gravity.RIGHT);// 指标名称居右
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setTextColor(context.getResources().getColor(R.color.color6));
		tv.setClickable(false);
		// The 12 on the right is raw pixels, unlike the dip-converted top and bottom padding.
		tv.setPadding(0, DensityUtil.dip2px(context, 12), 12, DensityUtil.dip2px(context, 12));
		tv.setBackgroundColor(Color.parseColor("#F6F6F6"));
		LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Made 12 dp narrower than a data column.
		tvLP.width = (int) (ITEM_DATA_WIDTH - DensityUtil.dip2px(context, 12));
		tv.setLayoutParams(tvLP);
		parentLay.addView(tv);
		return tv;
	}

	/**
	 * 列表-列名 题项标题之间 分割线
	 * 
	 * @param parentLay
	 * @return
	 */
	public TextView drawItemTitleDivider(LinearLayout parentLay) {
		TextView tv_divider = new TextView(context);
		tv_divider.setBackgroundResource(R.color.item_divider);
		LinearLayout.LayoutParams itemTitleLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One pixel high and as wide as the title column, so it draws a hairline under each title
		// cell.
		itemTitleLP.height = 1;
		itemTitleLP.width = (int) (ITEM_TITLE_WIDTH);
		tv_divider.setLayoutParams(itemTitleLP);
		parentLay.addView(tv_divider);
		return tv_divider;
	}

	/**
	 * 绘制单位文本
	 * 
	 * @param textStr
	 */
	private void drawUnit(String textStr, LinearLayout parentLay) {
		// An empty unit becomes a single space so the cell keeps its text height and the titles
		// below stay aligned with the data rows.
		if (StringUtil.isEmpty(textStr)) {
			textStr = " ";
		}
		TextView itemTitleTV = new TextView(context);
		itemTitleTV.setText(textStr);
		itemTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		itemTitleTV.setTextColor(context.getResources().getColor(R.color.color4));
		itemTitleTV.setClickable(false);
		itemTitleTV.setBackgroundColor(Color.parseColor("#F6F6F6"));
		itemTitleTV.setPadding(DensityUtil.dip2px(context, 12),
				DensityUtil.dip2px(context, 12),
				DensityUtil.dip2px(context, 12),
				DensityUtil.dip2px(context, 12));
		LinearLayout.LayoutParams itemTitleTVLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		itemTitleTVLP.gravity = Gravity.LEFT;
		// The title column width overrides WRAP_CONTENT, so the unit cell fills the column.
		itemTitleTVLP.width = (int) ITEM_TITLE_WIDTH;
		itemTitleTV.setLayoutParams(itemTitleTVLP);
		parentLay.addView(itemTitleTV);
	}

	/**
	 * 绘制列表底部空白处
	 * 
	 * @param parentLay
	 */
	public void drawBottomBlank(final LinearLayout parentLay) {
		// A 45 dp empty view inside a page-background container, giving blank space at the bottom
		// of a list.
		TextView listView_Blank = new TextView(context);
		listView_Blank.setClickable(false);
		RelativeLayout.LayoutParams listView_BlankLP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listView_BlankLP.height = DensityUtil.dip2px(context, 45);
		listView_Blank.setLayoutParams(listView_BlankLP);

		RelativeLayout listView_BlankRL = new RelativeLayout(context);
		listView_BlankRL.setBackgroundResource(R.color.page_bg);
		RelativeLayout.LayoutParams listView_BlankRLLP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listView_BlankRL.setLayoutParams(listView_BlankRLLP);
		listView_BlankRL.addView(listView_Blank);

		parentLay.addView(listView_BlankRL);
	}

	/**
	 * 题项数据 选择框
	 * 
	 * @param parentLay
	 * @param subIndicator
	 * @param item
	 */
	private void drawBaseDateItem(final LinearLayout parentLay, Indicator subIndicator, final Item item) {
		// The cell is skipped, with no row added, when the item has no rule, because the hint and
		// dialog settings come from the rule.
		if (item == null || item.getRule() == null || parentLay == null) {
			return;
		}

		ItemValue itemValue = item.getValue();
		ItemRule rule = item.getRule();
		RelativeLayout itemDataRL = new RelativeLayout(context);
		itemDataRL.setTag(item.getId());
		itemDataRL.setClickable(true);
		LinearLayout outerView = new LinearLayout(context);// 外层布局
		outerView.setOrientation(LinearLayout.HORIZONTAL);// 题项数据外部 外层布局为横排

		/* 题项数据内容 start */
		String detailhintStr_base = "";
		// For divisions the shown text is the full path built from the selected codes; for options
		// it is built from the item value; with no value it stays empty.
		if (item.getValue() != null) {
			if (item.getInputType() == 5) {
				detailhintStr_base = BaseDataUtil.getDivisionAllPath(BaseDataUtil.getBaseDataCodeList(itemValue.getSelectedDatas()), false);
			} else {
				detailhintStr_base = PoorUtil.getBaseDataTextStr(itemValue);
			}
		}
		// maxLine 0 leaves the height to wrap its content; drawRightTv makes this field
		// non-focusable when editable, so it only reacts to clicks.
		EditText baseDataEdt = drawRightTv(outerView, subIndicator, item,
				detailhintStr_base,
				rule.getHint(), 0);

		RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		outerView.setLayoutParams(innerParams);

		// The delete and arrow icons and the click listeners exist only in the editable state; a
		// read-only cell shows just the text.
		if (editable && !item.isEditDisable()) {// 可编辑状态
			LinearLayout deleventLay = new LinearLayout(context);
			deleventLay.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams delLayoutLP = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Pinned to the right edge of the row, in the space kept free by the right margin that
			// drawRightTv gives the text field.
			delLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			delLayoutLP.addRule(RelativeLayout.CENTER_VERTICAL);
			deleventLay.setLayoutParams(delLayoutLP);


			ImageView entervent = new ImageView(context);
			entervent.setBackgroundResource(R.drawable.item_enter_2x);
			entervent.setClickable(false);
			LinearLayout.LayoutParams enterLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			enterLP.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
			enterLP.width = DensityUtil.dip2px(context, 10);
			enterLP.height = DensityUtil.dip2px(context, 15);
			entervent.setLayoutParams(enterLP);

			ImageView delImgv = new ImageView(context);
			delImgv.setBackgroundResource(R.drawable.search_clear);
			delImgv.setClickable(true);
			delImgv.setOnClickListener(new DelLitener(item, baseDataEdt, delImgv));
			LinearLayout.LayoutParams delImgvLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			delImgvLP.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 10));
			delImgvLP.width = DensityUtil.dip2px(context, 16);
			delImgvLP.height = DensityUtil.dip2px(context, 16);
			delImgv.setLayoutParams(delImgvLP);
			deleventLay.addView(delImgv);
			// The delete icon shows only when there is a value to clear; drawRightTv picks the
			// wider 47 dp margin in the same case, keeping the text clear of both icons.
			if (!StringUtil.isEmpty(detailhintStr_base)) {
				delImgv.setVisibility(View.VISIBLE);
			} else {
				delImgv.setVisibility(View.GONE);
			}

			deleventLay.addView(entervent);
			itemDataRL.addView(deleventLay);
			// The same listener type is set on the field and the whole row, so a tap anywhere in
			// the cell opens the chooser.
			baseDataEdt.setOnClickListener(new BaseDataItemOnClickListener(subIndicator, item, baseDataEdt, delImgv));
			itemDataRL.setOnClickListener(new BaseDataItemOnClickListener(subIndicator, item, baseDataEdt, delImgv));
		}
		itemDataRL.addView(outerView);
		parentLay.addView(itemDataRL);
	}

	/**
	 * 绘制题项右侧内容填写框
	 *
	 * @param parentLay
	 * @param subIndicator
	 * @param item
	 */
	private void drawItem(LinearLayout parentLay, Indicator subIndicator, Item item) {
		if (item == null) {
			return;
		}
		// The row layout is always added, even when the switch adds no field, so a date, integer
		// or decimal item without a rule, or an unknown input type, gives an empty row.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		ItemValue value = item.getValue();
		ItemRule rule = item.getRule();
		// Types 0 and 5 do not reach this method from drawSubIndicatorData; here 1 is text, 2
		// date, 3 integer and 4 decimal.
		switch (item.getInputType()) {
			case 1:// 字符串 文本控件
				drawRightTv(layout, subIndicator, item,
						value == null ? "" : value.getStrValue(),
						rule == null ? null : rule.getHint(), 0);
				break;

			case 2: // 日期
				if (rule == null) {
					break;
				}

				// The date is shown through PoorUtil in the form the rule's dateType asks for; the
				// same dateType later selects the picker mode.
				String dateStr = value == null ? "" : PoorUtil.getDateTextStr(value.getDate(), rule.getDateType());
				EditText dateEdt = drawRightTv(
						layout, subIndicator, item, dateStr,
						rule.getHint(), 0);

				// Both the field and its row open the date picker, so a tap beside the text still
				// works.
				if (editable && !item.isEditDisable()) {// 可编辑状态
					dateEdt.setOnClickListener(new DateItemOnClickListener(subIndicator, item, dateEdt, rule.getDateType()));
					layout.setOnClickListener(new DateItemOnClickListener(subIndicator, item, dateEdt, rule.getDateType()));
				}
				break;

			case 3:// 整数
				if (rule == null) {
					break;
				}

				String valueStr_int;
				// While editing the raw integer is shown, so the text watcher parses it back to
				// the same number; read-only cells may add separators through PoorUtil.
				if (editable && !item.isEditDisable()) {
					valueStr_int = value == null ? "" : String.valueOf(value.getIntValue());
					drawRightTv(layout, subIndicator, item, valueStr_int,
							rule.getHint(), 0);
				} else {
					valueStr_int = value == null ? "" : PoorUtil.getIntTextStr(value.getIntValue(), rule.isShowSeparator());
					drawRightTv(layout, subIndicator, item, valueStr_int,
							rule.getHint(), 0);
				}
				break;

			case 4:// 小数
				if (rule == null) {
					break;
				}

				String valueStr_dec;
				// The editable and read-only decimal texts come from different PoorUtil
				// formatters; only the read-only one gets the rule's separator, maximum and
				// places.
				if (editable && !item.isEditDisable()) {
					valueStr_dec = value == null ? "" : PoorUtil.getEditablDecimalTextStr(value.getDecimal());
					drawRightTv(layout, subIndicator, item, valueStr_dec, rule.getHint(), 0);
				} else {
					valueStr_dec = value == null ? "" : PoorUtil.getDecimalTextStr(value.getDecimal(), rule.isShowSeparator(), rule.getDecimalMax(), rule.getDecimalPlaces());
					drawRightTv(layout, subIndicator, item, valueStr_dec, rule.getHint(), 0);
				}
				break;
		}

		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutparams);
		parentLay.addView(layout);
	}

	/**
	 * 绘制题项左侧名称
	 * 
	 * @param textStr
	 */
	private void drawItemTitle(String textStr, LinearLayout parentLay) {
		// An empty name adds no row, but drawItems still adds the divider after it, so the title
		// column gets only a hairline for that item.
		if (StringUtil.isEmpty(textStr)) {
			return;
		}

		// A disabled, non-focusable EditText is used as a label, with its default background
		// removed.
		EditText itemTitleTV = new EditText(context);
		itemTitleTV.setText(textStr);
		itemTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		itemTitleTV.setTextColor(context.getResources().getColor(R.color.color4));
		itemTitleTV.setClickable(false);
		itemTitleTV.setEnabled(false);
		itemTitleTV.setFocusable(false);
		Helper.setBackgroundOfVersion(itemTitleTV, null);
		itemTitleTV.setMaxLines(1);
		itemTitleTV.setSingleLine();
		itemTitleTV.setEllipsize(TextUtils.TruncateAt.END);
		// The left padding is 12 raw pixels while the other sides are 12 dp.
		itemTitleTV.setPadding(12, DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12));
		LinearLayout.LayoutParams listView_ItemTitleTVLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		listView_ItemTitleTVLP.gravity = Gravity.LEFT;
		itemTitleTV.setLayoutParams(listView_ItemTitleTVLP);

		LinearLayout itemTitleLay = new LinearLayout(context);
		itemTitleLay.setOrientation(LinearLayout.HORIZONTAL);
		itemTitleLay.addView(itemTitleTV);
		LinearLayout.LayoutParams itemTitleLayLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		itemTitleLayLP.gravity = Gravity.LEFT;
		itemTitleLayLP.width = (int) ITEM_TITLE_WIDTH;
		itemTitleLay.setLayoutParams(itemTitleLayLP);

		// Long names sit in a horizontal scroll view bounded to the title column width, with its
		// scroll bar and over-scroll effect turned off.
		HorizontalScrollView itemTitleHS = new HorizontalScrollView(context);
		itemTitleHS.setHorizontalScrollBarEnabled(false);
		itemTitleHS.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
		LinearLayout.LayoutParams itemTitleHSLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		itemTitleHSLP.gravity = Gravity.LEFT;
		itemTitleHSLP.width = (int) ITEM_TITLE_WIDTH;
		itemTitleHS.setLayoutParams(itemTitleHSLP);
		itemTitleHS.addView(itemTitleLay);

		LinearLayout itemTitleOuter = new LinearLayout(context);
		itemTitleOuter.addView(itemTitleHS);
		parentLay.addView(itemTitleOuter);
	}

	/**
	 * 绘制右侧tv编辑框
	 * 
	 * @param layout
	 * @param subIndicator
	 * @param item
	 * @param textStr
	 * @param hint
	 * @param maxLine
	 * @return
	 */
	private EditText drawRightTv(LinearLayout layout,
			Indicator subIndicator, Item item, String textStr, String hint, int maxLine) {
		EditText contentEdt = new EditText(context);

		// Types 1, 3 and 4 are typed in directly; types 0, 2 and 5 are set through a picker or
		// dialog, so they take clicks instead of text.
		if (item == null || (item.getInputType() != 0 && item.getInputType() != 2 && item.getInputType() != 5)) {// 选项、日期、行政区划以外的题项可直接编辑
			if (item.isEditDisable()) {
				contentEdt.setEnabled(false);
			} else {
				contentEdt.setEnabled(editable);
			}
			// The watcher is added before the initial text is set, so setText below runs
			// afterTextChanged once; it records nothing when the text matches the stored value, as
			// with an integer shown as String.valueOf.
			if (editable && !item.isEditDisable()) {
				contentEdt.addTextChangedListener(new ItemValueOnChangeListener(subIndicator, item, contentEdt));
			}
		} else {// 不是可直接编辑状态 不设置OnTextChanged事件
			if (editable && !item.isEditDisable()) {
				// Not focusable, so a tap never raises the keyboard and goes to the click listener
				// the caller attaches; that call also makes the view clickable again after the
				// setClickable(false) below.
				contentEdt.setClickable(true);// 点击事件放在内层&外层
				contentEdt.setFocusable(false);// 不能直接编辑输入
			} else {
				contentEdt.setEnabled(false);
			}
		}
		// Only the numeric types change the keyboard: 3 allows digits, 4 digits and a decimal
		// point; the other types keep the default.
		switch (item.getInputType()) {
			case 0: // 选项 不做处理
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				contentEdt.setInputType(InputType.TYPE_CLASS_NUMBER);// 整数型
				break;
			case 4:
				contentEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);// 小数型
				break;
			case 5:
				break;
		}
		Helper.setBackgroundOfVersion(contentEdt, null);
		// In read-only mode a value of exactly "0" is shown as "无", whatever the input type.
		if (!StringUtil.isEmpty(textStr)) {
			if(!editable && textStr.equals("0")){
				contentEdt.setText("无");
			}else {
				contentEdt.setText(textStr); 
			}
		} else if (!editable || item.isEditDisable()) {
			// An editable field with no value stays empty, so drawing records no change.
			contentEdt.setText("无");
		}
		// A blank hint of three spaces is used when the rule gives none, and read-only cells get
		// no hint.
		if (editable && !item.isEditDisable()) {
			if (StringUtil.isEmpty(hint)) {
				contentEdt.setHint("   ");
			} else {
				contentEdt.setHint(hint);
			}
		}
		contentEdt.setGravity(Gravity.RIGHT);// 文本居右
		contentEdt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		contentEdt.setTextColor(context.getResources().getColor(R.color.color6));
		contentEdt.setClickable(false);
		contentEdt.setPadding(0, DensityUtil.dip2px(context, 12),
				DensityUtil.dip2px(context, 12),
				DensityUtil.dip2px(context, 12));
		LinearLayout.LayoutParams listView_ItemDateTvLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		listView_ItemDateTvLP.width = (int) ITEM_DATA_WIDTH;
		// Only a maxLine above 1 with no text sets a fixed height of 16 dp per line; callers here
		// pass 0, so the height wraps.
		if (maxLine > 1 && StringUtil.isEmpty(textStr)) {
			listView_ItemDateTvLP.height = DensityUtil.dip2px(context, maxLine * 16);
		}
		// Picker cells keep room on the right for the icons from drawBaseDateItem: 25 dp for the
		// arrow alone, 47 dp when the delete icon is also shown; BaseDataItemOnClickListener and
		// DelLitener switch between the same two values.
		if (editable && !item.isEditDisable() && (item.getInputType() == 0 || item.getInputType() == 5)) {

			if(StringUtil.isEmpty(textStr)){
				listView_ItemDateTvLP.rightMargin = DensityUtil.dip2px(context, 25);
			}else {
				listView_ItemDateTvLP.rightMargin = DensityUtil.dip2px(context, 47);
			}
		}
		contentEdt.setLayoutParams(listView_ItemDateTvLP);
		layout.addView(contentEdt);
		return contentEdt;
	}
	/*** 取消滚动容器自动聚焦到子控件 ***/
	private void disableAutoScrollToBottom(){
		// The scroll container takes focus before its children and grabs it on each touch, so a
		// focused child no longer makes it scroll to that child; returning false lets the touch
		// continue to the children.
		itemDataScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		itemDataScroll.setFocusable(true);
		itemDataScroll.setFocusableInTouchMode(true);
		itemDataScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}
	
	/*** 恢复子控件优先获取焦点 ***/
	private void enableChildAutoScrollToBottom(){
		// Restores child-first focus and removes the touch listener set by
		// disableAutoScrollToBottom.
		itemDataScroll.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		itemDataScroll.setFocusable(false);
		itemDataScroll.setFocusableInTouchMode(false);
		itemDataScroll.setOnTouchListener(null);
	}

	/**
	 * 列表-内容区 题项数据或选择间 分割线
	 * 
	 * @param parentLay
	 * @return
	 */
	public TextView drawDivider(LinearLayout parentLay) {
		TextView tv_divider = new TextView(context);
		tv_divider.setBackgroundResource(R.color.item_divider);
		LinearLayout.LayoutParams listView_ItemTitleTVLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One pixel high across the full parent width, used between value cells and above the
		// title column.
		listView_ItemTitleTVLP.height = 1;
		tv_divider.setLayoutParams(listView_ItemTitleTVLP);
		parentLay.addView(tv_divider);
		return tv_divider;
	}

	
	/******************************** 以下代码为辅助监听类 **********************************/
	/**
	 * 修改itemvalue
	 * 
	 * @param subIndicator
	 * @param item
	 * @param itemValue
	 */
	private void recordChange(Indicator subIndicator, Item item, ItemValue itemValue) {
		// Returns before touching anything when the sub-indicator or its item list is null.
		if (subIndicator == null) {
			return;
		}

		ArrayList<Item> items = subIndicator.getItems();
		if (items == null) {
			return;
		}

		// The changes map is created on first use, so it exists even when the value passed is
		// null.
		if (subIndicator.getChanges() == null) {
			subIndicator.setChanges(new HashMap<String, ItemValue>());
		}

		HashMap<String, ItemValue> subChanges = subIndicator.getChanges();
		// A null value, which the listeners pass when nothing changed, records nothing.
		if (subChanges == null || itemValue == null) {
			return;
		}
		// Keyed by item id, so a later edit of the same item replaces the earlier one.
		subChanges.put(item.getId(), itemValue);
		if (items != null) {// indicator中添加题项修改内容
			// Every item in the list with the same id gets the new value, so the item objects the
			// cells were drawn from carry the edit as well.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) == null || StringUtil.isEmpty(items.get(i).getId())) {
					continue;
				}
				if (items.get(i).getId().equals(item.getId())) {
					items.get(i).setValue(itemValue);
				}
			}
		}
	}

	/**
	 * 文本类题项内容 编辑
	 */
	class ItemValueOnChangeListener implements TextWatcher {
		private Indicator subIndicator;
		private Item item;
		private EditText edt;
		private ItemRule itemRule;

		public ItemValueOnChangeListener(Indicator subIndicator, Item item, EditText edt) {
			this.subIndicator = subIndicator;
			this.item = item;
			this.edt = edt;
			if (item != null) {
				// The rule is read once here; a later change of the item's rule is not seen by
				// this watcher.
				this.itemRule = item.getRule();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// Returns without recording when the item or its id is missing, since changes are
			// keyed by id.
			if (item == null || StringUtil.isEmpty(item.getId())) {
				return;
			}
			ItemValue value = this.item.getValue();
			ItemValue newValue = null;
			switch (this.item.getInputType()) {
				case 1:// 文本
					if (itemRule != null) {
						// Text beyond maxLength is cut off and written back; setText runs this
						// method again with the shorter text, and the cursor moves to the end. A
						// maxLength of 0 or less means no limit.
						if (itemRule.getMaxLength() > 0 && str.length() > itemRule.getMaxLength()) {// 文本 限制最大可输入长度 maxLength
							str = str.substring(0, itemRule.getMaxLength());
							edt.setText(str);
							edt.setSelection(str.length());
						}
					}

					// Clearing the field records an empty string only when a non-empty value was
					// stored; otherwise any text different from the stored one is recorded.
					if (StringUtil.isEmpty(str) && value != null && !StringUtil.isEmpty(value.getStrValue())) {// 数据置空
						newValue = new ItemValue("");
					} else if (value == null || !str.equals(value.getStrValue())) {// 前后不一致
						newValue = new ItemValue(str);
					}
					break;

				case 3: // 整数
					if (StringUtil.isEmpty(str)) {
						// Clearing records 0 only when the stored value is above 0; a stored 0 or
						// negative value records nothing.
						if (value != null && value.getIntValue() > 0) {
							newValue = new ItemValue(0);
						}
					} else {
						try {
							int intValue = Integer.parseInt(str);
							// Only a number different from the stored one is recorded, so the
							// initial setText from drawRightTv records nothing.
							if (value == null || intValue != value.getIntValue()) {
								newValue = new ItemValue(intValue);
							}
						} catch (NumberFormatException e) {
							String oldStr = value == null ? "" : String.valueOf(value.getIntValue());
							edt.setText(oldStr);
							edt.setSelection(oldStr.length());
							return;
						}
					}
					break;

				case 4: // 小数
					if (this.itemRule != null) {// 规则提醒：小数长度
						if (this.itemRule.getDecimalMax() > 0) {
							// The fraction is cut to decimalMax digits: with decimalMax 2,
							// "3.14159" has its dot at 1 and 5 digits after it, so it becomes
							// substring(0, 1 + 2 + 1) = "3.14".
							if (str.contains(".") && str.length() - 1 - str.indexOf(".") > itemRule.getDecimalMax()) {// 小数 限制输入小数位长度
								str = str.substring(0, str.indexOf(".") + itemRule.getDecimalMax() + 1);
								edt.setText(str);
								edt.setSelection(str.length());
							}
						}

						// Without a dot the number is limited to 11 characters, e.g. a 12-digit
						// entry keeps its first 11.
						if (!str.contains(".") && str.length() > 11) {
							str = str.substring(0, 11);
							edt.setText(str);
							edt.setSelection(str.length());
						}

						// A lone "." becomes "0." with the cursor after the dot; setText runs this
						// method again with "0.", so this call returns and leaves recording to
						// that nested call.
						if (str.trim().substring(0).equals(".")) {
							str = "0" + str;
							edt.setText(str);
							edt.setSelection(2);
							return;
						}

						// A leading 0 not followed by a dot, such as "05", is cut back to "0", so
						// only "0." can start with zero; the nested call from setText records the
						// value.
						if (str.startsWith("0") && str.trim().length() > 1) {
							if (!str.substring(1, 2).equals(".")) {
								str = str.substring(0, 1);
								edt.setText(str);
								edt.setSelection(1);
								return;
							}
						}
					}

					if (StringUtil.isEmpty(str)) {
						// Clearing records 0.0 only when the stored decimal is above 0.
						if (value != null && value.getDecimal() > 0) {
							newValue = new ItemValue(0.0);
						}
					} else {
						// The parsed text is compared with the stored double, so "1.50" after 1.5
						// records nothing.
						if (value == null || Double.parseDouble(str) != value.getDecimal()) {
							newValue = new ItemValue(Double.parseDouble(str));
						}
					}
					break;
			}
			recordChange(subIndicator, this.item, newValue);
		}
	}

	/**
	 * 点击事件 日期选择
	 */
	private class DateItemOnClickListener implements OnClickListener {
		private Indicator subIndicator;
		private Item item;
		private EditText valueEdt;
		private int datetype;
		private SimpleDateFormat sdf;

		public DateItemOnClickListener(Indicator subIndicator, Item item, EditText valueEdt, int datetype) {
			this.subIndicator = subIndicator;
			this.item = item;
			this.valueEdt = valueEdt;
			this.datetype = datetype;
			// Picker results are strings in this pattern, which are parsed back to milliseconds
			// with this format.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		}

		@Override
		public void onClick(View v) {
			// dateType 0 picks date and time, 1 only a date; any other value makes a click do
			// nothing.
			switch (datetype) {
				case 0: // 日期时间 选择
					Date nowTime = new Date();
					sdf.format(nowTime);
					CustomDatePicker startdatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
						@Override
						public void handle(String timeStr) {
							try {
								// The picked string becomes epoch milliseconds, shown with hours
								// and minutes and stored when it differs from the stored date.
								long time = sdf.parse(timeStr).getTime();
								String timeStr2 = DateFormatUtil.SHORT_DATE_WITH_TIME_YEAR.format(new Date(time));
								valueEdt.setText(timeStr2);

								ItemValue oldValue = item.getValue();
								ItemValue newValue = null;
								// A null value, when the time is unchanged, makes recordChange
								// record nothing.
								if (oldValue == null || (oldValue != null && time != oldValue.getDate())) {// 前后不一致
									newValue = new ItemValue(time);
								}
								recordChange(subIndicator, item, newValue);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}, "1900-01-01 00:00", "2099-12-31 23:59");
					startdatePicker.showSpecificTime(true); // 显示时和分
					startdatePicker.setIsLoop(true); // 允许循环滚动

					// 赋值时间
					long dateLong = nowTime.getTime();
					// The picker opens on the stored date, or on the current time when no date or
					// 0 is stored.
					if (item != null && item.getValue() != null && item.getValue().getDate() != 0L) {
						dateLong = item.getValue().getDate();
					}

					startdatePicker.show(sdf.format(new Date(dateLong)));// 弹出日期选择
					break;

				case 1: // 日期 选择
					Date nowTime_date = new Date();
					sdf.format(nowTime_date);
					CustomDatePicker startdatePicker_date = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
						@Override
						public void handle(String timeStr) {
							try {
								long time = sdf.parse(timeStr).getTime();
								// Shown without a time part, but the stored value is the full
								// millisecond time parsed from the picker string.
								String timeStr2 = DateFormatUtil.SHORT_DATE_WITH_YEAR.format(new Date(time));
								valueEdt.setText(timeStr2);

								ItemValue oldValue = item.getValue();
								ItemValue newValue = null;
								if (oldValue == null || (oldValue != null && time != oldValue.getDate())) {// 前后不一致
									newValue = new ItemValue(time);
								}
								recordChange(subIndicator, item, newValue);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}, "1900-01-01 00:00", "2099-12-31 23:59");
					startdatePicker_date.showSpecificTime(false); // 不显示时和分
					startdatePicker_date.setIsLoop(true); // 允许循环滚动


					// 赋值时间
					long dateLong_date = nowTime_date.getTime();
					if (item != null && item.getValue() != null && item.getValue().getDate() != 0L) {
						dateLong_date = item.getValue().getDate();
					}

					startdatePicker_date.show(sdf.format(new Date(dateLong_date)));// 弹出日期选择
					break;
			}

		}
	}

	/**
	 * 题项数据 选项、行政区划 点击事件
	 */
	private class BaseDataItemOnClickListener implements OnClickListener {
		private Indicator subIndicator;
		private Item item;
		private EditText valueEdt;
		private ImageView delIv;

		public BaseDataItemOnClickListener(Indicator subIndicator, Item item, EditText valueEdt, ImageView delIv) {
			this.subIndicator = subIndicator;
			this.item = item;
			this.valueEdt = valueEdt;
			this.delIv = delIv;
		}

		@Override
		public void onClick(View v) {
			// The rule is read without a null check; drawBaseDateItem adds this listener only for
			// items that had a rule when drawn.
			ItemRule rule = item.getRule();
			ItemValue itemValue = item.getValue();

			// The bundle tells the chooser whether it lists divisions (type 5) or options, its
			// title, mode, base-data id, whether an empty choice is allowed and the current
			// selection.
			Bundle bundle = new Bundle();// 选择项目 数据集合
			bundle.putBoolean("extra_isdivision", item.getInputType() == 5);
			bundle.putString("extra_pagetitle", rule.getPageTitle());
			bundle.putInt("extra_basedata_model", rule.getModel());// 项目数据界面模式
			bundle.putInt("extra_basedataid", rule.getBaseDataId());
			bundle.putBoolean("extra_isnotnull", item.isNotNull());
			if (itemValue != null) {
				bundle.putSerializable("extra_select_datas", itemValue.getSelectedDatas());
			}
			BaseDataChooseDialog baseDataChooseDialog = new BaseDataChooseDialog(context, bundle);
			baseDataChooseDialog.setResultListener(new ItemResultListener());
			baseDataChooseDialog.showDialog();
		}

		/**
		 * 数据类型选择页面返回 监听
		 */
		private class ItemResultListener implements BaseDataChooseDialog.ResultListener {
			@Override
			public void onResult(ArrayList<BaseDataBean> datas, String name, boolean ischooseFamilyleader, boolean isClearFamilyLeader) {
				// Returns without recording when the item or its id is missing.
				if (BaseDataItemOnClickListener.this.item == null || StringUtil.isEmpty(item.getId())) {
					return;
				}

				// A null name leaves the shown text as it was; the selection is still stored
				// below.
				if (name != null) {
					valueEdt.setText(name);
				}
				ItemValue itemValue = item.getValue();
				// With no stored value a new ItemValue is made, so the first pick on an empty item
				// creates one.
				if (itemValue == null) {
					itemValue = new ItemValue();
				}
				itemValue.setSelectedDatas(datas);
				// When datas is null the delete icon, margin and code lists stay as they were;
				// only the selected data is set to null.
				if (datas != null) {
					ArrayList<String> codeArr = new ArrayList<String>();
					ArrayList<BaseDataValue> basedataValues = new ArrayList<BaseDataValue>();

					// The icon and margin follow the shown name: visible with 47 dp when there is
					// a name, hidden with 25 dp when empty, matching drawRightTv.
					if (!StringUtil.isEmpty(name)) {
						delIv.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)valueEdt.getLayoutParams();
						params.rightMargin=DensityUtil.dip2px(context, 47);
						valueEdt.setLayoutParams(params);
						valueEdt.invalidate();
					} else {
						delIv.setVisibility(View.GONE);
						LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)valueEdt.getLayoutParams();
						params.rightMargin=DensityUtil.dip2px(context, 25);
						valueEdt.setLayoutParams(params);
						valueEdt.invalidate();
					}

					for (int i = 0; i < datas.size(); i++) {
						BaseDataBean basedataBean = datas.get(i);
						// Entries that are null or have no code are left out, so the codes and
						// values lists can be shorter than datas.
						if (basedataBean == null || StringUtil.isEmpty(basedataBean.code)) {
							continue;
						}
						codeArr.add(basedataBean.code);
						BaseDataValue basedataValue = new BaseDataValue(basedataBean.code, basedataBean.name);
						basedataValues.add(basedataValue);
					}
					itemValue.setOptionCodes(codeArr);
					itemValue.setOptionValues(basedataValues);
				}
				// The value is set on the item directly and again through recordChange, which also
				// puts it in the changes map under the item id.
				item.setValue(itemValue);
				recordChange(subIndicator, item, itemValue);
			}
		}
	}

	private class DelLitener implements OnClickListener{
		private Item item;
		private EditText et;
		private ImageView deliv;
		public DelLitener(Item item, EditText et, ImageView deliv) {
			this.item = item;
			this.et = et;
			this.deliv = deliv;
		}

		@Override
		public void onClick(View v) {
			// Only option and division items have their code, selection and value lists emptied;
			// for any item the text is cleared and the icon hidden below.
			if(item.getValue()!=null&&(item.getInputType() == 0 || item.getInputType() == 5)){
				if(item.getValue().getOptionCodes()!=null){
					item.getValue().getOptionCodes().clear();
				}
				if(item.getValue().getSelectedDatas()!=null){
					item.getValue().getSelectedDatas().clear();
				}
				if(item.getValue().getOptionValues()!=null){
					item.getValue().getOptionValues().clear();
				}
				LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)et.getLayoutParams();
				// With the delete icon gone only the arrow needs room, so the margin goes back to
				// 25 dp.
				params.rightMargin= DensityUtil.dip2px(context, 25);
				et.setLayoutParams(params);
				et.invalidate();
			}
			// Clearing the text does not call recordChange, since these fields have no text
			// watcher; the emptied lists remain on the item's value.
			et.setText("");
			deliv.setVisibility(View.GONE);
		}
	}
}
