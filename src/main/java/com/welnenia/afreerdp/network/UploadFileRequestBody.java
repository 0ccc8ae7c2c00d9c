/*
 * Streams a file as an octet-stream request body. It reads the file in chunks into the sink and
 * reports the running byte count to the listener after each chunk.
 */
package com.welnenia.afreerdp.network;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.welnenia.afreerdp.listener.ProgressListener;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体, 写出时把已写字节数报给 ProgressListener。
 */
public class UploadFileRequestBody extends RequestBody {

    private File file;
    private ProgressListener listener;

    public UploadFileRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // Read from the file on every call; writeTo takes it once as the total.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long current = 0;
        Source source = Okio.source(file);
        try {
            long read;
            // Reads at most 8192 bytes straight into the sink's buffer, and flush then pushes them
            // on, so progress tracks bytes handed out. With full reads, a 20000-byte file reports
            // 8192, 16384 and 20000, and only the last has done set to true.
            while ((read = source.read(sink.buffer(), 8192)) != -1) {
                current += read;
                sink.flush();
                listener.onProgress(current, total, current == total);
            }
        } finally {
            // Runs even when the sink or the listener throws, so the file handle is released.
            source.close();
        }
    }
}
