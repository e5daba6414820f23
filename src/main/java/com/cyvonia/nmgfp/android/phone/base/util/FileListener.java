/*
 * Callbacks for a file operation: failure, success with path and bytes, progress.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

public interface FileListener {
    void onFailure(Exception e,String msg);
    void onSuccess(String path, byte[] data);
    void onProgress(int progress, int total);
}
