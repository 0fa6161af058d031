/*
 * Stand-in for the coreprogress library (cn.edu.zafu.coreprogress), which no registry serves:
 * wraps an OkHttp 2 request body so that the bytes written are counted and reported.
 */
package cn.edu.zafu.coreprogress.helper;

import cn.edu.zafu.coreprogress.listener.ProgressRequestListener;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressHelper {

    public static RequestBody addProgressRequestListener(final RequestBody body, final ProgressRequestListener listener) {
        return new RequestBody() {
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
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.onRequestProgress(written, total, written == total);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
