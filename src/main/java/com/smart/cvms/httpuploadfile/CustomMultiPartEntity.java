/*
 * Multipart upload entity that reports how many bytes have been written so far. writeTo wraps the
 * target stream in a CountingOutputStream, and each write adds its length to a running total and
 * calls the listener with that total. The count covers everything written, including the multipart
 * boundaries and headers, not only the file data.
 */
package com.smart.cvms.httpuploadfile;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带上传进度的MultipartEntity：写出时统计已写字节数并回调
 */
public class CustomMultiPartEntity extends MultipartEntity {

    private final HttpUploadFile.ProgressListener listener;

    public CustomMultiPartEntity(HttpUploadFile.ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made for each writeTo, so a retried write starts again from 0.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final HttpUploadFile.ProgressListener listener;
        /**
         * A running total, not a per-write amount. For example, writes of 4096 and 100 bytes
         * report 4096 and then 4196.
         */
        private long transferred = 0;

        CountingOutputStream(OutputStream out, HttpUploadFile.ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The bytes are written before they are counted, so a write that throws is not
            // reported as transferred.
            out.write(b, off, len);
            transferred += len;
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
