/*
 * An output filter that forwards writes to the wrapped stream and adds the size of each array
 * write to a running byte total.
 */
package jp.norrato.android.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 書き込みバイト量をカウントするストリーム
 *
 */
public final class CountingOutputStream extends FilterOutputStream {
	
	/**
	 * 今まで書き込んだバイト数
	 */
	private long bytesWritten = 0;
	
	private WriteListener listener;
	
	private OutputStream out;
	
	
	/**
	 * コンストラクタ
	 * @param out ストリーム
	 * @param listener リスナー
	 */
	public CountingOutputStream(OutputStream out, WriteListener listener) {
		super(out);
		
		this.out = out;
		this.listener = listener;
	}
	
	
	@Override
	public final void write(byte[] buffer, int offset, int count) throws IOException {
		// Array writes go straight to the wrapped stream, bypassing FilterOutputStream's
		// byte-by-byte loop; the count is added only after the write returns.
		this.out.write(buffer, offset, count);
		this.bytesWritten += count;
	}

	@Override
	public final void write(int oneByte) throws IOException {
		super.write(oneByte);
	}
	
	
}
