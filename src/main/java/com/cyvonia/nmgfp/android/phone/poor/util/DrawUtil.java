/*
 * Builds survey forms at runtime from Item definitions by adding label and value rows, dividers,
 * buttons and a family-member list into LinearLayouts the caller supplies, and records what the
 * user edits. Edits arrive through text watchers, a base-data choice dialog, a date picker and
 * three broadcast receivers. All of them write into the shared maps changed, changed2 and
 * familyChanged and into the items list, which getChangedIndicator, getChangedMember, getItems and
 * hasChanged read back later. Group rows and family members are edited on separate detail screens
 * opened by intent, and the results come back through the matching receiver, so that receiver must
 * be registered before those screens broadcast. The goDetail fields carry the tapped group row
 * from its click listener to ItemDetailReceiver, so the tap must come before the broadcast it
 * answers.
 */
package com.cyvonia.nmgfp.android.phone.poor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.view.CustomDatePicker;
import com.cyvonia.nmgfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.nmgfp.android.phone.poor.activity.FamilyMemDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.ItemDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.common.PoorCon;
import com.cyvonia.nmgfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyMember;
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
import java.util.Map;

/**
 * 
 * 类描述:绘制工具类
 * 
 */
public class DrawUtil {
	
	/**
	 * IDs with this prefix are made locally by AddFamilyMemberOnClickListener;
	 * FamilyMemberReceiver removes such members without adding their IDs to the deleted-ID list.
	 */
	public static final String FAMILY_MEMBER_TEMP_ID_BEGIN="temp_";//家庭成员临时ID前缀
	
	/**
	 * Every draw method needs it; drawItems and drawFamilyMemberItems return early when it is
	 * null.
	 */
	private Context context;
	/**
	 * Screen proportions from the application; drawName sizes the name column from its screenW.
	 */
	private LayoutProportion lp;
	/**
	 * Forwarded to the group-row detail screen and used as the dialog filter for base data set 21;
	 * both read it at tap time, so setPoorId affects rows already drawn.
	 */
	private String poorId;
	/**
	 * Source of items and itemsMap unless its ID is "1", the family-member indicator, whose
	 * members are drawn by drawFamilyMemberItems instead.
	 */
	private Indicator indicator;
	private HashMap<String,Item>itemsMap;//map结构的items
	/**
	 * The rows drawn by drawItems; typed and picked values are also written into entries with the
	 * same ID, so getItems and a redraw show current values.
	 */
	private ArrayList<Item> items;
	/**
	 * Each receiver is created and registered at most once by its register method, and its getter
	 * returns null until then.
	 */
	private FamilyMemberReceiver familyMemberReceiver;
	private FamilyLeaderReceiver familyLeaderReceiver;
	private ItemDetailReceiver itemDetailReceiver;
	/**
	 * Set by the group-row click and touch listeners just before the detail screen opens, and read
	 * by ItemDetailReceiver when it reports back: goDetailItemLay is where an added line is drawn,
	 * and goDetailLineLay is the line hidden on delete.
	 */
	private EditText goDetailEdt;//跳转到详情页的EditText
	private RelativeLayout goDetailLineLay;//跳转到详情页的group item类型整体layout
	private LinearLayout goDetailItemLay;//跳转到详情页的group item类型容器layout
	private String idcard;
	private String memberName;
	
	/**
	 * Read when rows are drawn to choose enabled state, hints, icons and buttons, and again when
	 * detail screens open; views already drawn keep the state they were drawn with.
	 */
	private boolean editable;//是否可编辑
	
	//变更过的item
	private HashMap<String,ItemValue>changed=new HashMap<String, ItemValue>();
	//组类型item变更过的item
	private HashMap<String,ArrayList<ArrayList<Item>>>changed2=new HashMap<String, ArrayList<ArrayList<Item>>>();
	
	/**
	 * Member ID mapped to the items last saved for that member on the detail screen; in this class
	 * only its size is read, by hasChanged.
	 */
	private HashMap<String,ArrayList<Item>> familyChanged=new HashMap<String,ArrayList<Item>>();
	
	/**
	 * Passed as the first argument of PhoneUtil.showMsgDialog when a phone-number row is tapped.
	 */
	public String phoneName = "";
	//padding，转换为dp，单位dp
	private final int PADDING_TOP_FAMILY_MEMBER_ITEM=15;
	private final int PADDING_BOTTOM_FAMILY_MEMBER_ITEM=15;
	
	/**
	 * When non-null, name, ID card, gender and relationship edits are also copied onto this
	 * member's summary fields.
	 */
	private FamilyMember member;//当前操作的成员
	
	/**
	 * 
	 * 构建一个实例
	 * @param context
	 * @param editable
	 * @param indicator
	 */
	public DrawUtil(Context context,boolean editable,Indicator indicator,LinearLayout parentLay,String poorId){
		// Only this constructor stores parentLay, which FamilyMemberReceiver passes to
		// drawFamilyMemberItems when it redraws the member list.
		this.context=context;
		this.editable=editable;
		this.indicator=indicator;
		this.parentLay=parentLay;
		this.poorId=poorId;
		// For the family-member indicator, or one with an empty ID, items and itemsMap stay null,
		// so drawItems draws at most its top divider.
		if(indicator!=null&&(!StringUtil.isEmpty(indicator.getId()))&&!indicator.getId().equals("1")){
			items=indicator.getItems();
			itemsMap=indicator.getItemsMap();
		}
		
		lp=FPApp.getInstance().getProportion();
	}
	
	/**
	 * 构建一个实例
	 * @param context
	 * @param editable
	 * @param items
	 */
	public DrawUtil(Context context,boolean editable,ArrayList<Item> items){
		// Form backed directly by an item list with no indicator; hasChanged then returns false
		// and getChangedIndicator null, while getItems and getChangedItems still reflect edits.
		this.context=context;
		this.editable=editable;
		this.items=items;
		lp=FPApp.getInstance().getProportion();
	}
	
	/**
	 * 构建一个实例
	 * @param context
	 * @param editable
	 * @param items
	 */
	public DrawUtil(Context context,boolean editable,ArrayList<Item> items,String poorId){
		// Same as the list form above, plus the household ID forwarded to detail screens and used
		// for base-data filtering.
		this.context=context;
		this.editable=editable;
		this.items=items;
		this.poorId=poorId;
		lp=FPApp.getInstance().getProportion();
	}
	
	/**
	 * 
	 * 构建一个实例
	 * @param context
	 * @param editable
	 * @param member 成员
	 */
	public DrawUtil(Context context,boolean editable,FamilyMember member){
		// Form for one family member: items come from the member, and getChangedMember returns it
		// with the recorded changes attached. A null member leaves items null.
		this.context=context;
		this.editable=editable;
		this.member=member;
		if(member!=null){
			items=member.getItems();
		}
		lp=FPApp.getInstance().getProportion();
	}
	
	public void setPoorId(String poorId){
		this.poorId=poorId;
	}
	
	public void setIndicator(Indicator indicator){
		this.indicator=indicator;
		// Same ID rule as the first constructor; passing the family-member indicator keeps
		// whatever items were set before.
		if(indicator!=null&&(!StringUtil.isEmpty(indicator.getId()))&&!indicator.getId().equals("1")){
			items=indicator.getItems();
			itemsMap=indicator.getItemsMap();
		}
	}
	/**
	 * 
	 * 设置可编辑状态
	 * 
	 * @param editable the editable to set
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * 获取改动过的Indicator对象，没有变更则返回null
	 * 
	 * @return
	 */
	public Indicator getChangedIndicator(){
		// Returns the indicator only when at least one single value or one group row was recorded.
		// Both maps are attached, so an indicator with only group changes still carries an empty
		// changes map.
		if(indicator!=null&&((changed!=null&&changed.size()>0)||(changed2!=null&&changed2.size()>0))){
			indicator.setChanged2(changed2);
			indicator.setChanges(changed);
			return indicator;
		}else{
			return null;
		}
	}
	
	/**
	 * 获取带有变更的成员对象，没有成员则返回null
	 * 
	 * @return
	 */
	public FamilyMember getChangedMember(){
		// Unlike getChangedIndicator, this returns the member even when nothing changed, with a
		// possibly empty changes map attached.
		if(member==null){
			return null;
		}else{
			member.setChanges(changed);
			return member;
		}
	}
	
	/**
	 * 
	 * 获取家庭成员列表，非家庭成员指标则返回null
	 * @return
	 */
	public ArrayList<FamilyMember> getChangedFamilyMembers(){
		// Returns the indicator's member list, which FamilyMemberReceiver appends to, edits and
		// removes from as broadcasts arrive.
		if(indicator!=null&&(!StringUtil.isEmpty(indicator.getId())&&indicator.getId().equals("1"))){
			return indicator.getFamilyMembers();
		}else{
			return null;
		}
	}
	
	/**
	 * 
	 * 获取删除的家庭成员ID列表，非家庭成员指标则返回null
	 * @return
	 */
	public ArrayList<String> getDelFamilyMembers(){
		if(indicator!=null&&(!StringUtil.isEmpty(indicator.getId())&&indicator.getId().equals("1"))){
			// Holds IDs of members deleted through FamilyMemberReceiver whose IDs lack the
			// temporary prefix.
			return indicator.getDelFammilyMembers();
		}else{
			return null;
		}
	}
	
