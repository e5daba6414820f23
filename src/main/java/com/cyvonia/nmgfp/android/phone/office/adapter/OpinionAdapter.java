/*
 * Shows OpinionBean rows in item_oaopinion views, caching the six child views in a ViewHolder
 * stored as the row's tag. Avatars go through the app-wide avatar ImageFetcher, keyed by a
 * FileBean built from avatarFid with type 2. The sign link either opens ShowPicByBitmapActivity
 * with the bean's base64Img as EXTRA_DATA, or hands the request to the caller's handler.
 * getPicFromBytes is a standalone static helper that turns Base64 text into a Bitmap.
 */
package com.cyvonia.nmgfp.android.phone.office.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.office.activity.ShowPicByBitmapActivity;
import com.cyvonia.nmgfp.android.phone.office.bean.OpinionBean;
import com.cyvonia.nmgfp.android.phone.office.fragment.OpinionFragment;

import java.util.ArrayList;

/**
 * 办理意见列表。每行显示审阅人头像、姓名、日期、节点状态和意见；带签章的行点击"查看签章"：
 * 已取到签章（base64Img）时直接显示，否则向handler发OpinionFragment.GetSignImg，obj为该行的签章信息（content）。
 */
public class OpinionAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<OpinionBean> list;
	private Handler handler;
	private ImageFetcher avatarImageFetcher;

	public OpinionAdapter(Activity context, ArrayList<OpinionBean> list, Handler handler) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<OpinionBean>() : list;
		this.handler = handler;
		// Fetched once per adapter, so every row shares this fetcher.
		avatarImageFetcher = FPApp.getInstance().getAvatarImageFetcher();
	}

	/**
	 * 把Base64编码的图片数据解成Bitmap，数据为空或解不出时返回null。
	 */
	public static Bitmap getPicFromBytes(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			// Base64.decode throws IllegalArgumentException on malformed text, which is caught
			// below. BitmapFactory returns null when the bytes are not an image, so both failures
			// end in null.
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only together with a new view and read back from the tag on reuse.
		// Any convertView passed in must therefore come from this adapter.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_oaopinion, null);
			holder = new ViewHolder();
			holder.img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OpinionBean bean = list.get(position);
		// A new FileBean is built on every bind; the position is passed to loadImage along with
		// the target view.
		FileBean fileBean = new FileBean();
		fileBean.setId(bean.avatarFid);
		fileBean.setType(2);
		avatarImageFetcher.loadImage(fileBean, holder.img_avatar, position);
		holder.tv_name.setText(bean.name);
		holder.tv_date.setText(bean.date);
		holder.tv_state.setText(bean.state);
		holder.tv_content.setText(bean.content);
		if (bean.hasimg) {
			holder.tv_sign.setVisibility(View.VISIBLE);
			// The listener captures this row's bean and is replaced on every bind, so a recycled
			// view never acts for the previous row.
			holder.tv_sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(bean.base64Img)) {
						Intent intent = new Intent(mContext, ShowPicByBitmapActivity.class);
						intent.putExtra(ShowPicByBitmapActivity.EXTRA_DATA, bean.base64Img);
						mContext.startActivity(intent);
					} else {
						// The handler receives the bean's content as obj, not the bean itself,
						// under the what code GetSignImg.
						Message msg = Message.obtain();
						msg.what = OpinionFragment.GetSignImg;
						msg.obj = bean.content;
						handler.sendMessage(msg);
					}
				}
			});
		} else {
			holder.tv_sign.setVisibility(View.GONE);
			// Removing the listener keeps a view recycled from an earlier hasimg row from staying
			// clickable.
			holder.tv_sign.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once at inflate time, so later binds skip findViewById.
	 */
	private class ViewHolder {
		ImageView img_avatar;
		TextView tv_name;
		TextView tv_date;
		TextView tv_state;
		TextView tv_content;
		TextView tv_sign;
	}
}
