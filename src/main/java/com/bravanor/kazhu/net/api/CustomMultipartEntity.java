/*
 * Sends a multipart body through a counting wrapper so that the listener gets the running byte
 * total after every write, on whichever thread is writing the body.
 */
package com.bravanor.kazhu.net.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports the bytes written so far to a ProgressListener while it is sent.
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	/**
	 * The listener must not be null: CountingOutputStream calls it on every write without
	 * checking.
	 */
	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Each call wraps the target in a fresh counter, so a second writeTo counts again from
		// zero.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	public interface ProgressListener {
		void transferred(long num);
	}

	static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		public CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Forwards the whole chunk at once; FilterOutputStream's inherited version would pass
			// it on one byte at a time.
			out.write(b, off, len);
			transferred += len;
			// Reports the total so far, not this chunk: writes of 4096 then 1000 bytes report
			// 4096, then 5096.
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
