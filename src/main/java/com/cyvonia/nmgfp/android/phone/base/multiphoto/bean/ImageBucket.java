/*
 * Plain holder for one named bucket of FileBean images; count starts at 0 and nothing here ties it
 * to imageList's size.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.bean;

import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import java.util.List;

public  class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<FileBean> imageList;
}
