/*
 * Binds a list of QuesionNaire records to list rows showing name, state, household size and
 * address. A click on a row opens QuestionnaireActivity for that record's code. Views are recycled
 * through a tag-held cache. addList and refreshList change the shared list and redraw it, and they
 * also replace the poorType that every row click passes on.
 */
package com.cyvonia.nmgfp.android.phone.allsurvey.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.allsurvey.model.QuesionNaire;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.questionnaire.activity.QuestionnaireActivity;

import java.util.ArrayList;

public class SurveyAdapter extends BaseAdapter {
private Context context = null;
private ArrayList<QuesionNaire> arrayList = null;
/**
 * The click listener reads this field when the row is tapped, not when it is bound. A new value
 * from addList or refreshList therefore applies to rows already on screen.
 */
private int poorType = 0;
/**
 * This text is shown when the name or the address is empty.
 */
public static final String EMPTY_CONTENT = "无";

public SurveyAdapter(Context context, ArrayList<QuesionNaire> list, int poorType){
  this.context = context;
  this.poorType = poorType;
  if (list != null) {
   // The list is kept by reference, so later addList and refreshList calls change the caller's
   // list object.
   this.arrayList = list;
  }
}

@Override
public int getCount() {
    return arrayList.size();
}

@Override
public Object getItem(int arg0) {
    return null;
}

@Override
public long getItemId(int arg0) {
    return 0;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    ItemViewCache cacheView = null;
    // A row is inflated once and its child views are cached in the tag, so a recycled row skips
    // findViewById.
    if( convertView == null ){
        convertView = LayoutInflater.from(context).inflate(R.layout.item_quesion, null);

        cacheView = new ItemViewCache();
        cacheView.name = (TextView) convertView.findViewById(R.id.poor_name);
        cacheView.state = (TextView) convertView.findViewById(R.id.poor_state);
        cacheView.family =(TextView) convertView.findViewById(R.id.poor_family);
        cacheView.address = (TextView) convertView.findViewById(R.id.poor_address);
        cacheView.detailEenter = (ImageView) convertView.findViewById(R.id.poor_detail_enter);
        cacheView.distance = (TextView) convertView.findViewById(R.id.poor_distance);
        convertView.setTag(cacheView);
    }else{
        cacheView = (ItemViewCache) convertView.getTag();
    }
    // This is final so that the anonymous click listener can capture the current row's record.
    final 	QuesionNaire quesionNaire = arrayList.get(position);

	String name = quesionNaire.getName();
	if (StringUtil.isEmpty(quesionNaire.getName())) {
		name = EMPTY_CONTENT;
	  }
	cacheView.name.setText(name);
	
	if (!StringUtil.isEmpty(quesionNaire.getState())) {
	  cacheView.state.setText(quesionNaire.getState());
	}

    // For a population of 4, this shows "家庭人口：4人".
    String family = "家庭人口：" + quesionNaire.getPopulation()
            + "人";
    cacheView.family.setText(family);

    String address =  quesionNaire.getAddress();
    if (StringUtil.isEmpty(address)) {
        address = EMPTY_CONTENT;
    }
    cacheView.address.setText(address);
    cacheView.state.setText(quesionNaire.getState());

   //跳转到问卷详情
    convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
        Intent intent = new Intent(context, QuestionnaireActivity.class);
        intent.putExtra("surveyType", true);
        intent.putExtra("code", quesionNaire.getCode());
        intent.putExtra("poorType",poorType);
        intent.putExtra("extra_title", "全面摸底大排查详细信息");
        context.startActivity(intent);
      }
    });


    return convertView;
}





/**
 * 添加更多数据到listview中
 * @param loadMoreList
 * @param poorType
 */
public void addList( ArrayList<QuesionNaire> loadMoreList, int poorType){
    // A null page is ignored, and poorType stays unchanged.
    if( loadMoreList == null){ return; }
    this.arrayList.addAll(loadMoreList);
    this.notifyDataSetChanged();
    this.poorType = poorType;
}

/**
 * 刷新listview
 * @param refershList 新加载的数据
 * @param poorType 标识
 */
public void refreshList(ArrayList<QuesionNaire> refershList, int poorType){
    if( refershList == null) return;
    // The list is cleared before the new rows are added, so the new data replaces the old
    // contents.
    this.arrayList.clear();
    this.arrayList.addAll(refershList);
    this.notifyDataSetChanged();
    this.poorType = poorType;
}




/**
 * 显示内容缓存
 */
static class ItemViewCache {
    TextView name;
    TextView state;
    TextView family;
    TextView address;
    TextView distance;
    ImageView detailEenter;


}
}
