package app.util.buffer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class ByteArrayPoolTest {

    @Test
    public void givesTheSmallestPooledBufferThatFitsElseANewOne() {
        ByteArrayPool pool = new ByteArrayPool(100);
        byte[] big = new byte[40];
        byte[] small = new byte[20];
        pool.addBuffer(big);
        pool.addBuffer(small);
        assertSame(small, pool.getBuffer(15));
        assertSame(big, pool.getBuffer(15));
        byte[] fresh = pool.getBuffer(15);
        assertEquals(15, fresh.length);
    }

    @Test
    public void evictsTheOldestPastTheLimitAndIgnoresOversizedBuffers() {
        ByteArrayPool pool = new ByteArrayPool(100);
        byte[] oldest = new byte[60];
        byte[] newer = new byte[50];
        pool.addBuffer(oldest);
        pool.addBuffer(newer);
        pool.addBuffer(new byte[101]);
        assertSame(newer, pool.getBuffer(50));
        assertNotSame(oldest, pool.getBuffer(55));
    }
}
