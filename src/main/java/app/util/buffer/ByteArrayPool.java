/*
 * Keeps reusable byte arrays up to a total byte limit. Two lists hold the same arrays: one in
 * insertion order for eviction and one sorted by length for lookup. Adding an array puts it in
 * both lists and then evicts the oldest until the total fits. Taking an array removes the smallest
 * one that is long enough from both lists. Every public method is synchronized on the pool.
 */
package app.util.buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool {
    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };
    private int currentSize = 0;
    private final List<byte[]> recentBuffers = new ArrayList<>();
    private final int sizeLimit;
    private final List<byte[]> sortedBuffers = new ArrayList<>(64);

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    // Drops the oldest buffers until the pool fits within its limit.
    private synchronized void trimToSize() {
        while (this.currentSize > this.sizeLimit) {
            byte[] buffer = this.recentBuffers.remove(0);
            // Lists match arrays by identity, so exactly this instance is removed.
            this.sortedBuffers.remove(buffer);
            this.currentSize -= buffer.length;
        }
    }

    public synchronized void addBuffer(byte[] buffer) {
        if (buffer != null) {
            if (buffer.length <= this.sizeLimit) {
                this.recentBuffers.add(buffer);
                int pos = Collections.binarySearch(this.sortedBuffers, buffer, SIZE_COMPARATOR);
                if (pos < 0) {
                    // Turns a miss into its insertion point: for lengths [8, 32] and a new 16, the
                    // search gives -2, so pos is 1 and the list becomes [8, 16, 32].
                    pos = -pos - 1;
                }
                this.sortedBuffers.add(pos, buffer);
                this.currentSize += buffer.length;
                // The new array is the newest and fits under the limit alone, so trimming never
                // evicts it.
                trimToSize();
            }
        }
    }

    // Returns the smallest pooled buffer of at least len bytes, or a new one if none fits.
    public synchronized byte[] getBuffer(int len) {
        byte[] curBuf;
        for (int i = 0; i < this.sortedBuffers.size(); i++) {
            curBuf = this.sortedBuffers.get(i);
            // The list is ascending, so the first match is the smallest fit; a 10-byte request
            // against [8, 16] returns the 16-byte array.
            if (curBuf.length >= len) {
                this.currentSize -= curBuf.length;
                this.sortedBuffers.remove(i);
                this.recentBuffers.remove(curBuf);
                return curBuf;
            }
        }
        // A fresh array is not recorded and joins the pool only if it is later passed to
        // addBuffer.
        curBuf = new byte[len];
        return curBuf;
    }
}
