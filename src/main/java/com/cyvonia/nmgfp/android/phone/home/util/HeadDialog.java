/*
 * Shows a dialog for picking an avatar, with two action buttons and a cancel button. Choices are
 * sent to chooseHandler as empty messages whose what is one of the constants below. When a fileId
 * is given and function is not LARGE_HEAD, the buttons first offer alter-head and large-head.
 * Tapping alter-head swaps the labels to take-photo and pick-photo without closing the dialog.
 * onClick picks the message by comparing the buttons' current label text, so the labels double as
 * state.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

/**
 * 选择头像或切换头像的对话框
 * 
 */
public class HeadDialog extends Dialog implements View.OnClickListener
{
	private Button pickPhotoBtn;
	
	private Button takePhotoBtn;
	
	private LinearLayout body = null;
	
	/**
	 * 选择头像,调用本地相册
	 */
	public static final int CHOOSE_ALBUM = 0;
	
	/**
	 * 选择头像,调用相机
	 */
	public static final int CHOOSE_CAM = 1;
	
	/**
	 * 切换头像
	 */
	public static final int ALTER_HEAD = 2;
	
	/**
	 * 调用大图片
	 */
	public static final int LARGE_HEAD = 3;
	
	/**
	 * 当前功能0-本地相册选择头像，1-调用相机更改头像，2-切换头像，3-调用大图片
	 * 
	 * @see HeadDialog#ALTER_HEAD
	 * @see HeadDialog#CHOOSE_ALBUM
	 * @see HeadDialog#CHOOSE_CAM
	 * @see HeadDialog#LARGE_HEAD
	 */
	private int function = -1;
	
	/**
	 * Receives CHOOSE_ALBUM, CHOOSE_CAM or LARGE_HEAD as the message what; the receiver decides
	 * what to do with each.
	 */
	private Handler chooseHandler;
	
	private Context mContext;
	
	private String fileId;
	
	public HeadDialog(final Context context, final int theme,
			final Handler chooseHandler, final String fileId)
	{
		// The four-argument constructor leaves function at -1, so only fileId decides the first
		// labels.
		super(context, theme);
		mContext = context;
		this.fileId = fileId;
		setCanceledOnTouchOutside(true);
		this.chooseHandler = chooseHandler;
		body = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.choose_avatar, null);
		initBtns();
		setContentView(body);
	}
	
	public HeadDialog(final Context context, final int theme,
			final Handler chooseHandler, final String fileId,
			final int function)
	{
		super(context, theme);
		mContext = context;
		this.fileId = fileId;
		setCanceledOnTouchOutside(true);
		this.chooseHandler = chooseHandler;
		this.function = function;
		body = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.choose_avatar, null);
		initBtns();
		setContentView(body);
	}
	
	private void initBtns()
	{
		takePhotoBtn = (Button) body.findViewById(R.id.choose_cam);
		pickPhotoBtn = (Button) body.findViewById(R.id.choose_album);
		// With a fileId present, the user already has an avatar, so the labels offer changing it
		// or viewing it large.
		if (!StringUtil.isEmpty(fileId) && function != LARGE_HEAD)
		{
			takePhotoBtn.setText(mContext.getString(R.string.alterHead));
			pickPhotoBtn.setText(mContext.getString(R.string.largeHead));
		}
		else
		{
			takePhotoBtn.setText(mContext.getString(R.string.takephoto));
			pickPhotoBtn.setText(mContext.getString(R.string.pickphoto));
		}
		Button cancelBtn = (Button) body.findViewById(R.id.choose_cancel);
		pickPhotoBtn.setOnClickListener(this);
		takePhotoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * 设置选择头像按钮的显示文字
	 * 
	 * @param imageText
	 */
	public void setPickPhotoText(String imageText)
	{
		pickPhotoBtn.setText(imageText);
	}
	
	/**
	 * 设置调用相机按钮的显示文字
	 * 
	 * @param imageText
	 */
	public void setTakehotoText(String imageText)
	{
		takePhotoBtn.setText(imageText);
	}
	
	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
			case R.id.choose_album:
				// The label, not function, decides the message. Changing the text through
				// setPickPhotoText can turn a large-head tap into CHOOSE_ALBUM.
				if (pickPhotoBtn.getText().toString()
						.equals(mContext.getString(R.string.largeHead)))
				{
					chooseHandler.sendEmptyMessage(LARGE_HEAD);
				}
				else
				{
					chooseHandler.sendEmptyMessage(CHOOSE_ALBUM);
				}
				
				dismiss();
				break;
				
			case R.id.choose_cam:
				if (takePhotoBtn.getText().toString()
						.equals(mContext.getString(R.string.alterHead)))
				{
					takePhotoBtn.setText(mContext.getString(R.string.takephoto));
					pickPhotoBtn.setText(mContext.getString(R.string.pickphoto));
				}
				else
				{
					chooseHandler.sendEmptyMessage(CHOOSE_CAM);
					dismiss();
				}
				break;
				
			case R.id.choose_cancel:
				dismiss();
				break;
			default:
				break;
		}
	}
}