	/**
	 * 
	 * 判断是否有变更
	 * 
	 * @return
	 */
	public boolean hasChanged(){
		if(indicator!=null){
			// indicator.getId() must be non-null here. For the family-member indicator, member
			// edits and deletions count. For others single values in changed and group rows in
			// changed2 count.
			if(indicator.getId().equals("1")){
				if(((familyChanged!=null&&familyChanged.size()>0)||(indicator.getDelFammilyMembers()!=null&&indicator.getDelFammilyMembers().size()>0))){
					return true;
				}
			}else{
				if((changed!=null&&changed.size()>0)||(changed2!=null&&changed2.size()>0)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 
	 * 获取变更过的validValue数组
	 * 
	 * @return
	 */
	public ArrayList<Item> getChangedItems(){
		// Builds a new Item for each recorded change with a non-empty ID, pairing the ID with its
		// latest value; order follows HashMap iteration, not form order.
		ArrayList<Item> changedItems=new ArrayList<Item>();
		if(changed!=null){
			Item temp;
			for(Map.Entry<String, ItemValue> entry:changed.entrySet()){
				String id=entry.getKey();
				if(!StringUtil.isEmpty(id)){
					temp=new Item(id, changed.get(id));
					changedItems.add(temp);
				}
			}
		}
		return changedItems;
	}
	
	/**
	 * 
	 * 获取items，并写入变更过的值
	 * 
	 * @return 如果items为null，返回null
	 */
	public ArrayList<Item> getItems(){
		// Copies each recorded value onto the first item with the same ID, in place, so the
		// returned list is the one drawItems uses. Example: changed holds a -> 5; the item with ID
		// a gets 5 and the others keep their values.
		if(items!=null&&changed!=null){
			Item temp;
			for(Map.Entry<String, ItemValue> entry:changed.entrySet()){
				String id=entry.getKey();
				if(!StringUtil.isEmpty(id)){
					for(int i=0;i<items.size();i++){
						if(items.get(i)!=null&&!StringUtil.isEmpty(items.get(i).getId())&&id.equals(items.get(i).getId())){
							temp=items.get(i);
							temp.setValue(changed.get(id));
							break;
						}
					}
				}
			}
		}
		return items;
	}
	
	/**
	 * 
	 * 绘制items
	 * 
	 * @param itemsLay
	 * @param isDrawDivider 是否先绘制顶部分割线
	 */
	public void drawItems(LinearLayout itemsLay,boolean isDrawDivider){
		// Without a context nothing is drawn and any old views stay in itemsLay.
		if(context==null){
			return;
		}
		// Clearing first makes repeated calls redraw instead of appending a second copy.
		itemsLay.removeAllViews();
		if(isDrawDivider){
			drawDivider(itemsLay, R.color.item_divider);
		}
		//items为null直接返回
		if(items==null){
			return;
		}
		
		// A null entry ends the loop, so no item after it is drawn.
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i)==null){
				break;
			}
			//不可编辑但标记为编辑可见，跳过
			if(items.get(i).getIsvisible()==2&&(!editable)){
				continue;
			}
			//可编辑但标记为非编辑可见，跳过
			if(items.get(i).getIsvisible()==1&&editable){
				continue;
			}
			// Input types 0 and 5 become tap-to-choose base-data rows, 6 becomes a group with one
			// line per saved row plus an add button, and any other type goes through drawItem.
			if(items.get(i).getInputType()==0||items.get(i).getInputType()==5){
				//树形类型
				drawBaseDateItem(itemsLay, items.get(i));
			}else if(items.get(i).getInputType()==6){
				//组类型
				drawGroupItem(itemsLay, items.get(i));
			}else{
				drawItem(itemsLay, items.get(i));
			}
			// A divider follows every drawn item, including the last one.
			drawDivider(itemsLay, R.color.item_divider);
		}		
	}
	
	/**
	 * Assigned only by the first constructor; the receiver's redraws draw into this layout.
	 */
	private LinearLayout parentLay;
	/**
	 * 
	 * 绘制差异化调查内容
	 * 
	 * @param parentLay
	 */
	public void drawFamilyMemberItems(LinearLayout parentLay){
		// Rebuilds the whole list on each call inside a new ScrollView: a top divider, one row per
		// member with a divider after it, and when editable an add button followed by a 45 dp
		// blank strip.
		parentLay.removeAllViews();
		if(indicator==null||context==null||parentLay==null){
			return;
		}
		drawDivider(parentLay, R.color.item_divider);
		ArrayList<FamilyMember> familyMembers=indicator.getFamilyMembers();
		LinearLayout familyMemberListLay=getFamilyMemberListLay(parentLay);
		if(familyMembers!=null){
			for(int i=0;i<familyMembers.size();i++){
				drawFamilyMemberItem(familyMemberListLay, familyMembers.get(i));
				drawDivider(familyMemberListLay, R.color.item_divider);
			}
		}
		if(this.editable){
			//绘制按钮
			drawBtn(familyMemberListLay, "添加", new AddFamilyMemberOnClickListener(),false,false,false);
			drawBottomBlank(familyMemberListLay);
		}
	}
			
   /**
	* 
	* 绘制家庭成员条目内容
	* 
	* @param parentLay
	* @param member 成员
	*/
	private void drawFamilyMemberItem(LinearLayout parentLay,FamilyMember member){
		// Each row shows name, gender and relationship from left to right with the arrow icon
		// pinned to the right edge; the tag holds the member ID, and tapping the row opens the
		// member's detail screen for an existing member.
		if(member==null||parentLay==null){
			return;
		}
		RelativeLayout itemRelativeLay=new RelativeLayout(context);
		itemRelativeLay.setTag(member.getId());
		itemRelativeLay.setClickable(true);
		//查看更多的图标
		ImageView imageLoookMore=new ImageView(context);
		imageLoookMore.setBackgroundResource(R.drawable.item_enter_2x);
		// Not clickable, so taps on the icon reach the row's listener.
		imageLoookMore.setClickable(false);
		RelativeLayout.LayoutParams fLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		fLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fLp.addRule(RelativeLayout.CENTER_VERTICAL);
		fLp.setMargins(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 10));
		fLp.width=DensityUtil.dip2px(context, 10);
		fLp.height=DensityUtil.dip2px(context, 15);
		imageLoookMore.setLayoutParams(fLp);
		
		//成员信息右边
		LinearLayout rightItemsLay=new LinearLayout(context);
		rightItemsLay.setOrientation(LinearLayout.HORIZONTAL);
		//成员名称
		drawName(member.getName(), rightItemsLay);
		
		//成员性别
		drawGender(member.getGender(), rightItemsLay);
		
		//户主关系
		drawRelationShip(member.getRelationship(), rightItemsLay);
		
		//居左显示成员信息
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rLp.rightMargin=DensityUtil.dip2px(context, 25);
		rightItemsLay.setLayoutParams(rLp);
			
		// 相对布局 添加 查看更多，item布局
		itemRelativeLay.addView(imageLoookMore);
		itemRelativeLay.addView(rightItemsLay);
		itemRelativeLay.setOnClickListener(new JumpMemberDetailListener(member));
		
		parentLay.addView(itemRelativeLay);
	}
	
