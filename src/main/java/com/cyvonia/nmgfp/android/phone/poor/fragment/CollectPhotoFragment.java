/*
 * Shows and edits two photo grids for a household, the household photos and the housing photos,
 * each driven by its own PhotoUtil that is built lazily from the shared indicator. Each PhotoUtil
 * is created the first time it is needed and is never rebuilt. setEditable stores the flag and
 * calls refreshData, which either enables deletion and the add buttons or disables deletion and
 * detaches the add listeners. The host reads the indicator and the two utilities back through
 * getters. uploadPhoto and uploadHousePhoto hand any pending pictures to FileUploadService. A
 * separate handler path fetches approval counts and refreshes the tab badge on a leave-list host.
 */
package com.cyvonia.nmgfp.android.phone.poor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.nmgfp.android.phone.home.task.GetApplyRedCountTask;
import com.cyvonia.nmgfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.Indicator;
import com.cyvonia.nmgfp.android.phone.poor.model.Item;

import java.util.ArrayList;

/**
 * 采集照片页面
 */
public class CollectPhotoFragment extends BasePoorDetailFragment<Item> {
	/**
	 * Cached root view, reused across onCreateView calls so the inflated UI and its bound widgets
	 * survive page switches.
	 */
	private View mView;
	/**
	 * Null until showPhoto builds it, so code that uses it either checks for null or calls
	 * showPhoto first.
	 */
	public PhotoUtil photoUtil;
	public PhotoUtil photoHouseUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view must be detached from its old parent, because Android throws
		// IllegalStateException when a view that already has a parent is added again; initView
		// still runs on every call.
		if (mView!=null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }else {
        	mView=initUI(inflater, container);
		}
		initView();
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page is hidden, closes the soft keyboard using the decor view's window token;
		// it does nothing if the fragment is detached.
		if (!isVisibleToUser) {
			if (getActivity()==null) {
				return;
			}
			InputMethodManager im = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			if(im!=null){
				im.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
			}
		}
	}

	@Override
	protected void refreshData() {
		// All four must be present, so a setEditable call made before the views are bound only
		// records the flag, and the UI is not updated by that call.
		if (photoPoorGridView==null||photoHouseGridView==null||indicator==null||getActivity()==null) {
			return;
		}
		// The editable path sets up the photo utilities before attaching add listeners; the
		// read-only path clears those listeners instead.
		if (editable) {
			whenEditable();
			setListener();
		}else {
			whenEditdisable();
		}
	}
	
	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		refreshData();
	}

	public void refresh() {
		requestData();
	}
	private Handler baffleHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 shows the baffle and 1 hides it; other codes are ignored.
			if (msg.what == 0) {
				showHideBaffle(true);
			} else if (msg.what == 1) {
				showHideBaffle(false);
			}
		};
	};
	
	/**
	 * 请求红点
	 */
	private void requestBadge() {
		if (getActivity()==null) {
			return;
		}
		// showbadgeHandler receives the task's result; the 10 is passed through to exe unchanged.
		GetApplyRedCountTask applyCount = new GetApplyRedCountTask(getActivity(), showbadgeHandler, null);
		applyCount.exe(10);
	}
	
	private Handler showbadgeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only code 0 is handled: it stores the "agree" and "reject" counts in the app
			// singleton and then redraws the badge. Bundle.getInt yields 0 for a missing key.
			case 0:
				Bundle data = msg.getData();
				if (data != null) {
					FPApp.getInstance().setLeaveAffirmApproval(data.getInt("agree"));
					FPApp.getInstance().setLeaveRejectApproval(data.getInt("reject"));
				}
				setTabBadge();
				break;
			}
		}
	};
	
	/**
	 * 设置头部红点
	 */
	public void setTabBadge(){
		if (getActivity()==null) {
			return;
		}
		// The badge is redrawn only when the host is a LeaveListFragmentActivity; any other host
		// makes this a no-op.
		if (getActivity() instanceof LeaveListFragmentActivity) {
			LeaveListFragmentActivity leaveListFragmentActivity = (LeaveListFragmentActivity) getActivity();
			leaveListFragmentActivity.setBadge();
		}
	}
	
	private void updataView(ArrayList<CheckList> list,boolean hasMore) {
	}

	/** 可编辑状态 */
	private void whenEditable() {
		if (indicator!=null) {
			//照片-贫困
			ArrayList<FileBean> photos=indicator.getPhotoPoors();
			// Three cases per grid: server photos exist, so show the grid; no server photos but
			// the util already holds local pictures, so keep the grid; neither, so show the gray
			// add placeholder.
			if (photos==null||photos.size()==0) {
				if (photoUtil==null||photoUtil.getPicList()==null||photoUtil.getPicList().size()==0) {
					//如果没有得到photos并且都将photoUtil没有初始化，那么需要初始化photoUtil而且隐藏gridview，显示底色是灰色的可点击添加视图
					if (photoPoorGridView!=null) {
						photoPoorGridView.setVisibility(View.GONE);
					}
					if (photoPoorLay!=null) {
						photoPoorLay.setVisibility(View.VISIBLE);
						photoPoorLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
					}
					if (photoPoorAddTv!=null) {
						photoPoorAddTv.setVisibility(View.VISIBLE);
					}
				}else {
					//如果没有得到photos但picList不为空，表示在可编辑状态下点击了上传后没有得到photos继续走，因为可编辑的状态允许上传照片，所以需要显示gridview
					showPhoto();
				}
			}else {
				//如果已经得到了photos对象，显示出来
				showPhoto();
			}
			//照片-住房
			ArrayList<FileBean> photos2=indicator.getPhotoHouses();
			if (photos2==null||photos2.size()==0) {
				if (photoHouseUtil==null||photoHouseUtil.getPicList()==null||photoHouseUtil.getPicList().size()==0) {
					//如果没有得到photos并且都将photoHouseUtil没有初始化，那么需要初始化photoHouseUtil而且隐藏gridview，显示底色是灰色的可点击添加视图
					if (photoHouseGridView!=null) {
						photoHouseGridView.setVisibility(View.GONE);
					}
					if (photoHouseLay!=null) {
						photoHouseLay.setVisibility(View.VISIBLE);
						photoHouseLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
					}
					if (photoHouseAddTv!=null) {
						photoHouseAddTv.setVisibility(View.VISIBLE);
					}
				}else {
					//如果没有得到photos但picList不为空，表示在可编辑状态下点击了上传后没有得到photos继续走，因为可编辑的状态允许上传照片，所以需要显示gridview
					showHousePhoto();
				}
			}else {
				//如果已经得到了photos对象，显示出来
				showHousePhoto();
			}
		}

		// Guarantees both utilities exist before enabling deletion. showPhoto builds one only when
		// its grid is non-null, which refreshData has already checked.
		if (photoUtil == null) {
			showPhoto();
		}
		photoUtil.setCanDelPhoto(true);
		
		// Photo deletion is switched on only in editable mode. whenEditdisable switches it off.
		if (photoHouseUtil == null) {
			showHousePhoto();
		}
		photoHouseUtil.setCanDelPhoto(true);

	}

	/** 不可编辑状态 */
	private void whenEditdisable() {
		if (indicator!=null) {
			//贫困户照片
			ArrayList<FileBean> photos=indicator.getPhotoPoors();
			// With no stored photos, only the add layout is shown, and its click listener is
			// removed below, so it cannot start a pick.
			if (photos==null||photos.size()==0) {
				showPoorAdd();
			}else {
				showPhoto();
			}
			//住房照片
			ArrayList<FileBean> photos2=indicator.getPhotoHouses();
			if (photos2==null||photos2.size()==0) {
				showHouseAdd();
			}else {
				showHousePhoto();
			}
		}
		if (photoUtil != null) {
			photoUtil.setCanDelPhoto(false);
		}
		if (photoHouseUtil != null) {
			photoHouseUtil.setCanDelPhoto(false);
		}
		if (photoPoorAddTv != null) {
			photoPoorAddTv.setOnClickListener(null);
		}
		if (photoHouseAddTv != null) {
			photoHouseAddTv.setOnClickListener(null);
		}
	}

	private void setListener() {
		// 照片-贫困户
		if (photoPoorAddTv!=null) {
			photoPoorAddTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds the utility on first tap so the picker dialog always has a grid to
					// fill.
					if (photoUtil == null) {
						showPhoto();
					}
					photoUtil.showAvatarDialog2();
				}
			});
		}

		//照片-住房
		if (photoHouseAddTv!=null) {
			photoHouseAddTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (photoHouseUtil == null) {
							showHousePhoto();
						}
						photoHouseUtil.showAvatarDialog2();
						
					}
				});
		}
	}

	/** 初始化视图 */
	private void initView() {
		if (getActivity()==null) {
			return;
		}
		// photoLay is expected to be bound by initUI, since this runs after it on every
		// onCreateView.
		photoLay.setVisibility(View.VISIBLE);
	}

	/** 贫困户照片初始化 */
	private void showPhoto() {
		// Builds once: later calls do nothing, so indicator photos that arrive after creation are
		// not reloaded into the grid. It starts from the indicator's photos when there are any;
		// otherwise it calls setPhoto.
		if(photoUtil == null&&photoPoorGridView!=null){
			photoUtil =  new PhotoUtil(getActivity(),photoPoorGridView, 5, calcColumnWidth(), null);
			// The 0.10 and 0.1 cancel, giving screenW × 210 / 375; for a screenW of 750 that is
			// 750 × 210 × 0.10 / 375 / 0.1 = 420.
			int height=(int) (lp.screenW*210*0.10/375/0.1);
			photoUtil.setColumnsHeight(height);
			if (indicator!=null&&indicator.getPhotoPoors()!=null&&indicator.getPhotoPoors().size()>0) {
				photoUtil.setPics(indicator.getPhotoPoors());
			}else {
				photoUtil.setPhoto();
			}
			// This cast requires the host to be a PoorDetailFragmentActivity; any other host
			// throws ClassCastException.
			photoUtil.poorDetailAct=(PoorDetailFragmentActivity) getActivity();
		}

	}

	/** 住房初始化 */
	private void showHousePhoto() {
		if(photoHouseUtil==null&&photoHouseGridView!=null){
			photoHouseUtil =  new PhotoUtil(getActivity(),photoHouseGridView, 6, calcColumnWidth(), null);
			int height=(int) (lp.screenW*210*0.10/375/0.1);
			photoHouseUtil.setColumnsHeight(height);
			if (indicator!=null&&indicator.getPhotoHouses()!=null&&indicator.getPhotoHouses().size()>0) {
				photoHouseUtil.setPics(indicator.getPhotoHouses());
			}else {
				photoHouseUtil.setPhoto();
			}
			photoHouseUtil.poorDetailAct=(PoorDetailFragmentActivity) getActivity();
		}
	}

	/**
	 * Passes the full screen width from DensityUtil as the column width.
	 */
	private int calcColumnWidth() {
		return DensityUtil.getScreenWidth(getActivity());
	}
	
	/**
	 * 贫困户上传照片
	 * @return
	 */
	public boolean isNeedUploadPoorPhoto() {
		// True only when the util exists, holds at least one picture and reports that not all of
		// them succeeded.
		return photoUtil != null && photoUtil.getPicList().size() > 0 && !photoUtil.isAllSuccess();
	}
	/**
	 * 住房照片上传
	 * @return
	 */
	public boolean isNeedUploadHousePhoto() {
		return  photoHouseUtil != null && photoHouseUtil.getPicList().size() > 0 && !photoHouseUtil.isAllSuccess();
	}
	
	
	public void uploadPhoto(){
		if (getActivity()==null) {
			return;
		}
		// Uses the same test as isNeedUploadPoorPhoto and sends the whole picture list under the
		// "list" extra, not just the pending items.
		if (photoUtil != null&&photoUtil.getPicList().size() > 0 && !photoUtil.isAllSuccess()) {
			Intent intent = new Intent(getActivity(), FileUploadService.class);
			intent.putExtra("list", photoUtil.getPicList());
			getActivity().startService(intent);
		}
	}
	public void uploadHousePhoto(){
		if (getActivity()==null) {
			return;
		}
		if (photoHouseUtil != null&&photoHouseUtil.getPicList().size() > 0 && !photoHouseUtil.isAllSuccess() ) {
			Intent intent = new Intent(getActivity(), FileUploadService.class);
			intent.putExtra("list", photoHouseUtil.getPicList());
			getActivity().startService(intent);
		}
	}
	
	
	public Indicator getPhotoIndicator(){
		return indicator;
	}
	
	public PhotoUtil getPhotoUtil() {
		return photoUtil;
	}
	public PhotoUtil getHouseUtil() {
		return photoHouseUtil;
	}
	
	/**
	 * These hide and show pairs toggle only the add layout and leave the grid untouched.
	 */
	public void hidePoorAdd() {
		if(photoPoorLay!=null){
			photoPoorLay.setVisibility(View.GONE);
			
		}
	}
	public void hideHouseAdd() {
		if(photoHouseLay!=null){
			photoHouseLay.setVisibility(View.GONE);
		}
	}
	
	public void showPoorAdd() {
		if(photoPoorLay!=null){
			photoPoorLay.setVisibility(View.VISIBLE);
		}
	}
	public void showHouseAdd() {
		if(photoHouseLay!=null){
			photoHouseLay.setVisibility(View.VISIBLE);
		}
	}
	
	public void showPoorGrid() {
		if(photoPoorGridView!=null){
			photoPoorGridView.setVisibility(View.VISIBLE);
		}
	}
	public void showHouseGrid() {
		if(photoHouseGridView!=null){
			photoHouseGridView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Switches the household photos to the empty state: grid hidden, gray add layout and add text
	 * shown. hideAddPoorView is its mirror.
	 */
	public void showAddPoorView(){
		if (photoPoorGridView!=null) {
			photoPoorGridView.setVisibility(View.GONE);
		}
		if (photoPoorLay!=null) {
			photoPoorLay.setVisibility(View.VISIBLE);
			photoPoorLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
		}
		if (photoPoorAddTv!=null) {
			photoPoorAddTv.setVisibility(View.VISIBLE);
		}
	}

	public void showAddHouseView() {
		if (photoHouseGridView!=null) {
			photoHouseGridView.setVisibility(View.GONE);
		}
		if (photoHouseLay!=null) {
			photoHouseLay.setVisibility(View.VISIBLE);
			photoHouseLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
		}
		if (photoHouseAddTv!=null) {
			photoHouseAddTv.setVisibility(View.VISIBLE);
		}
	}
	public void hideAddPoorView(){
		if (photoPoorGridView!=null) {
			photoPoorGridView.setVisibility(View.VISIBLE);
		}
		if (photoPoorLay!=null) {
			photoPoorLay.setVisibility(View.GONE);
			photoPoorLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
		}
		if (photoPoorAddTv!=null) {
			photoPoorAddTv.setVisibility(View.GONE);
		}
	}
	
	public void hideAddHouseView() {
		if (photoHouseGridView!=null) {
			photoHouseGridView.setVisibility(View.VISIBLE);
		}
		if (photoHouseLay!=null) {
			photoHouseLay.setVisibility(View.GONE);
			photoHouseLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
		}
		if (photoHouseAddTv!=null) {
			photoHouseAddTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 删除照片后，如果现在photos中picList为空，那么将会变回Info中获得到的photos
	 * 此时将photos清空，否则点击保存后，如果已经没有photos，会保存一个为空的照片到数据库
	 * @return
	 */
	public Indicator getIndicatorAfterDelPhoto() {
		// Clears a photo list only when its util exists and is empty. For example, after the last
		// household photo is deleted, getPhotoPoors becomes null; if the util was never built, the
		// indicator is returned unchanged.
		if (indicator!=null) {
			if (photoUtil!=null) {
				if (photoUtil.getPicList()==null||photoUtil.getPicList().size()==0) {
					indicator.setPhotoPoors(null);
				}
			}
			if (photoHouseUtil!=null) {
				if (photoHouseUtil.getPicList()==null||photoHouseUtil.getPicList().size()==0) {
					indicator.setPhotoHouses(null);
				}
			}
		}
		return indicator;
	}
	
	/**
	 * Shows the error page when the list reports that it is empty.
	 */
	public class OnEmptyListListener implements OnEmptyList{
		@Override
		public void onEmptyList() {
			showErrorPage();
		}
		
	}
	@Override
	protected void requestData() {
		
	}
	
}
