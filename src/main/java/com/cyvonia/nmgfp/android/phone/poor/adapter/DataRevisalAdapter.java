/*
 * Lists DataRevisalBean records, one row each, showing name, ID number, status label, family and
 * help counts, the number of error reasons and the cause. Avatars load through the app-wide image
 * fetcher. Tapping the row opens DataRevisalDetailActivity for a result with the bean, and tapping
 * the avatar opens PoorDetailFragmentActivity for that person. getItem returns null and getItemId
 * returns 0, so callers reach beans only through the list they passed in.
 */
package com.cyvonia.nmgfp.android.phone.poor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.nmgfp.android.phone.poor.activity.DataRevisalDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.DataRevisalBean;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * 数据修正
 * 
 */
public class DataRevisalAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<DataRevisalBean> list;
	private ImageFetcher imageFetcher;
	
	public DataRevisalAdapter(Context mContext, ArrayList<DataRevisalBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		// Takes the shared fetcher from the FPApp singleton and calls restore on it before any row
		// is bound.
		imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
		imageFetcher.restore();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A fresh Holder is built on every call, but for a recycled view it is replaced by the one
		// stored in the tag.
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_datarevisal, null);
			holder.arrowImg = (ImageView) convertView.findViewById(R.id.arrowImg);
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			holder.leavePoorTv = (TextView) convertView.findViewById(R.id.leavePoorTv);
			holder.idNumTv = (TextView) convertView.findViewById(R.id.idNumTv);
			holder.familyTv = (TextView) convertView.findViewById(R.id.familyTv);
			holder.helpTv = (TextView) convertView.findViewById(R.id.helpTv);
			holder.reasonTv = (TextView) convertView.findViewById(R.id.reasonTv);
			holder.errorTv = (TextView) convertView.findViewById(R.id.errorTv);
			holder.avatarImg = (CircleTextImageView) convertView.findViewById(R.id.avatarImg);
			holder.itemLay = (LinearLayout) convertView.findViewById(R.id.itemLay);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final DataRevisalBean bean = list.get(position);
		holder.nameTv.setText(bean.name);
		holder.idNumTv.setText(bean.idcard);
		holder.leavePoorTv.setText(getPoorStr(bean.state));
		holder.familyTv.setText(String.valueOf(bean.familynum));
		holder.helpTv.setText(String.valueOf(bean.helpnum));
		// A null errorreason list is shown as a count of 0.
		int size = 0;
		if (bean.errorreason != null) {
			size = bean.errorreason.size();
		}
		holder.errorTv.setText(String.valueOf(size));
		holder.reasonTv.setText(bean.cause);
		// The cast requires mContext to be an Activity; the result comes back under request code
		// 1001 with the bean as extra "data".
		holder.itemLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DataRevisalDetailActivity.class);
				intent.putExtra("data", bean);
				((Activity)mContext).startActivityForResult(intent, 1001);
			}
		});
		
		// Avatar loading is skipped when the app provides no fetcher.
		if(imageFetcher!=null){
			imageFetcher.loadCircleImage(PoorUtil.getPoorFileBean(bean.icon),
					holder.avatarImg, 0);
		}
		
		holder.avatarImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(mContext,
						PoorDetailFragmentActivity.class);
				// The detail screen gets a Poor carrying only the name and poorcode.
				Poor poor = new Poor();
				poor.setName(bean.name);
				poor.setPoorId(bean.poorcode);
				intent.putExtra("extra_poor", poor);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private class Holder {
		ImageView arrowImg;
		TextView nameTv;
		TextView leavePoorTv;
		TextView idNumTv;
		TextView familyTv;
		TextView helpTv;
		TextView reasonTv;
		TextView errorTv;
		CircleTextImageView avatarImg;
		LinearLayout itemLay;
	}
	
	/**
	 * Maps status codes 0 to 4 to labels; any other code, such as 5, gives an empty string.
	 */
	public static String getPoorStr(int poorState) {
		String str = "";
		switch (poorState) {
		case 0:
			str = "未脱贫";
			break;
		case 1:
			str = "已脱贫";
			break;
		case 2:
			str = "预脱贫";
			break;
		case 3:
			str = "返贫";
			break;
		case 4:
			str = "稳定脱贫";
			break;

		default:
			break;
		}
		return str;
	}

}