	/**
	 * 
	 * 绘制成员名称
	 * 
	 * @param name
	 * @param rightItemsLay
	 */
	private void drawName(String name,LinearLayout rightItemsLay) {
		TextView titleTv = new TextView(context);
		if (!StringUtil.isEmpty(name)) {
			titleTv.setText(name);
		}
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleTv.setTextColor(context.getResources().getColor(R.color.poor_name));
		titleTv.setClickable(false);
		titleTv.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 15),
				DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 15));

		// 属性设置
		LinearLayout.LayoutParams Lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		Lp.gravity = Gravity.LEFT;
		// The name column takes 35 percent of the screen width, e.g. 378 px on a 1080 px screen,
		// so the following columns start at the same offset in every row that has them.
		Lp.width = (int) (lp.screenW * 0.350);
		titleTv.setLayoutParams(Lp);
		rightItemsLay.addView(titleTv);
	}
	
	/**
	 * 
	 * 绘制成员性别
	 * 
	 * @param lineStr
	 * @param rightItemsLay
	 */
	private void drawGender(String lineStr,LinearLayout rightItemsLay) {
		// With no gender nothing is added, and the relationship text then starts right after the
		// name column.
		if(StringUtil.isEmpty(lineStr)){
			return;
		}
		TextView valueTv = new TextView(context);
		valueTv.setText(lineStr);
		valueTv.setGravity(Gravity.LEFT);
		valueTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		valueTv.setTextColor(context.getResources().getColor(R.color.poor_sub));
		valueTv.setClickable(false);
		valueTv.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 15),
				DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 15));
		// 位置设置
		LinearLayout.LayoutParams valueTvLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		valueTvLp.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		// A fixed 60 dp width keeps the relationship column's start the same across rows.
		valueTvLp.width=DensityUtil.dip2px(context, 60);
		valueTv.setLayoutParams(valueTvLp);
		rightItemsLay.addView(valueTv);
	}
	
	/**
	 * 
	 * 绘制户主关系
	 * 
	 * @param lineStr
	 * @param rightItemsLay
	 */
	private void drawRelationShip(String lineStr,LinearLayout rightItemsLay) {
		if(StringUtil.isEmpty(lineStr)){
			return;
		}
		TextView valueTv = new TextView(context);
		valueTv.setText(lineStr);
		valueTv.setGravity(Gravity.RIGHT);
		valueTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		valueTv.setTextColor(context.getResources().getColor(R.color.poor_sub));
		valueTv.setClickable(false);
		valueTv.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 15),
				DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 15));
		// 位置设置
		LinearLayout.LayoutParams valueTvLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Fills the rest of the row and right-aligns the relationship text.
		valueTvLp.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		valueTv.setLayoutParams(valueTvLp);
		rightItemsLay.addView(valueTv);
	}
	
	/**
	 * 
	 * 绘制按钮
	 * 
	 * @param parentLay
	 * @param text
	 *            按钮文字
	 * @param listener
	 *            绑定绘制按钮的点击事件
	 * @param isDel
	 *            是否为删除按钮，true为删除按钮，false为非删除按钮
	 * @param isSmallBtn 是否为小按钮
	 * @param isWhiteBg 按钮外层是否为白色背景
	 */
	public void drawBtn(final LinearLayout parentLay, String text,View.OnClickListener listener,boolean isDel,boolean isSmallBtn,boolean isWhiteBg) {
		// 绘制按钮
		TextView btnTv = new TextView(context);
		if (!StringUtil.isEmpty(text)) {
			btnTv.setText(text);
		}
		btnTv.setGravity(Gravity.CENTER);
		if(isSmallBtn){
			btnTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}else{			btnTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		// The delete style (isDel) uses the state text color on a gray background; otherwise white
		// text on a red background.
		if (isDel) {
			btnTv.setTextColor(context.getResources().getColor(R.color.poor_state));
		} else {
			btnTv.setTextColor(context.getResources().getColor(R.color.white));
		}
		btnTv.setClickable(false);
		// A small button is sized by its padding and 72 dp side margins; a large one has a fixed
		// 45 dp height and 45 dp top and side margins.
		if(isSmallBtn){
			btnTv.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 9), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 9));
		}else{
			btnTv.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12),
					DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12));
		}
		if (isDel) {
			btnTv.setBackgroundResource(R.drawable.dialog_btn_gray);
		} else {
			btnTv.setBackgroundResource(R.drawable.dialog_btn_red);
		}
		btnTv.setOnClickListener(listener);
		// 按钮属性设置 位置设置
		RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if(isSmallBtn){
			btnLp.topMargin = DensityUtil.dip2px(context, 12);
			btnLp.bottomMargin = DensityUtil.dip2px(context, 12);
			btnLp.leftMargin = DensityUtil.dip2px(context, 72);
			btnLp.rightMargin = DensityUtil.dip2px(context, 72);
		}else{
			btnLp.height = DensityUtil.dip2px(context, 45);
			btnLp.topMargin = DensityUtil.dip2px(context, 45);
			btnLp.leftMargin = DensityUtil.dip2px(context, 45);
			btnLp.rightMargin = DensityUtil.dip2px(context, 45);
		}
		btnTv.setLayoutParams(btnLp);

		RelativeLayout btnRl = new RelativeLayout(context);
		// The wrapper's background fills the margins around the button: white when isWhiteBg,
		// otherwise the page background.
		if(isWhiteBg){
			btnRl.setBackgroundResource(R.color.white);
		}else{
			btnRl.setBackgroundResource(R.color.page_bg);
		}
		btnRl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnRl.addView(btnTv);
		parentLay.addView(btnRl);

	}
	
	/**
	 * 
	 * 绘制底部空白
	 * 
	 * @param parentLay
	 */
	public void drawBottomBlank(final LinearLayout parentLay){
		// 绘制空白占位
		TextView btnTv = new TextView(context);
		// Adds an empty 45 dp high strip on the page background below whatever was drawn last.
		btnTv.setClickable(false);
		// 属性设置 位置设置
		RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btnLp.height = DensityUtil.dip2px(context, 45);
		btnTv.setLayoutParams(btnLp);

		RelativeLayout btnRl = new RelativeLayout(context);
		btnRl.setBackgroundResource(R.color.page_bg);
		btnRl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnRl.addView(btnTv);
		parentLay.addView(btnRl);
	}
	
	/**
	 * 
	 * 跳转到条目详情页面
	 * 
	 * @param item
	 */
	private void jumpItemDetail(Item item, int groupIndex ,boolean isAdd,String pageTitle) {
		// Opens the group-row detail screen; ItemDetailReceiver later reads the same extra names
		// (action, extra_group_index, extra_item, extra_is_add, extra_items) from the broadcast it
		// receives.
		if (item == null) {
			return;
		}
		Intent intent=new Intent(context, ItemDetailActivity.class);
		intent.putExtra("extra_is_editable", editable);
		intent.putExtra("extra_item", item);
		if(item.getItemDetail2()==null||item.getItemDetail2().size()==0||isAdd){
			//没有已有的组数据或者isAdd为true，则说明是新建，使用条目定义
			intent.putExtra("extra_items", item.getItemDetail());
		}else{
			// For an existing row the saved field list at groupIndex is sent, so groupIndex must
			// be below the size of itemDetail2.
			intent.putExtra("extra_items", item.getItemDetail2().get(groupIndex));
		}
		intent.putExtra("extra_group_index", groupIndex);
		intent.putExtra("extra_is_add", isAdd);
		intent.putExtra("extra_poor_id", poorId);
		intent.putExtra("extra_page_title", pageTitle);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到家庭成员详情页面
	 * @param member
	 */
	private void jumpFamilyMemDetail(FamilyMember member,boolean isAdd){
		// The member goes out as a serialized extra, so the detail screen works on its own copy,
		// and its results reach this form through FamilyMemberReceiver.
		Intent intent=new Intent(context,FamilyMemDetailActivity.class);
		intent.putExtra("extra_is_editable", editable);
		intent.putExtra("extra_is_add", isAdd);
		intent.putExtra("extra_member", member);
		String oldLeaderName=null;
		// The loop does not stop at the first match, so if several members are flagged leader the
		// last one's name is sent; null when none is.
		if(indicator!=null&&indicator.getFamilyMembers()!=null){
			for(int i=0;i<indicator.getFamilyMembers().size();i++){
				if(indicator.getFamilyMembers().get(i)!=null&&indicator.getFamilyMembers().get(i).isLeader()){
					oldLeaderName=indicator.getFamilyMembers().get(i).getName();
				}
			}
		}
		intent.putExtra("extra_old_leader_name", oldLeaderName);
		context.startActivity(intent);
	}
	
	/**
	 * Binds one member to its list row so a tap opens that member's detail screen as an existing
	 * member.
	 */
	private class JumpMemberDetailListener implements View.OnClickListener{
		private FamilyMember memeber;
		
		public JumpMemberDetailListener(FamilyMember memeber){
			this.memeber=memeber;
		}
		
		@Override
		public void onClick(View v) {
			jumpFamilyMemDetail(memeber,false);
		}
		
	}
	
	/**
	 * 
	 * 添加家庭成员
	 * 
	 */
	private class AddFamilyMemberOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View view) {	
			// Nothing happens without an indicator, because the new member's field list is derived
			// from the indicator's items.
			if(indicator==null){
				return;
			}
			FamilyMember newMember=new FamilyMember();
			newMember.setItems(PoorUtil.getFamilyMemberItemsDefine(indicator.getItems()));
			// The temporary ID is the prefix plus the current millisecond count; the member lives
			// only on the detail screen until FamilyMemberReceiver receives a save for this ID and
			// appends it.
			newMember.setId(FAMILY_MEMBER_TEMP_ID_BEGIN+System.currentTimeMillis());
			jumpFamilyMemDetail(newMember,true);
		}
	}
			
	/**
	 * 
	 * 获取scrollView的容器布局LinearLayout
	 * 
	 * @param parentLay
	 * @return
	 */
	private LinearLayout getFamilyMemberListLay(LinearLayout parentLay){
		// Returns the inner vertical layout of a white ScrollView added to parentLay, so rows go
		// inside the scrolling area. The local named context is that layout, while this.context is
		// the Android context.
		LinearLayout context=new LinearLayout(this.context);	
		context.setOrientation(LinearLayout.VERTICAL);
		context.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		 // 滚动布局
		 ScrollView scrollView = new ScrollView(this.context);
		 scrollView.setBackgroundResource(R.color.white);
		 // fillViewport stretches the inner layout to the scroll view's height when the list is
		 // short.
		 scrollView.setFillViewport(true);
		 scrollView.setLayoutParams(new LinearLayout.LayoutParams(
		 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		 scrollView.addView(context);
		 parentLay.addView(scrollView);
		 
		return context;
	}
	
	/**
	 * 
	 * 绘制树形单选类型的条目
	 * 
	 * @param parentLay
	 * @param item
	 */
	private void drawBaseDateItem(final LinearLayout parentLay,final Item item){
		// Rows without a rule are skipped entirely, since the hint and the chooser's title, model
		// and data set all come from it.
		if(item==null||item.getRule()==null||parentLay==null){
			return;
		}
		ItemValue value=item.getValue();
		ItemRule rule=item.getRule();
		//定义条目布局
		RelativeLayout itemRelativeLay=new RelativeLayout(context);
		itemRelativeLay.setTag(item.getId());
		itemRelativeLay.setClickable(true);
		//标题和值的容器
		LinearLayout rightItemsLay=new LinearLayout(context);
		rightItemsLay.setOrientation(LinearLayout.HORIZONTAL);
		//标题
		drawLeftTv(rightItemsLay,item.getName(),R.color.color4);
		
		// Type 5 shows the full path of the chosen division codes, other base-data types the
		// selection text from PoorUtil; with no value the text stays empty.
		String text="";
		if(item.getValue()!=null){
			if(item.getInputType()==5){
				text=BaseDataUtil.getDivisionAllPath(BaseDataUtil.getBaseDataCodeList(value.getSelectedDatas()), false);
			}else{
				text=PoorUtil.getBaseDataTextStr(value);
			}
		}
		//值
		EditText valueEdt=drawRightTv(rightItemsLay, item,item.getInputType(), item.isEditDisable(), text, rule.getHint(), 0);
		//居左显示标题和值
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightItemsLay.setLayoutParams(rLp);
		//可编辑
		if(this.editable&&!item.isEditDisable()){
			// Only editable, enabled rows get the clear and arrow icons and the click listeners;
			// other rows show the text alone.
			LinearLayout rightIconsLay=new LinearLayout(context);
			rightIconsLay.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams fLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			fLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			fLp.addRule(RelativeLayout.CENTER_VERTICAL);
			rightIconsLay.setLayoutParams(fLp);
			//查看更多的图标
			ImageView imageLoookMore=new ImageView(context);
			imageLoookMore.setBackgroundResource(R.drawable.item_enter_2x);
			imageLoookMore.setClickable(false);
			LinearLayout.LayoutParams valueEdtLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			valueEdtLp.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
			valueEdtLp.width=DensityUtil.dip2px(context, 10);
			valueEdtLp.height=DensityUtil.dip2px(context, 15);
			imageLoookMore.setLayoutParams(valueEdtLp);
			//删除按钮
			ImageView imageDel=new ImageView(context);
			imageDel.setBackgroundResource(R.drawable.search_clear);
			imageDel.setClickable(true);
			imageDel.setOnClickListener(new DelLitener(item,valueEdt,imageDel));
			LinearLayout.LayoutParams valueEdtLp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);	
			valueEdtLp2.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 10));
			valueEdtLp2.width=DensityUtil.dip2px(context, 16);
			 valueEdtLp2.height=DensityUtil.dip2px(context, 16);
			imageDel.setLayoutParams(valueEdtLp2);
			rightIconsLay.addView(imageDel);
			// The clear icon starts hidden when there is no text; the dialog result and the clear
			// listener toggle it later.
			if(StringUtil.isEmpty(text)){
				imageDel.setVisibility(View.GONE);
			}else{
				imageDel.setVisibility(View.VISIBLE);
			}
			rightIconsLay.addView(imageLoookMore);
			// 相对布局 添加 查看更多，item布局
			itemRelativeLay.addView(rightIconsLay);
			
			// The value field and the whole row open the same chooser for this item.
			valueEdt.setOnClickListener(new BaseDataItemOnClickListener(item, valueEdt,imageDel));
			itemRelativeLay.setOnClickListener(new BaseDataItemOnClickListener(item, valueEdt,imageDel));
		}
		itemRelativeLay.addView(rightItemsLay);
		parentLay.addView(itemRelativeLay);
	
	}
	
	/**
	 * Opens the base-data choice dialog for one item and applies its result to the field text, the
	 * clear icon, the item's value and the changed map.
	 */
	private class BaseDataItemOnClickListener implements View.OnClickListener{

		private Item item;
		private EditText valueEdt;
		private ImageView delIv;
		
		public BaseDataItemOnClickListener(Item item,EditText valueEdt,ImageView delIv){
			this.item=item;
			this.valueEdt=valueEdt;
			this.delIv=delIv;
		}
		@Override
		public void onClick(View view) {
			ItemRule rule=item.getRule();
			ItemValue value=item.getValue();
			Bundle bundle = new Bundle();
			//树形选择单独处理
			if(item.getInputType()==5){
				bundle.putBoolean("extra_isdivision", true);
			}else{
				bundle.putBoolean("extra_isdivision", false);
			}
			if(value!=null){
				bundle.putSerializable("extra_select_datas", value.getSelectedDatas());
			}
			bundle.putString("extra_pagetitle", rule.getPageTitle());
			bundle.putInt("extra_basedata_model", rule.getModel());
			bundle.putInt("extra_basedataid", rule.getBaseDataId());
			bundle.putBoolean("extra_isnotnull", item.isNotNull());
			if(rule.getBaseDataId()==21){
				//该基础数据按当前贫困户过滤
				bundle.putString("extra_filter", poorId);
			}
			
			//弹出基础数据选择框
			BaseDataChooseDialog dialog=new BaseDataChooseDialog(context,bundle);
			dialog.setResultListener(new ItemResultListener());
			dialog.showDialog();
		}
		
		private class ItemResultListener implements BaseDataChooseDialog.ResultListener{

			@Override
			public void onResult(ArrayList<BaseDataBean> selectDatas,
					String resultStr, boolean ischooseFamilyleader,boolean isClearFamilyLeader) {
				// A null resultStr leaves the field text as it was but is still stored as the
				// string value.
				if(item!=null&&!StringUtil.isEmpty(item.getId())){
					//textview赋值
					if(resultStr!=null){
						valueEdt.setText(resultStr);
					}
					//itemvalue赋值
					ItemValue value=item.getValue();
					// A missing value is created here and attached to the item below, so later
					// reads find it.
					if(value==null){
						value=new ItemValue();
					}
					value.setStrValue(resultStr);
					value.setSelectedDatas(selectDatas);
					// The margin matches drawRightTv: 47 dp when there is text, leaving room for
					// the clear icon and the arrow, 25 dp when empty, leaving room for the arrow
					// only.
					if(selectDatas!=null){
						ArrayList<String> optionCodes=new ArrayList<String>();
						ArrayList<BaseDataValue> optionValues=new ArrayList<BaseDataValue>();
						if(!StringUtil.isEmpty(resultStr)){
							delIv.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams valueEdtLp2 = (LinearLayout.LayoutParams) valueEdt.getLayoutParams();
							valueEdtLp2.rightMargin=DensityUtil.dip2px(context, 47);
							valueEdt.setLayoutParams(valueEdtLp2);
							valueEdt.invalidate();
						}else{
							delIv.setVisibility(View.GONE);
							LinearLayout.LayoutParams valueEdtLp2 = (LinearLayout.LayoutParams) valueEdt.getLayoutParams();
							valueEdtLp2.rightMargin=DensityUtil.dip2px(context, 25);
							valueEdt.setLayoutParams(valueEdtLp2);
							valueEdt.invalidate();
						}
						BaseDataBean bean;
						// Entries without a code are skipped, so optionCodes and optionValues stay
						// parallel but can be shorter than selectDatas.
						for(int i=0;i<selectDatas.size();i++){
							bean=selectDatas.get(i);
							if(bean==null||StringUtil.isEmpty(bean.code)){
								continue;
							}
							optionCodes.add(bean.code);
							optionValues.add(new BaseDataValue(bean.code,bean.name));
						}
						value.setOptionCodes(optionCodes);
						value.setOptionValues(optionValues);	
					}
					item.setValue(value);
					// Recorded on every result, even when the selection equals the previous one.
					changed.put(item.getId(), value);
					//家庭成员数据库相关数据
					if(member!=null){
						// On a member form, gender and relationship results also update the
						// member's summary fields that drawFamilyMemberItem shows.
						if(!StringUtil.isEmpty(PoorCon.memberGenderId)&&item.getId().equals(PoorCon.memberGenderId)){
							member.setGender(resultStr);
						}
						if(!StringUtil.isEmpty(PoorCon.memberRelationshipId)&&item.getId().equals(PoorCon.memberRelationshipId)){
							member.setRelationship(resultStr);
							//户主
							member.setLeader(ischooseFamilyleader);
							if(isClearFamilyLeader){
								member.setLeader(false);
							}
						}
					}	
				}
			}
		}
	}
	
	/**
	 * 
	 * 清空基础数据类型条目的值
	 * 
	 */
	private class DelLitener implements View.OnClickListener{
		
		private Item item;
		private EditText et;
		private ImageView deliv;
		/**
		 * Stays 0 when built with the three-argument constructor, so group clearing then targets
		 * the first row.
		 */
		private int groupIndex;
		
		public DelLitener(Item item,EditText et,ImageView deliv){
			this.item=item;
			this.et=et;
			this.deliv=deliv;
		}
		
		public DelLitener(Item item,EditText et,ImageView deliv,int groupIndex){
			this.item=item;
			this.et=et;
			this.deliv=deliv;
			this.groupIndex=groupIndex;
		}
		
		@Override
		public void onClick(View v) {
			if(item==null){
				return;
			}
			if(item.getValue()!=null){
				// For a group item only the row at groupIndex is cleared, and only for base-data
				// group input types 0 and 5; the field text is still emptied below for every type.
				if(item.getInputType()==6){
					//组类型，清空对应行的值
					ArrayList<ItemValue> groupValue=item.getValue().getGroupValue();
					if(groupValue!=null&&groupValue.size()>groupIndex){
						ItemValue value=groupValue.get(groupIndex);
						if(item.getGroupInputType()==0||item.getGroupInputType()==5){
							if(value.getOptionCodes()!=null){
								value.getOptionCodes().clear();
							}
							if(value.getSelectedDatas()!=null){
								value.getSelectedDatas().clear();
							}
							if(value.getOptionValues()!=null){
								value.getOptionValues().clear();
							}
							// The margin shrinks to 25 dp because the clear icon is hidden below,
							// leaving room for the arrow only.
							LinearLayout.LayoutParams eLp=(LinearLayout.LayoutParams) et.getLayoutParams();
							eLp.rightMargin=DensityUtil.dip2px(context, 25);
							et.setLayoutParams(eLp);
							et.invalidate();
						}
					}
				}else if(item.getInputType()==0||item.getInputType()==5){
					if(item.getValue().getOptionCodes()!=null){
						item.getValue().getOptionCodes().clear();
					}
					if(item.getValue().getSelectedDatas()!=null){
						item.getValue().getSelectedDatas().clear();
					}
					if(item.getValue().getOptionValues()!=null){
						item.getValue().getOptionValues().clear();
					}
					LinearLayout.LayoutParams eLp=(LinearLayout.LayoutParams) et.getLayoutParams();
					eLp.rightMargin=DensityUtil.dip2px(context, 25);
					et.setLayoutParams(eLp);
					et.invalidate();
					// The same value object is recorded with its lists emptied, so clearing a
					// selection counts as a change.
					changed.put(item.getId(), item.getValue());
				}
			}
			// Text and icon are reset for every item, including one that had no value.
			et.setText("");
			deliv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns typed text into an ItemValue by input type: 1 text, 3 integer, 4 decimal. Corrections
	 * are written back with setText, which calls this watcher again with the corrected text, so a
	 * correction is followed by a second pass that records the result.
	 */
	class ItemValueOnChangeListener implements TextWatcher{

		/**
		 * Taken once at construction; the integer branch reads the rule again on each change.
		 */
		private ItemRule itemRule;
		private Item item;
		private EditText edt;
		
		public ItemValueOnChangeListener(Item item,EditText edt){
			this.item=item;
			this.edt=edt;
			if(item!=null){
				this.itemRule=item.getRule();
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String value=s.toString();
			// Items without an ID are ignored, since every change is keyed by ID.
			if(item!=null&&!StringUtil.isEmpty(item.getId())){
				ItemRule rule=item.getRule();
				ItemValue oldValue=item.getValue();
				ItemValue newValue=null;
				switch (item.getInputType()) {
				case 1:
					//值处理
					if(itemRule!=null&&itemRule.getMaxLength()>0){
						// Example: maxLength 5 and text abcdefg becomes abcde, with the cursor
						// moved to the end.
						if(value.length()>itemRule.getMaxLength()){
							value=value.substring(0, itemRule.getMaxLength());
							edt.setText(value);
							edt.setSelection(value.length());
						}
					}
					// Clearing a field that had text records an empty string; otherwise a value is
					// recorded only when it differs from the stored one, so retyping the same text
					// records nothing.
					if(StringUtil.isEmpty(value)&&oldValue!=null&&!StringUtil.isEmpty(oldValue.getStrValue())){
						newValue=new ItemValue("");
					}else if(oldValue==null||!(value.equals(oldValue.getStrValue()))){
						//两次输入的值不一致
						newValue=new ItemValue(value);
					}
					//特殊逻辑处理
					if(member!=null&&!StringUtil.isEmpty(value)){
						// Empty text is not copied, so clearing the name field keeps the member's
						// previous name.
						setFamilyMemberSpecialItems(value, item);
					}
					break;
				case 3:
					//值处理
					if(StringUtil.isEmpty(value)&&oldValue!=null&&oldValue.getIntValue()>0){
						// Clearing a positive number records 0; clearing a stored 0 records
						// nothing.
						newValue=new ItemValue(0);
					}else if(!StringUtil.isEmpty(value)){
						// The cap is nine digits because 999,999,999 still fits an int, while ten
						// digits such as 9,999,999,999 would exceed 2,147,483,647 in parseInt.
						// Going past it restores the previous value, or clears the field when there is
						// none.
						if(value.length()>9){
							value=oldValue==null?"":String.valueOf(oldValue.getIntValue());
							edt.setText(value);
							if(oldValue==null){
								break;
							}
						}
						// Example: 12345 is stored and the text grows to 1234567890; the text
						// becomes 12345 again, that is parsed, and 12345 is recorded once more.
						int temp= Integer.parseInt(value);
						// A value above a positive maxValue is not recorded. The field is reset to
						// the stored integer, or cleared when there is none, and that reset re-enters
						// this watcher.
						if(rule!=null&&rule.getMaxValue()>0&&temp>rule.getMaxValue()){
							//超过最大值，恢复原值
							edt.setText(oldValue==null?"":String.valueOf(oldValue.getIntValue()));
						}else{
							// Unlike text and decimals, an integer is recorded on every accepted
							// change, even one equal to the stored value.
							newValue=new ItemValue(temp);
						}
					}
					break;
				case 4:
					// The clean-up below runs only when a rule exists; without one the text is
					// parsed as typed.
					if(itemRule!=null){
						if(itemRule.getDecimalMax()>0){
							//到保留小数位截取小数
							if(value.contains(".")&&(value.length()-1-value.indexOf("."))>itemRule.getDecimalMax()){
								// Example: decimalMax 2 and 3.14159 are cut at the point's index
								// plus 3, giving 3.14.
								value=value.substring(0, value.indexOf(".")+(itemRule.getDecimalMax())+1);
								edt.setText(value);
								edt.setSelection(value.length());
							}
						}
						if(!value.contains(".")){
							// With no point the text is capped at 11 characters.
							if(value.length()>11){
								value=value.substring(0,11);
								edt.setText(value);
								edt.setSelection(value.length());
							}
						}
						//小数校验
						if(value.trim().substring(0).equals(".")){
							value="0"+value;
							edt.setText(value);
							edt.setSelection(2);
							break;
						}
						
						// A leading zero may only be followed by a point: 05 is cut back to 0 and
						// this pass records nothing.
						if(value.startsWith("0")&&value.trim().length()>1){
							if(!value.substring(1, 2).equals(".")){
								value=value.substring(0,1);
								edt.setText(value);
								edt.setSelection(1);
								break;
							}
						}
					}
					if(StringUtil.isEmpty(value)&&oldValue!=null&&oldValue.getDecimal()>0){
						newValue=new ItemValue((double)0);
					}else if(!StringUtil.isEmpty(value)&&(oldValue==null||!(Double.parseDouble(value)==(oldValue.getDecimal())))){
						double temp=Double.parseDouble(value);
						newValue=new ItemValue(temp);
					}
					break;
				}
				//记录变更并同步到items
				if(changed!=null&&newValue!=null){
					// The new value goes into changed and onto every entry in items with the same
					// ID, so getItems and a redraw show it.
					changed.put(item.getId(), newValue);
					if(items!=null){
						for(int i=0;i<items.size();i++){
							if(items.get(i)==null||StringUtil.isEmpty(items.get(i).getId())){
								continue;
							}
							if(items.get(i).getId().equals(item.getId())){
								items.get(i).setValue(newValue);
							}
						}
					}
				}
			}
		}

		/**
		 * Only afterTextChanged does any work; the other two callbacks are empty.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	/**
	 * Opens a picker for a date row: datetype 0 picks date and time, 1 a date only. The picked
	 * string is parsed, shown in a short display format and recorded as milliseconds.
	 */
	private class DateItemOnClickListener implements View.OnClickListener{
		
		private Item item;
		private EditText valueEdt;
		private int datetype;
		private SimpleDateFormat sdf;

		public DateItemOnClickListener(Item item,EditText valueEdt,int datetype){
			this.item=item;
			this.valueEdt=valueEdt;
			this.datetype=datetype;
			// The same formatter parses the picker's result and formats its starting time, so both
			// use yyyy-MM-dd HH:mm.
			sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		}

		@Override
		public void onClick(View v) {
			switch (datetype) {
			case 0:
				// 创建日期选择器
				Date curDate = new Date();
				CustomDatePicker picker=new CustomDatePicker(context,new CustomDatePicker.ResultHandler() {

					@Override
					public void handle(String time) {
						try {
							// A string that does not match the pattern throws ParseException,
							// which is only printed; field and value stay unchanged.
							long newTime=sdf.parse(time).getTime();
							String newValue=DateFormatUtil.SHORT_DATE_WITH_TIME_YEAR.format(new Date(newTime));
							valueEdt.setText(newValue);
							ItemValue oldValue=item.getValue();
							ItemValue newItemValue=null;
							//两次输入的值不一致
							if(oldValue==null||(oldValue!=null&&!(newTime==(oldValue.getDate())))){
								newItemValue=new ItemValue(newTime);
							}
							if(changed!=null&&newItemValue!=null){
								changed.put(item.getId(), newItemValue);
								if(items!=null){
									for(int i=0;i<items.size();i++){
										if(items.get(i)==null||StringUtil.isEmpty(items.get(i).getId())){
											continue;
										}
										if(items.get(i).getId().equals(item.getId())){
											items.get(i).setValue(newItemValue);
										}
									}
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, "1900-01-01 00:00", "2099-12-31 23:59");
				picker.showSpecificTime(true); // 显示时和分
				picker.setIsLoop(true); // 允许循环滚动
				long curTime;
				// The picker opens on the stored date when there is one, otherwise on the current
				// time; a stored 0 counts as none.
				if(item!=null&&item.getValue()!=null&&item.getValue().getDate()!=0){
					curTime=item.getValue().getDate();
				}else{
					curTime=curDate.getTime();
				}
				String showTime=sdf.format(new Date(curTime));
				picker.show(showTime);
				break;
			case 1:
				Date curDate2 = new Date();
				CustomDatePicker picker2=new CustomDatePicker(context,new CustomDatePicker.ResultHandler() {

					@Override
					public void handle(String time) {
						try {
							long newTime=sdf.parse(time).getTime();
							// Same flow as above with a date-only display format; the stored value
							// is still the full timestamp parsed from the picker's string.
							String newValue=DateFormatUtil.SHORT_DATE_WITH_YEAR.format(new Date(newTime));
							valueEdt.setText(newValue);
							ItemValue oldValue=item.getValue();
							ItemValue newItemValue=null;
							//两次输入的值不一致
							if(oldValue==null||(oldValue!=null&&!(newTime==(oldValue.getDate())))){
								newItemValue=new ItemValue(newTime);
							}
							if(changed!=null&&newItemValue!=null){
								changed.put(item.getId(), newItemValue);
								if(items!=null){
									for(int i=0;i<items.size();i++){
										if(items.get(i)==null||StringUtil.isEmpty(items.get(i).getId())){
											continue;
										}
										if(items.get(i).getId().equals(item.getId())){
											items.get(i).setValue(newItemValue);
										}
									}
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, "1900-01-01 00:00", "2099-12-31 23:59");
				picker2.showSpecificTime(false); // 不显示时和分
				picker2.setIsLoop(true); // 允许循环滚动
				long curTime2;
				if(item!=null&&item.getValue()!=null&&item.getValue().getDate()!=0){
					curTime2=item.getValue().getDate();
				}else{
					curTime2=curDate2.getTime();
				}
				String showTime2=sdf.format(new Date(curTime2));
				picker2.show(showTime2);
				break;
			}
		}
		
	}
	
	/**
	 * 
	 * 绘制组类型的条目
	 * 
	 * @param parentLay
	 * @param item
	 */
	private void drawGroupItem(final LinearLayout parentLay,final Item item){
		// Draws one line per saved row inside a vertical container tagged with the item ID, then,
		// when editable, an add button under it.
		if(item==null||item.getRule()==null||parentLay==null){
			return;
		}
		//条目布局
		int position=0;
		LinearLayout rightMainItemsLay=new LinearLayout(context);
		rightMainItemsLay.setOrientation(LinearLayout.VERTICAL);
		rightMainItemsLay.setTag(item.getId());
		//数据
		ItemValue value=item.getValue();
		ItemRule rule=item.getRule();
		if(value!=null){
			ArrayList<ItemValue> groupValue=value.getGroupValue();
			if(groupValue!=null){
				for(int j=0;j<groupValue.size();j++){
					// A row whose field list was set to null by a delete is skipped, so the
					// remaining lines keep indexes that match their places in groupValue and
					// itemDetail2.
					if(item.getItemDetail2()!=null&&item.getItemDetail2().size()>j&&item.getItemDetail2().get(j)==null){
						continue;
					}
					drawGroupItemLine(rightMainItemsLay,groupValue.get(j),item,j,rule);
					//绘制分割线
					drawDivider(rightMainItemsLay, R.color.item_divider);
				}
			}
		}
		rightMainItemsLay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		parentLay.addView(rightMainItemsLay);
		
		//绘制按钮
		if(editable){
			// The add button gets the next index, e.g. 3 when three rows exist, deleted null rows
			// included; it carries the container so ItemDetailReceiver can draw the new line into
			// it. isDel gives it the gray style.
			position=item.getItemDetail2()==null?0:item.getItemDetail2().size();
			drawBtn(parentLay, item.getBtnText(), new ItemDetailOnClickListener(item, null,null,position,null,true,rightMainItemsLay), true,true,true);
		}
	}
	
	/**
	 * 
	 * 绘制组类型的条目中的一行
	 * 
	 * @param rightMainItemsLay
	 * @param value
	 * @param item
	 * @param position
	 * @param itemRule
	 */
	private void drawGroupItemLine(LinearLayout rightMainItemsLay,ItemValue value,final Item item,int position,ItemRule itemRule){
		// Group input type 0 draws a base-data line with an arrow, type 1 a text line; any other
		// type adds nothing.
		switch (item.getGroupInputType()) {
		case 0:
			//用linearLay包裹
			RelativeLayout itemRelativeLay=new RelativeLayout(context);
			// The tag joins the item ID and the row index, e.g. ID g and row 2 give g2.
			itemRelativeLay.setTag(item.getId()+String.valueOf(position));
			itemRelativeLay.setClickable(true);
			//标题和值的容器
			LinearLayout rightItemsLay=new LinearLayout(context);
			rightItemsLay.setOrientation(LinearLayout.HORIZONTAL);
			//标题
			drawLeftTv(rightItemsLay, item.getName(),R.color.color4);
			
			//值
			String text="";
			if(value!=null){
				text=PoorUtil.getBaseDataTextStr(value);
			}
			// The group input type is passed as the input type, so when editable the field is
			// click-to-choose and not focusable instead of typed into.
			EditText valueEdt=drawRightTv(rightItemsLay, item,item.getGroupInputType(), item.isEditDisable(), text, itemRule.getHint(), 0);
			//居左显示标题和值
			RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rightItemsLay.setLayoutParams(rLp);
			LinearLayout rightIconsLay=new LinearLayout(context);
			rightIconsLay.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams fLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			fLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			fLp.addRule(RelativeLayout.CENTER_VERTICAL);
			rightIconsLay.setLayoutParams(fLp);
			//查看更多的图标
			ImageView imageLoookMore=new ImageView(context);
			imageLoookMore.setBackgroundResource(R.drawable.item_enter_2x);
			imageLoookMore.setClickable(false);
			LinearLayout.LayoutParams valueEdtLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			valueEdtLp.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
			valueEdtLp.width=DensityUtil.dip2px(context, 10);
			valueEdtLp.height=DensityUtil.dip2px(context, 15);
			imageLoookMore.setLayoutParams(valueEdtLp);
			rightIconsLay.addView(imageLoookMore);
			// 相对布局 添加 查看更多，item布局
			itemRelativeLay.addView(rightIconsLay);
			
			// Taps on the text block, the row and, in read-only mode, the field all open the
			// detail screen for this row's index.
			rightItemsLay.setOnClickListener(new ItemDetailOnClickListener(item, valueEdt,null,position,itemRelativeLay,false,rightMainItemsLay));
			// When read-only the field stays enabled but not focusable, so it still receives
			// touches, which the touch listener turns into the detail jump.
			if(!this.editable){
				valueEdt.setEnabled(true);
				valueEdt.setFocusable(false);
				valueEdt.setOnTouchListener(new ItemDetailOnTouchListener(item, valueEdt,null,position,itemRelativeLay,false,rightMainItemsLay));
			}
			itemRelativeLay.setOnClickListener(new ItemDetailOnClickListener(item, valueEdt,null,position,itemRelativeLay,false,rightMainItemsLay));
			itemRelativeLay.addView(rightItemsLay);
			rightMainItemsLay.addView(itemRelativeLay);
			break;
		case 1:
			RelativeLayout itemRelativeLay2=new RelativeLayout(context);
			LinearLayout rightItemsLay2=new LinearLayout(context);
			rightItemsLay2.setOrientation(LinearLayout.HORIZONTAL);
			//标题
			drawLeftTv(rightItemsLay2, item.getName(),R.color.color4);
			//值
			EditText valueEdt2=drawRightTv(rightItemsLay2, item,item.getInputType(), true, value==null?"":value.getStrValue(), itemRule.getHint(), 0);
			// Text lines pass isEditDisable as true, so the field is drawn disabled for typing;
			// the listeners on it and on its row open the detail screen.
			if(valueEdt2!=null){
				valueEdt2.setOnClickListener(new ItemDetailOnClickListener(item, valueEdt2,null,position,itemRelativeLay2,false,rightMainItemsLay));
				rightItemsLay2.setOnClickListener(new ItemDetailOnClickListener(item, valueEdt2,null,position,itemRelativeLay2,false,rightMainItemsLay));
			}
			rightItemsLay2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			itemRelativeLay2.addView(rightItemsLay2);
			rightMainItemsLay.addView(itemRelativeLay2);
			break;
		}
	}
	
	/**
	 * 
	 * 绘制一般类型的条目
	 * 
	 * @param parentLay
	 * @param item
	 */
	private void drawItem(LinearLayout parentLay,Item item){
		// Draws a non-group row with the label on the left and a value field filling the rest;
		// input type 7 draws a full-width section title and no value field.
		if(item==null){
			return;
		}
		//用linearLay包裹
		RelativeLayout itemRelativeLay=new RelativeLayout(context);
		itemRelativeLay.setTag(item.getId());
		itemRelativeLay.setClickable(true);
		LinearLayout itemsLay=new LinearLayout(context);
		itemsLay.setBackgroundColor(Color.YELLOW);
		itemsLay.setOrientation(LinearLayout.HORIZONTAL);
		//居右显示图标
		RelativeLayout.LayoutParams fLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		fLp.width=DensityUtil.dip2px(context, 50);
		fLp.height=DensityUtil.dip2px(context, 50);
		fLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fLp.addRule(RelativeLayout.CENTER_VERTICAL);
		itemsLay.setLayoutParams(fLp);
		
		//标题和值的容器
		LinearLayout rightItemsLay=new LinearLayout(context);
		rightItemsLay.setOrientation(LinearLayout.HORIZONTAL);
		//标题
		if(item.getInputType()==7){
			//标题
			drawTitle(rightItemsLay, item.getName());
		}else{
			//标题
			drawLeftTv(rightItemsLay, item.getName(),R.color.color4);
		}
		//右边显示值
		ItemValue value=item.getValue();
		ItemRule rule=item.getRule();
		// Number types show the raw number while editable and a formatted one when read-only, so
		// the text ItemValueOnChangeListener parses has no separators.
		switch (item.getInputType()) {
		case 1:
			//右边显示值
			drawRightTv(rightItemsLay, item,item.getInputType(), item.isEditDisable(),value==null?"":value.getStrValue(), rule.getHint(), 0);
			break;
		case 3:
			// Number rows without a rule draw only their label.
			if(rule!=null){
				if(this.editable&&!item.isEditDisable()){
					//编辑状态数字不转化
					drawRightTv(rightItemsLay, item,item.getInputType(), item.isEditDisable(),value==null?"":String.valueOf(value.getIntValue()), rule.getHint(), 0);
				}else{
					//非编辑状态数字转化
					drawRightTv(rightItemsLay, item,item.getInputType(), item.isEditDisable(),value==null?"":PoorUtil.getIntTextStr(value.getIntValue(), rule.isShowSeparator()), rule.getHint(), 0);
				}
			}
			break;
		case 4:
			if(rule!=null){
				if(this.editable&&!item.isEditDisable()){
					//编辑状态小数不转化
					drawRightTv(rightItemsLay, item,item.getInputType(), item.isEditDisable(),value==null?"":PoorUtil.getEditablDecimalTextStr(value.getDecimal()), rule.getHint(), 0);
				}else{
					//非编辑状态小数转化
					drawRightTv(rightItemsLay, item,item.getInputType(), item.isEditDisable(),value==null?"":PoorUtil.getDecimalTextStr(value.getDecimal(), rule.isShowSeparator(),rule.getDecimalMax(), rule.getDecimalPlaces()), rule.getHint(), 0);
				}
			}
			break;
		case 2:
			if(rule!=null){
				EditText dateEdt=drawRightTv(rightItemsLay, item,item.getInputType(), item.isEditDisable(), value==null?"":PoorUtil.getDateTextStr(value.getDate(), rule.getDateType()), rule.getHint(), 0);
				// Only editable, enabled date rows get the picker; a read-only one shows the
				// formatted date, or 无 when empty.
				if(this.editable&&!item.isEditDisable()){
					dateEdt.setOnClickListener(new DateItemOnClickListener(item, dateEdt,rule.getDateType()));
					rightItemsLay.setOnClickListener(new DateItemOnClickListener(item, dateEdt,rule.getDateType()));
				}
			}
			break;
		// Type 8 values become a tappable phone field in drawRightTv.
		case 8:
			drawRightTv(rightItemsLay, item,
					item.getInputType(), item.isEditDisable(),
					value == null ? "" : value.getStrValue(), rule.getHint(),
					0);
			break;
		}


		//居左显示标题和值
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightItemsLay.setLayoutParams(rLp);
		itemRelativeLay.addView(rightItemsLay);
		parentLay.addView(itemRelativeLay);
	}
	
	/**
	 * 
	 * 绘制显示在左边的TextView
	 * 
	 * @param parentLay
	 * @param labelStr
	 * @param textColorRecId
	 */
	private void drawLeftTv(LinearLayout parentLay,String labelStr,int textColorRecId){
		// Nothing is added for an empty label, so the value field then takes the whole row.
		if(StringUtil.isEmpty(labelStr)){
			return;
			}
		TextView labelTv = new TextView(context);
		labelTv.setText(labelStr);
		labelTv.setGravity(Gravity.LEFT);
		labelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		labelTv.setTextColor(context.getResources().getColor(textColorRecId));
		labelTv.setClickable(false);
		labelTv.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12),
				DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12));
		// 属性设置
		LinearLayout.LayoutParams labelTvLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		labelTv.setLayoutParams(labelTvLp);
		parentLay.addView(labelTv);
	}
	
	/**
	 * 
	 * 绘制中间的标题TextView
	 * 
	 * @param parentLay
	 * @param labelStr
	 */
	private void drawTitle(LinearLayout parentLay,String labelStr){
		// A full-width, smaller, shaded heading used for input type 7 rows; nothing is added for
		// an empty label.
		if(StringUtil.isEmpty(labelStr)){
			return;
			}
		TextView labelTv = new TextView(context);
		labelTv.setText(labelStr);
		labelTv.setGravity(Gravity.LEFT);
		labelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		labelTv.setTextColor(context.getResources().getColor(R.color.text2));
		labelTv.setClickable(false);
		labelTv.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 5),
				DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 5));
		labelTv.setBackgroundColor(Color.parseColor("#f6f6f6"));
		// 属性设置
		LinearLayout.LayoutParams labelTvLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		labelTv.setLayoutParams(labelTvLp);
		parentLay.addView(labelTv);
	}
	
	/**
	 * 
	 * 绘制显示在右边的多行输入框
	 * 
	 * @param parentLay 容器
	 * @param item
	 * @param inputType
	 * @param isEditDisable
	 * @param text
	 * @param hint
	 * @param maxLines
	 */
	private EditText drawRightTv(LinearLayout parentLay,Item item,int inputType,boolean isEditDisable,final String text,String hint,int maxLines){
		// Builds the value field for every row type and returns it so callers can attach
		// listeners. Click-to-choose types 0, 2 and 5 are never typed into: editable ones are
		// clickable but not focusable, others disabled. Other types get the change watcher only
		// when the form is editable and the item is not disabled.
		EditText valueEdt = new EditText(context);
		if(inputType==0||inputType==2||inputType==5){
			//点击选择类型处理
			if(this.editable&&!isEditDisable){
				valueEdt.setClickable(true);
				valueEdt.setFocusable(false);
			}else{		
				valueEdt.setEnabled(false);
			}
		}else{
			if(isEditDisable){	
				valueEdt.setEnabled(false);
			}else{	
				valueEdt.setEnabled(this.editable);
			}
			if(this.editable&&!isEditDisable){
				valueEdt.addTextChangedListener(new ItemValueOnChangeListener(item,valueEdt));
			}
		}
		switch (inputType) {
		case 4:
			valueEdt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case 3:
			valueEdt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_CLASS_NUMBER);
		break;
		default:
			break;
		}
		Helper.setBackgroundOfVersion(valueEdt,null);
		if(!StringUtil.isEmpty(text)){
			// Read-only 0 or -1 shows 0; editable 0 with a hint shows empty so the hint appears;
			// empty text shows 无 when read-only and stays empty when editable.
			if(!this.editable&&(text.equals("0")||text.equals("-1"))){
				valueEdt.setText("0");
			}else if(this.editable&&text.equals("0")&&!StringUtil.isEmpty(hint)){
				valueEdt.setText("");
			}else{
			valueEdt.setText(text);
			}
		}else if(!this.editable){
			valueEdt.setText("无");
		}
		if(this.editable&&!isEditDisable&&!StringUtil.isEmpty(hint)){
			valueEdt.setHint(hint);
		}
		valueEdt.setGravity(Gravity.RIGHT);
		valueEdt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		valueEdt.setTextColor(context.getResources().getColor(R.color.color6));
		// This runs after the click-to-choose setup above; a later setOnClickListener by the
		// caller makes the view clickable again.
		valueEdt.setClickable(false);
		valueEdt.setSingleLine(false);
		valueEdt.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12), 0, DensityUtil.dip2px(context, 12));
		// 属性设置
		LinearLayout.LayoutParams eLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// A fixed height applies only to empty multi-line fields, e.g. maxLines 3 gives 48 dp;
		// every caller here passes 0, so the height wraps the content.
		if(maxLines>1&&StringUtil.isEmpty(text)){
			eLp.height=DensityUtil.dip2px(context, maxLines*16);
		}
		// Right margin is 12 dp by default; editable choose-type fields get 25 dp without text
		// (arrow only) or 47 dp with text (clear icon plus arrow), and fields of group items
		// always get 25 dp.
		eLp.rightMargin=DensityUtil.dip2px(context, 12);
		if(this.editable&&!isEditDisable){
			if(inputType==0||inputType==5){
				if(StringUtil.isEmpty(text)){
					eLp.rightMargin=DensityUtil.dip2px(context, 25);
				}else{
					eLp.rightMargin=DensityUtil.dip2px(context, 47);
				}
			}
		}
		if(item.getInputType()==6){
			eLp.rightMargin=DensityUtil.dip2px(context, 25);
		}
		valueEdt.setLayoutParams(eLp);
		// A phone row becomes a non-typable, clickable field with a phone icon; the trailing space
		// separates number and icon, and a tap opens PhoneUtil's dialog with phoneName and the
		// number.
		if (inputType == 8 && !TextUtils.isEmpty(text)) {
			// 转为打电话item
			valueEdt.setClickable(true);
			valueEdt.setEnabled(true);
			valueEdt.setCursorVisible(false);
			valueEdt.setFocusable(false);
			valueEdt.setFocusableInTouchMode(false);
			valueEdt.setText(text + " ");
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.phone_icon);
			// The bounds are in pixels, so the icon's size does not scale with screen density.
			drawable.setBounds(0, 0, 46, 42);
			valueEdt.setCompoundDrawables(null, null, drawable, null);
			valueEdt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PhoneUtil.showMsgDialog(phoneName,
							text, context);
				}
			});
		}
		parentLay.addView(valueEdt);
		return valueEdt;
	}
	
	/**
	 * 
	 * 绘制显示在右边的多行输入框(组类型专用)
	 * 
	 * @param parentLay 容器
	 * @param item
	 * @param inputType
	 * @param isEditDisable
	 * @param text
	 * @param hint
	 * @param maxLines
	 */
	private EditText drawRightTv4GroupItem(LinearLayout parentLay,Item item,int inputType,boolean isEditDisable,String text,String hint,int maxLines){
		EditText valueEdt = new EditText(context);
		if(inputType==0||inputType==2||inputType==5){
			//点击选择类型处理
			if(this.editable&&!isEditDisable){
				valueEdt.setClickable(true);
				valueEdt.setFocusable(false);
			}else{		
				valueEdt.setEnabled(false);
			}
		}else{
			if(isEditDisable){	
				valueEdt.setEnabled(false);
			}else{	
				valueEdt.setEnabled(this.editable);
			}
			if(this.editable&&!isEditDisable){
				valueEdt.addTextChangedListener(new ItemValueOnChangeListener(item,valueEdt));
			}
		}
		
		switch (inputType) {
		case 4:
			valueEdt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case 3:
			valueEdt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_CLASS_NUMBER);
		break;
		default:
			break;
		}
		Helper.setBackgroundOfVersion(valueEdt,null);
		if(!StringUtil.isEmpty(text)){
			if(!this.editable&&text.equals("0")){
				valueEdt.setText("无");
			}else if(this.editable&&text.equals("0")&&!StringUtil.isEmpty(hint)){
				valueEdt.setText("");
			}else{
			valueEdt.setText(text);
			}
		}else if(!this.editable){
			valueEdt.setText("无");
		}
		if(this.editable&&!isEditDisable&&!StringUtil.isEmpty(hint)){
			valueEdt.setHint(hint);
		}
		valueEdt.setGravity(Gravity.RIGHT);
		valueEdt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		valueEdt.setTextColor(context.getResources().getColor(R.color.color6));
		valueEdt.setClickable(false);
		valueEdt.setSingleLine(false);
		valueEdt.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12), 0, DensityUtil.dip2px(context, 12));
		// 属性设置
		LinearLayout.LayoutParams eLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		if(maxLines>1&&StringUtil.isEmpty(text)){
			eLp.height=DensityUtil.dip2px(context, maxLines*16);
		}
		eLp.rightMargin=DensityUtil.dip2px(context, 12);
		if(this.editable&&!isEditDisable){
			if(inputType==0||inputType==5){
				if(StringUtil.isEmpty(text)){
					eLp.rightMargin=DensityUtil.dip2px(context, 25);
				}else{
					eLp.rightMargin=DensityUtil.dip2px(context, 47);
				}
			}
		}
		if(item.getInputType()==6){
			eLp.rightMargin=DensityUtil.dip2px(context, 25);
		}
		valueEdt.setLayoutParams(eLp);
		parentLay.addView(valueEdt);
		return valueEdt;
	}
	
	/**
	 * 
	 * 显示上下划线
	 * 
	 * @param parentLay
	 * @param textColorRecId
	 * @return
	 */
	public TextView drawDivider(LinearLayout parentLay,int textColorRecId) {
		// The line is 1 pixel high at any density, colored by the given resource, and is returned
		// to the caller.
		TextView lineTv = new TextView(context);
		lineTv.setBackgroundResource(textColorRecId);
		LinearLayout.LayoutParams labelTvLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		labelTvLp.height = 1;
		lineTv.setLayoutParams(labelTvLp);
		parentLay.addView(lineTv);
		return lineTv;
	}
	
	/**
	 * 
	 * 如果是家庭成员的姓名/身份证号item，同步到当前成员
	 * 
	 * @param item
	 */
	private void setFamilyMemberSpecialItems(String value,Item item) {
		// Copies typed name and ID-card values onto the member; item IDs are compared with the IDs
		// configured in PoorCon, and an empty configured ID turns that copy off.
		if(item!=null&&!StringUtil.isEmpty(item.getId())&&member!=null){
			//姓名
			if(!StringUtil.isEmpty(PoorCon.memberNameId)&&item.getId().equals(PoorCon.memberNameId)){
				member.setName(value);
			}
			//身份证号
			if(!StringUtil.isEmpty(PoorCon.memberIdcardId)&&item.getId().equals(PoorCon.memberIdcardId)){
				member.setIdcard(value);
			}
		}
	}
	
	private class AddItemOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(indicator==null){
				return;
			}
		}
		
	}
	
	/**
	 * 
	 * 组类型编辑
	 * 
	 * @param view
	 * @param position 
	 * 		如果点击的是添加，position=当前items的个数
	 * 		如果点击的是条目，则为相应位置
	 * @param isAdd true 为添加按钮，否则为条目
	 * @param lineLay 组类型显示的整体lay，新建时为null
	 */
	private class ItemDetailOnClickListener implements View.OnClickListener{

		private Item item;
		private EditText valueEdt;
		private ImageView delIv;
		private boolean isAdd;
		private int groupIndex;
		private RelativeLayout lineLay;
		private LinearLayout itemLay;
		
		
		public ItemDetailOnClickListener(Item item,EditText valueEdt,ImageView delIv,int index,RelativeLayout lineLay,boolean isAdd,LinearLayout itemLay){
			this.item=item;
			this.valueEdt=valueEdt;
			this.delIv=delIv;
			this.groupIndex=index;
			this.lineLay=lineLay;
			this.isAdd=isAdd;
			this.itemLay=itemLay;
		}
		
		/**
		 * Stores this row's field and layouts in the goDetail fields before the detail screen
		 * opens, so ItemDetailReceiver knows where to draw an added line or which line to hide.
		 * The title is 添加 for an add, otherwise the row's current text.
		 */
		@Override
		public void onClick(View view) {
			goDetailEdt=valueEdt;
			goDetailLineLay=lineLay;
			goDetailItemLay=itemLay;
			// For the add button valueEdt is null; the isAdd check picks 添加 before the text would
			// be read.
			jumpItemDetail(item,groupIndex,isAdd,isAdd?"添加":valueEdt.getText().toString());
		}
	}
	
	private class ItemDetailOnTouchListener implements View.OnTouchListener{

		private Item item;
		private EditText valueEdt;
		private ImageView delIv;
		private boolean isAdd;
		private int groupIndex;
		private RelativeLayout lineLay;
		private LinearLayout itemLay;
		
		
		public ItemDetailOnTouchListener(Item item,EditText valueEdt,ImageView delIv,int index,RelativeLayout lineLay,boolean isAdd,LinearLayout itemLay){
			this.item=item;
			this.valueEdt=valueEdt;
			this.delIv=delIv;
			this.groupIndex=index;
			this.lineLay=lineLay;
			this.isAdd=isAdd;
			this.itemLay=itemLay;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only when the finger lifts, so one tap opens one screen; returning false lets
			// the view handle the touch as well.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				goDetailEdt=valueEdt;
				goDetailLineLay=lineLay;
				goDetailItemLay=itemLay;
				jumpItemDetail(item,groupIndex,isAdd,isAdd?"添加":valueEdt.getText().toString());
			}
			return false;
		}
		
	}
	
	
	/**
	 * Listens for family_member_filter broadcasts; a second call does nothing while the receiver
	 * exists.
	 */
	public void registerFamilyMemberReceiver(){
		IntentFilter filter=new IntentFilter("family_member_filter");
		if(familyMemberReceiver==null){
			familyMemberReceiver=new FamilyMemberReceiver();
			registerAppReceiver(familyMemberReceiver, filter);
		}
	}
	
	/**
	 * 注册仅接收本应用广播的接收器
	 */
	private void registerAppReceiver(BroadcastReceiver receiver,IntentFilter filter){
		Helper.registerAppReceiver(context, receiver, filter);
	}
	
	/**
	 * Returns null until registerFamilyMemberReceiver has run.
	 */
	public FamilyMemberReceiver getFamilyMemberReceiver(){
		return familyMemberReceiver;
	}
	
	public class FamilyMemberReceiver extends BroadcastReceiver{

		private FamilyMemberReceiver(){
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Action 0 saves a member's edited items and action 1 deletes a member; a missing
			// action gives -1, which matches neither case.
			int action=intent.getIntExtra("action",-1);
			String memberId=intent.getStringExtra("extra_member_id");
			ArrayList<Item> items=null;
			switch (action) {
			case 0:
				items=(ArrayList<Item>) intent.getSerializableExtra("extra_changed_items");
				if(StringUtil.isEmpty(memberId)||items==null||indicator==null){
					break;
				}
				// Saved items are kept per member so hasChanged sees them, then copied into the
				// member below.
				familyChanged.put(memberId, items);
				if(indicator.getFamilyMembers()==null){
					ArrayList<FamilyMember> familys=new ArrayList<FamilyMember>();
					indicator.setFamilyMembers(familys);
				}
				ArrayList<FamilyMember> familyMembers=indicator.getFamilyMembers();
				boolean existInList=false;
				if(familyMembers!=null){
					for(int k=0;k<familyMembers.size();k++){
						if(familyMembers.get(k)==null){
							continue;
						}
						if(memberId.equals(familyMembers.get(k).getId())){
							existInList=true;
						}
					}
					// An unknown ID means a member added on the detail screen: it is appended with
					// a field list built from the indicator's items and then filled below like any
					// other member.
					if(!existInList){
						//表明新增的成员
						FamilyMember newMember=new FamilyMember();
						newMember.setId(memberId);
						//补充其它字段
						newMember.setItems(PoorUtil.getFamilyMemberItems(indicator.getItems()));
						indicator.getFamilyMembers().add(newMember);
					}
					familyMembers=indicator.getFamilyMembers();
					for(int i=0;i<familyMembers.size();i++){
						if(familyMembers.get(i)==null){
							continue;
						}
						if(memberId.equals(familyMembers.get(i).getId())){
							//表明找到了相应的成员
							if(familyMembers.get(i).getItems()!=null){
								// Each saved item is matched by ID against the member's items, and
								// the first match takes its value.
								for(int j=0;j<items.size();j++){
									if(items.get(j)==null||StringUtil.isEmpty(items.get(j).getId())){
										continue;	
									}
									for(int m=0;m<familyMembers.get(i).getItems().size();m++){
										if(familyMembers.get(i).getItems().get(m)==null||StringUtil.isEmpty(familyMembers.get(i).getItems().get(m).getId())){
											continue;
										}
										if(items.get(j).getId().equals(familyMembers.get(i).getItems().get(m).getId())){
											//表明找到了相应的item,赋值并退出
											indicator.getFamilyMembers().get(i).getItems().get(m).setValue(items.get(j).getValue());
											// Name and ID card are copied as strings, gender and
											// relationship as base-data display text.
											if(items.get(j).getId().equals(PoorCon.memberNameId)&&items.get(j).getValue()!=null){
												//特殊逻辑赋值姓名
												indicator.getFamilyMembers().get(i).setName(items.get(j).getValue().getStrValue());
											}
											if(items.get(j).getId().equals(PoorCon.memberGenderId)&&items.get(j).getValue()!=null){
												//特殊逻辑赋值性别
												indicator.getFamilyMembers().get(i).setGender(PoorUtil.getBaseDataTextStr(items.get(j).getValue()));
											}
											if(items.get(j).getId().equals(PoorCon.memberIdcardId)&&items.get(j).getValue()!=null){
												//特殊逻辑赋值身份证
												indicator.getFamilyMembers().get(i).setIdcard(items.get(j).getValue().getStrValue());
											}
											//特殊逻辑赋值关系描述及是否为户主
											if(items.get(j).getId().equals(PoorCon.memberRelationshipId)&&items.get(j).getValue()!=null){
												indicator.getFamilyMembers().get(i).setRelationship(PoorUtil.getBaseDataTextStr(items.get(j).getValue()));
												// The first relationship code sets the leader flag:
												// the leader code makes this member leader, clearing
												// every other member's relation if it was not leader
												// before; any other code clears the others if it was
												// leader, then unsets it.
												if(items.get(j).getValue().getOptionCodes()!=null&&items.get(j).getValue().getOptionCodes().size()>0&&!StringUtil.isEmpty(items.get(j).getValue().getOptionCodes().get(0))){
													ArrayList<String> relationships=items.get(j).getValue().getOptionCodes();
													if(relationships.get(0).equals(PoorCon.memberRelationshipLeaderCode)){
														if(!indicator.getFamilyMembers().get(i).isLeader()){
															clearRelation(i);//清理掉以前的户主关系
														}
														indicator.getFamilyMembers().get(i).setLeader(true);
													}else{
														//户主字段，如果以前是户主，要先清掉之前的关系
														if(indicator.getFamilyMembers().get(i).isLeader()){
															clearRelation(i);//清理掉之前的户主关系
														}
														indicator.getFamilyMembers().get(i).setLeader(false);
													}
												}
											}
											// The list is redrawn after each matched item; the
											// inner loop then ends and the next saved item is
											// matched.
											drawFamilyMemberItems(parentLay);
											break;
										}
									}									
								}
							}
							// Only the first member with this ID is updated.
							break;
						}
					}
				}
				break;
			case 1:
				// Removes the first member with this ID and redraws the list; IDs without the
				// temporary prefix also go into the deleted list returned by getDelFamilyMembers.
				if(indicator!=null&&(!StringUtil.isEmpty(memberId))){
					familyMembers=indicator.getFamilyMembers();
					if(familyMembers!=null){
						for(int k=0;k<familyMembers.size();k++){
							if(familyMembers.get(k)==null){
								continue;
							}
							if(memberId.equals(familyMembers.get(k).getId())){
								//将临时成员排除在删除成员列表
								if(!memberId.startsWith(FAMILY_MEMBER_TEMP_ID_BEGIN)){
									if(indicator.getDelFammilyMembers()==null){
										ArrayList<String> delFamilyMembers=new ArrayList<String>();
										indicator.setDelFammilyMembers(delFamilyMembers);
									}
									indicator.getDelFammilyMembers().add(memberId);
								}
								//List删除掉纪录
								indicator.getFamilyMembers().remove(k);
								drawFamilyMemberItems(parentLay);
								break;
							}
						}
					}
				}
				break;
			}
		}
			
	}
	
	/**
	 * 
	 * 赋值户主姓名/身份证
	 * 
	 * @param value
	 * @param isName true为姓名，否则为身份证
	 */
	public void setLeaderName(String value,boolean isName){
		// Sets the leader's name or ID card on the indicator only; member entries are left to
		// FamilyLeaderReceiver.
		if(indicator!=null){
			if(isName){
				indicator.setLeaderName(value);
			}else{
				indicator.setLeaderIdcard(value);
			}
		}
	}
	
	/**
	 * 新增户主关系时，清掉其他成员的户主关系
	 */
	private void clearRelation(int index){
		// Every member except the one at index loses leader status, gets an empty relationship and
		// has its relationship item's option lists emptied; the search for that item stops at its
		// first match.
		if(indicator.getFamilyMembers()!=null&&indicator.getFamilyMembers().size()>0){
			FamilyMember member;
			for(int i=0;i<indicator.getFamilyMembers().size();i++){
				if(i==index){
					continue;
				}
				member=indicator.getFamilyMembers().get(i);
				member.setLeader(false);
				member.setRelationship("");
				if(member.getItems()!=null){
					for(Item item:member.getItems()){
						if(item!=null&&!StringUtil.isEmpty(item.getId())&&item.getId().equals(PoorCon.memberRelationshipId)){
							if(item.getValue()!=null){
								// The three lists are cleared without null checks, so a
								// relationship value reaching this point must have all three set.
								item.getValue().getOptionCodes().clear();
								item.getValue().getOptionValues().clear();
								item.getValue().getSelectedDatas().clear();
							}
							break;
						}
					}
				}
			}
		}
	}
	
	public void registerFamilyLeaderReceiver(){
		// Listens for basedata_family_leader_filter broadcasts; the receiver is created and
		// registered only once.
		IntentFilter filter=new IntentFilter("basedata_family_leader_filter");
		if(familyLeaderReceiver==null){
			familyLeaderReceiver=new FamilyLeaderReceiver();
			registerAppReceiver(familyLeaderReceiver, filter);
		}
		
	}
	
	public FamilyLeaderReceiver getFamilyLeaderReceiver(){
		return familyLeaderReceiver;
	}


	public class FamilyLeaderReceiver extends BroadcastReceiver{

		private FamilyLeaderReceiver(){
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// extra_isname defaults to true, so a broadcast without it updates the name.
			boolean isName=intent.getBooleanExtra("extra_isname", true);
			String valueStr=intent.getStringExtra("extra_name_basedata");
			String valueIdcard=intent.getStringExtra("extra_idcard_basedata");

			if(indicator!=null){
				ArrayList<FamilyMember> familyMembers=indicator.getFamilyMembers();
				if(familyMembers!=null){
					for(int i=0;i<familyMembers.size();i++){
						// Only the first member flagged leader is updated, both its summary field
						// and its name or ID-card item.
						if(familyMembers.get(i)!=null&&(familyMembers.get(i).isLeader())){
							if(isName){
								indicator.getFamilyMembers().get(i).setName(valueStr);
							}else{
								indicator.getFamilyMembers().get(i).setIdcard(valueIdcard);
							}
							ArrayList<Item> items=familyMembers.get(i).getItems();
							if(items!=null){
								for(int j=0;j<items.size();j++){
									if(items.get(j)==null||StringUtil.isEmpty(items.get(j).getId())){
										continue;
									}
									if(isName&&items.get(j).getId().equals(PoorCon.memberNameId)){
										// A missing value is created so the string has an object
										// to be stored in.
										if(items.get(j).getValue()==null){
											items.get(j).setValue(new ItemValue());
										}
										indicator.getFamilyMembers().get(i).getItems().get(j).getValue().setStrValue(valueStr);
										// The name branch stops at its item, while the ID-card
										// branch keeps scanning, so every ID-card item on the
										// leader is set.
										break;
									}
									if(!isName&&items.get(j).getId().equals(PoorCon.memberIdcardId)){
										if(items.get(j).getValue()==null){
											items.get(j).setValue(new ItemValue());
										}
										indicator.getFamilyMembers().get(i).getItems().get(j).getValue().setStrValue(valueIdcard);
									}
								}
							}
							break;
						}	
					}
				}
			}
		}
	}
	
	public void registerItemDetailReceiver(){
		// Listens for item_detail_modify_filter broadcasts; the receiver is created and registered
		// only once.
		IntentFilter filter=new IntentFilter("item_detail_modify_filter");
		if(itemDetailReceiver==null){
			itemDetailReceiver=new ItemDetailReceiver();
			registerAppReceiver(itemDetailReceiver, filter);
		}
		
	}
	
	public ItemDetailReceiver getItemDetailReceiver(){
		return itemDetailReceiver;
	}


	/**
	 * 
	 * 通过广播更新组类型条目数据
	 * 
	 * 目前有保存/删除功能
	 */
	public class ItemDetailReceiver extends BroadcastReceiver{

		private ItemDetailReceiver(){
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing is applied without an indicator, so a form built from a plain item list
			// ignores these broadcasts.
			if(indicator==null){
				return;
			}
			//0 保存 1删除
			int action=intent.getIntExtra("action", -1);
			int groupIndex=intent.getIntExtra("extra_group_index", -1);
			Item item=(Item) intent.getSerializableExtra("extra_item");
			boolean isAdd=intent.getBooleanExtra("extra_is_add", false);
			ArrayList<Item> groupItems=null;
			// A broadcast missing the action, the group index or the item is ignored; an add still
			// needs an index, though its row is appended at the end.
			if(action==-1||groupIndex==-1||item==null){
				return;
			}
			switch (action) {
			case 0:
				// Becomes the row's display value: the value of the last base-data (input type 0)
				// field in the saved list, or null when there is none.
				ItemValue originLeaderRelationshipValue=null;
				groupItems=(ArrayList<Item>) intent.getSerializableExtra("extra_items");
				if(groupItems!=null&&items!=null){
					for (int j = 0; j < items.size(); j++) {
						if(items.get(j)==null||StringUtil.isEmpty(items.get(j).getId())){
							continue;
						}
						if(items.get(j).getId().equals(item.getId())){
							//取组内基础数据条目的值作为该行显示值
							for(int n=0;n<groupItems.size();n++){
								if(groupItems.get(n)==null){
									continue;
								}
								if(groupItems.get(n).getInputType()==0){
									originLeaderRelationshipValue=groupItems.get(n).getValue();
								}
							}
							//新增的时候groupItems直接add
							if(isAdd){
								if(items.get(j).getItemDetail2()==null){
									ArrayList<ArrayList<Item>> listGroupItems=new ArrayList<ArrayList<Item>>();
									items.get(j).setItemDetail2(listGroupItems);
								}
								items.get(j).getItemDetail2().add(groupItems);
								if (items.get(j).getValue() == null) {
									ItemValue temp = new ItemValue();	
									items.get(j).setValue(temp);
								}
								if(items.get(j).getValue()!=null&&items.get(j).getValue().getGroupValue()==null){
									ArrayList<ItemValue> listValues=new ArrayList<ItemValue>();
									items.get(j).getValue().setGroupValue(listValues);
								}
								// index is the new row's position, e.g. 2 when two values exist,
								// and the line is drawn into goDetailItemLay, the container
								// captured when the add button was tapped.
								int index=items.get(j).getValue().getGroupValue().size();
								items.get(j).getValue().getGroupValue().add(originLeaderRelationshipValue);
								drawGroupItemLine(goDetailItemLay, items.get(j).getValue().getGroupValue().get(index), items.get(j),index, items.get(j).getRule());
								// changed2 maps the item ID to its whole row list, so
								// getChangedIndicator carries every row, not only the new one.
								changed2.put(items.get(j).getId(), items.get(j).getItemDetail2());
							}else{
								// An edit replaces the field list and display value at groupIndex
								// in place without redrawing the line.
								items.get(j).getItemDetail2().remove(groupIndex);
								items.get(j).getItemDetail2().add(groupIndex,groupItems);
								items.get(j).getValue().getGroupValue().remove(groupIndex);
								items.get(j).getValue().getGroupValue().add(groupIndex,originLeaderRelationshipValue);
								changed2.put(items.get(j).getId(), items.get(j).getItemDetail2());
							}
							break;
						}
					}
				}
				break;
			case 1:
				if(items!=null){
					for (int j = 0; j < items.size(); j++) {
						if(items.get(j)==null||StringUtil.isEmpty(items.get(j).getId())){
							continue;
						}
						if(items.get(j).getId().equals(item.getId())){
							// The row is replaced by null instead of removed, so later rows keep
							// the indexes their listeners hold; drawGroupItem skips such rows.
							if(items.get(j).getValue() != null && items.get(j).getValue().getGroupValue() != null
									&& items.get(j).getValue().getGroupValue().size() > groupIndex && items.get(j).getItemDetail2() != null
									&& items.get(j).getItemDetail2().size() > groupIndex) {
								items.get(j).getValue().getGroupValue().remove(groupIndex);
								items.get(j).getValue().getGroupValue().add(groupIndex,null);
								items.get(j).getItemDetail2().remove(groupIndex);
								items.get(j).getItemDetail2().add(groupIndex,null);
								changed2.put(items.get(j).getId(), items.get(j).getItemDetail2());
								//为空，不用重新绘制，只隐藏掉该行即可
								if(goDetailLineLay!=null){
									goDetailLineLay.setVisibility(View.GONE);
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
}
