/*
 * A strict-mode multipart entity whose writeTo sends its content through a CountingOutputStream,
 * so the bytes written are tallied while the body is sent.
 */
package jp.norrato.android.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 内部に書き込むストリームを閲覧し、書き込んだバイト数をカウントするクラス
 *
 */
public final class CountingEntity extends MultipartEntity implements WriteListener {
	
	private long contentLength;
	
	/**
	 * 出力バイト数をカウントするストリーム
	 */
	private CountingOutputStream countingStream;
	
	private OutputStream lastOutput;
	
	/**
	 * 進捗を受け取るリスナー
	 */
	private Identifiable owner = null;
	
	
	/**
	 * コンストラクタ
	 * @param request 進捗を受け取るエンティティ
	 */
	public CountingEntity(Identifiable request) {
		super(HttpMultipartMode.STRICT);
		
		this.owner = request;
		
	}
	
	@Override
	public final void writeTo(OutputStream out) throws IOException {
		
		// A new counting stream is built only when the target stream changes, so repeated writes
		// to the same stream reuse one counter; the content length is captured at that moment.
		if (this.lastOutput == null || this.lastOutput != out) {
			this.lastOutput = out;
			this.countingStream = new CountingOutputStream(out, this);
			this.contentLength = getContentLength();
		}
		
		super.writeTo(this.countingStream);
	}
	
	
}
