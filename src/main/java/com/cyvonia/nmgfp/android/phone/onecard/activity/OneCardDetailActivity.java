/*
 * Shows the details of one household card passed in the Intent: family size, total income,
 * statistics period and a list of its sub-entries. onCreate reads the serialized Onecard under
 * data and the display name under name, and initView fills the views from them.
 */
package com.cyvonia.nmgfp.android.phone.onecard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.util.NumberFormatUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.onecard.adapter.OneCardDetailAdapter;
import com.cyvonia.nmgfp.android.phone.onecard.bean.Onecard;

public class OneCardDetailActivity extends Activity {
	private Onecard bean;
	private String poorName;
	private ListView listView;
	private RelativeLayout nodataLayout;
	private NoDataView noDataView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onecarddetail);
		bean = (Onecard) getIntent().getSerializableExtra("data");
		poorName = getIntent().getStringExtra("name");
		initView();
	}

	private void initView() {
		View title = findViewById(R.id.rl_title);
		ViewGroup.LayoutParams params = title.getLayoutParams();
		// Resizes the title bar to the app-wide titleH value before the views are filled.
		params.height = FPApp.getInstance().getProportion().titleH;
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OneCardDetailActivity.this.finish();

			}
		});
		TextView title_tv = (TextView)findViewById(R.id.tv_title);
		 title_tv.setText(poorName);
		((TextView) findViewById(R.id.tv_family)).setText("家庭人数："
				+ bean.familynumber + "人");
		TextView income = (TextView) findViewById(R.id.tv_income);
        // Income above 0 is formatted with NumberFormatUtil.formatToCurrency; 0 or a negative
        // value both show the fixed text 0 元.
        if(bean.income > 0){
        	income.setText("总收入合计："
			+  NumberFormatUtil.formatToCurrency(bean.income)
			+ " 元");
        }else{
        	income.setText("总收入合计：0 元");
        }
		
		((TextView) findViewById(R.id.tv_cycle)).setText("统计周期：" + bean.cycle);
		listView = (ListView)findViewById(R.id.listView);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		noDataView = new NoDataView(this);
		nodataLayout.addView(noDataView);
		// With no sub-entries, whether subs is null or empty, the list is hidden and the no-data
		// view is shown instead; otherwise OneCardDetailAdapter renders subs.
		if(bean.subs != null && bean.subs.size() > 0){
		  listView.setAdapter(new OneCardDetailAdapter(this, bean.subs));
		}else{
			listView.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		}

	}
}
