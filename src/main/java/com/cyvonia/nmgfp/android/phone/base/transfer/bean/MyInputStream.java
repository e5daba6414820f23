/*
 * Wraps an input stream so that every chunk read adds to a running byte count and is reported to a
 * FileListener as (bytes so far, total). The five-argument constructor also opens a file and
 * writes each chunk into it, starting at offset cur, so the count and the file continue from
 * earlier progress. setCancel makes the next read abort.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.bean;

import com.cyvonia.nmgfp.android.phone.base.transfer.listener.FileListener;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;

public class MyInputStream  extends FilterInputStream {

	private FileListener ossCallback;
	private int byteRead = 0;
	private boolean cancel = false;
	private int totalSize = 0;
	private boolean start = true;
	private RandomAccessFile raf;
	private File file;
	

	public MyInputStream(InputStream in,FileListener ossCallback,int total) {
		super(in);
		this.ossCallback = ossCallback;
		this.totalSize = total;
	}

	public MyInputStream(InputStream in,FileListener ossCallback,int cur,int total) {
		super(in);
		this.ossCallback = ossCallback;
		this.totalSize = total;
		this.byteRead = cur;
	}
	
	//监控下载
	public MyInputStream(InputStream in,FileListener ossCallback,int cur,int total,File file) {
		super(in);
		this.ossCallback = ossCallback;
		this.totalSize = total;
		this.byteRead = cur;
		this.file = file;
		try {
			// With mode "rwd", each write reaches storage synchronously; if opening fails, raf
			// stays null and the stream only reports progress.
			raf = new RandomAccessFile(file, "rwd");
			raf.seek(byteRead);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int read() throws IOException {
		// Single-byte reads go through the chunk path so they are counted and copied too; the mask
		// returns 0..255 rather than a negative byte.
		byte[] bytes = new byte[1];
		int length = read(bytes, 0, 1);
		if (length != -1){
			return bytes[0] & 0xFF;
		}
		return length;
	}

	@Override
	public int read(byte[] bytes) throws IOException {
		// FilterInputStream.read(byte[]) calls read(bytes, 0, length), so these reads are counted
		// as well.
		return super.read(bytes);
	}

	@Override
	public int read(byte[] bytes, int offset, int length) throws IOException {
		// Cancellation takes effect on the next read: the wrapped stream is closed and
		// InterruptedIOException is thrown.
		if(cancel){
			super.close();
			throw new InterruptedIOException();
		}
		int len = super.read(bytes, offset, length);
		if (len != -1){
			byteRead = byteRead + len;
			if (raf != null)
				raf.write(bytes, offset, len);
			this.ossCallback.onProgress(byteRead, this.totalSize);
		}else{
			if(raf != null)
				raf.close();
		}
		return len;
	}

	@Override
	public long skip(long byteRead) throws IOException {
		// Skipped bytes bypass the count, the listener and the copy file.
		return super.skip(byteRead);
	}

	public void  stop(){
		this.start = false;	
	}
	
	public void  setCancel(boolean cancel){
		this.cancel = cancel;
	}
}
