/*
 * Callbacks for a transfer's progress, its success with a key and bytes, or its failure.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.listener;

public interface FileListener {

	
	public void onSuccess(String objectKey,byte[] bytes);
	
	public void onProgress(int byteCount, int totalSize);

	 
	public void onFailure(Exception error,String detai);
}
