/*
 * Shows the information-section function tiles from FucUtil in a grid, under a common navigation
 * bar titled 资讯速达. onCreate builds the grid and maps each tile's tag to a red-dot index. Each
 * onResume starts a FunctionRedDotTask with those indexes and the handler. A what-1 message on the
 * handler rebuilds the grid adapter from the same list. finishHandler closes the activity when it
 * receives a what-1 message from the navigation view.
 */
package com.cyvonia.nmgfp.android.phone.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.bean.FucBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FucUtil;
import com.cyvonia.nmgfp.android.phone.home.activity.adapter.FucAdapter;
import com.cyvonia.nmgfp.android.phone.home.task.FunctionRedDotTask;
import com.cyvonia.nmgfp.android.phone.home.util.RedDotUtil;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;

/**
 * 资讯速达
 *
 */
public class InformationActivity extends Activity{

	/**
	 * This list is filled once in onCreate, in the same order as the tiles, and is reused on every
	 * resume.
	 */
	private ArrayList<Integer> redFunctionArr = new ArrayList<>();
	private ArrayList<FucBean> list ;
	private GridView gridView;
	
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			// A new adapter over the shared list makes the grid draw the tiles again; messages
			// with other what values are consumed and ignored.
			if (msg.what == 1) {
				FucAdapter adapter = new FucAdapter(InformationActivity.this, list);
				gridView.setAdapter(adapter);
			}
			return true;
		}
	});

	private Handler finishHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				InformationActivity.this.finish();
			}
			return true;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		
		RelativeLayout navLay = (RelativeLayout) this.findViewById(R.id.navLay);
		NavigationViewCommon navigation = new NavigationViewCommon(this, finishHandler, "", "资讯速达");
		navLay.addView(navigation);
		
		
		gridView = (GridView) this.findViewById(R.id.gridView);
		list = FucUtil.getInformationFucs();
		FucAdapter adapter = new FucAdapter(this, list);
		gridView.setAdapter(adapter);
		
		// onResume depends on these indexes, which are ready because onCreate always runs before
		// onResume.
		for(int i=0;i<list.size();i++) {
			redFunctionArr.add(RedDotUtil.convertFuction2RedIndex(list.get(i).getTag()));
		}
	}
	
	@Override
	protected void onResume() {
		// A new task is made on each resume, so the red dots are requested again every time the
		// screen returns to the foreground.
		FunctionRedDotTask redDotTask = new FunctionRedDotTask(this, handler, null);
		redDotTask.exe(redFunctionArr);
		super.onResume();
	}
}
