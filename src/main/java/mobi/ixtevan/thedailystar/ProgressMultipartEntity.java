/*
 * Wraps the stream the multipart body is written into, so each chunk is counted, reported and
 * checked for cancellation before it goes out.
 */
package mobi.ixtevan.thedailystar;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart upload body that reports the bytes written so far and can be cancelled mid-upload.
 */
public class ProgressMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        void onProgress(long transferred);
    }

    private ProgressListener listener;
    /**
     * volatile, so a cancel from another thread is seen by the writing thread.
     */
    private volatile boolean cancelled = false;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * The next write fails, which aborts the request.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            // Starts at 0 on each writeTo call, so a second write of the body counts again from
            // zero.
            private long transferred = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Checked before each chunk; bytes already sent stay sent.
                if (cancelled) {
                    throw new InterruptedIOException("Upload cancelled");
                }
                out.write(b, off, len);
                // Two 4096-byte chunks report 4096, then 8192.
                transferred += len;
                if (listener != null) {
                    listener.onProgress(transferred);
                }
            }

            @Override
            public void write(int b) throws IOException {
                // Single bytes take the same path, so they are counted and checked too.
                write(new byte[] { (byte) b }, 0, 1);
            }
        });
    }
}
