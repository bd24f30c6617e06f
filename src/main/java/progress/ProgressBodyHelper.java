/*
 * Download counterpart of ProgressBody: returns a ResponseBody with the same type and length whose
 * source counts each read into a ProgressTracker, so the listener sees progress as the caller
 * consumes the body.
 */
package progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装下载响应体，读取时回调下载进度
 */
public final class ProgressBodyHelper {

    private ProgressBodyHelper() {
    }

    public static ResponseBody wrap(final ResponseBody body, ProgressListener listener) {
        final ProgressTracker tracker = new ProgressTracker(listener, body.contentLength());
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Okio returns -1 at end of stream; passing it on to the tracker makes it finish.
                long read = super.read(sink, byteCount);
                tracker.add(read);
                return read;
            }
        });
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public BufferedSource source() {
                // The same buffered source is returned on every call, so all reads go through the
                // counter.
                return source;
            }
        };
    }
}
