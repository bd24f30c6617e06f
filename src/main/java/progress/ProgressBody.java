/*
 * Upload body that passes type, length and bytes through from a wrapped RequestBody while counting
 * every byte that reaches the network sink. Each writeTo builds a fresh ProgressTracker and routes
 * output through a counting ForwardingSink, so a repeated write starts counting again from zero.
 */
package progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装上传请求体，写出时回调上传进度
 */
public class ProgressBody extends RequestBody {

    private final RequestBody body;
    private final ProgressListener listener;

    private ProgressBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    public static RequestBody create(RequestBody body, ProgressListener listener) {
        return new ProgressBody(body, listener);
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final ProgressTracker tracker = new ProgressTracker(listener, contentLength());
        Sink counting = new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counted only after the write succeeds, so a failed write is not reported as
                // progress.
                tracker.add(byteCount);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        body.writeTo(buffered);
        // Flush before finishing: bytes still held in the Okio buffer have not passed the counting
        // sink, so without this step they would be neither counted nor written.
        buffered.flush();
        // Covers unknown or zero lengths, where the tracker never reaches a total on its own; a
        // second finish is ignored.
        tracker.finish();
    }
}
