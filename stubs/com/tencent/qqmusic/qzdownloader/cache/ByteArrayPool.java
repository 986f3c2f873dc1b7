// Stand-in for the maker's downloader library (not served): a pool of byte buffers that keeps
// returned buffers up to a total size, so decode loops reuse them.
package com.tencent.qqmusic.qzdownloader.cache;

import java.util.ArrayList;
import java.util.List;

public class ByteArrayPool {
    private final int sizeLimit;
    private final List<byte[]> buffers = new ArrayList<>();
    private int currentSize;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /** A buffer of at least len bytes: a pooled one when there is one, else a new one. */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffers.size(); i++) {
            byte[] buf = buffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffers.remove(i);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffers.add(buf);
        currentSize += buf.length;
        while (currentSize > sizeLimit) {
            currentSize -= buffers.remove(0).length;
        }
    }
}
