/*
 * Checks AudioEncoder on small WAV files built in memory. It checks that the encoder reads a
 * 16-bit PCM WAV with extra chunks and refuses other data, and that each effect changes the
 * samples in a measurable way. Each effect test writes a mono one-second clip, lets the lambda set
 * the effect, encodes to a new file and reads that file back with a second AudioEncoder. Sines and
 * single impulses are used because zero crossings, energy and echo positions can then be checked
 * with plain arithmetic.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.Consumer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioEncoderTest {
    /**
     * Sample rate of every test file, so one second is 8000 samples.
     */
    private static final int RATE = 8000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a canonical 44-byte header whose RIFF size is the file length minus 8. With list set,
     * a 14-byte LIST chunk goes between fmt and data: an 8-byte header, a 5-byte payload and 1 pad
     * byte for the odd size. For 6 stereo samples that makes 44 + 14 + 12 = 70 bytes, with a RIFF
     * size of 62.
     */
    private File wav(short[] s, int ch, boolean list) throws Exception {
        int extra = list ? 14 : 0;
        ByteBuffer b = ByteBuffer.allocate(44 + extra + s.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + extra + s.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) ch).putInt(RATE).putInt(RATE * ch * 2)
                .putShort((short) (ch * 2)).putShort((short) 16);
        if (list) {
            b.put("LIST".getBytes()).putInt(5).put("INFOx".getBytes()).put((byte) 0);
        }
        // The short view starts at the current position and keeps the little-endian order, so the
        // samples land right after the data size.
        b.put("data".getBytes()).putInt(s.length * 2).asShortBuffer().put(s);
        File f = tmp.newFile();
        Files.write(f.toPath(), b.array());
        return f;
    }

    private short[] run(short[] src, Consumer<AudioEncoder> setup) throws Exception {
        AudioEncoder e = new AudioEncoder(wav(src, 1, false).getPath());
        setup.accept(e);
        File out = tmp.newFile();
        e.setOutputPath(out.getPath());
        e.encode();
        // A new encoder reads the output back, so the test sees what was written to disk.
        return new AudioEncoder(out.getPath()).process();
    }

    private static short[] sine(double hz) {
        short[] s = new short[RATE];
        for (int i = 0; i < s.length; i++) {
            // An amplitude of 10000 stays below the 16-bit limit; a 200 Hz tone has about 400 zero
            // crossings in its 8000 samples.
            s[i] = (short) (10000 * Math.sin(2 * Math.PI * hz * i / RATE));
        }
        return s;
    }

    private static int crossings(short[] s) {
        int n = 0;
        for (int i = 1; i < s.length; i++) {
            // Counts sign changes, two per cycle, so the count follows frequency times length.
            n += (s[i - 1] < 0) != (s[i] < 0) ? 1 : 0;
        }
        return n;
    }

    /**
     * Starts at from so the first samples, where a filter is still settling, can be left out; the
     * tests skip 400 samples, or 50 ms.
     */
    private static double energy(short[] s, int from) {
        double e = 0;
        for (int i = from; i < s.length; i++) {
            e += (double) s[i] * s[i];
        }
        return e;
    }

    @Test
    public void readsChunkedWavAndRejectsOthers() throws Exception {
        short[] src = {1, -2, 3, -4, 5, -6};
        // Three stereo frames behind a LIST chunk must come back interleaved and unchanged.
        AudioEncoder e = new AudioEncoder(wav(src, 2, true).getPath());
        assertTrue(e.isReady());
        assertEquals(2, e.getChannels());
        assertEquals(RATE, e.getSampleRate());
        assertArrayEquals(src, e.process());
        File junk = tmp.newFile();
        Files.write(junk.toPath(), "plain text, no RIFF header".getBytes());
        assertFalse(new AudioEncoder(junk.getPath()).isReady());
    }

    @Test
    public void reverseRateAndPitch() throws Exception {
        assertArrayEquals(new short[] {4, 3, 2, 1}, run(new short[] {1, 2, 3, 4}, e -> e.setReverse(true)));
        short[] src = sine(200);
        int zc = crossings(src);
        // Rate 2 halves the length from 8000 to 4000 samples yet keeps the crossing count within
        // 4, so the same cycles play in half the time.
        short[] fast = run(src, e -> e.setRate(2));
        assertEquals(src.length / 2, fast.length);
        assertEquals(zc, crossings(fast), 4);
        // Twelve semitones up doubles the crossings, a ratio of 2 within 0.2, while the length
        // stays at 8000.
        short[] up = run(src, e -> e.setPitch(12));
        assertEquals(src.length, up.length);
        assertEquals(2.0, crossings(up) / (double) zc, 0.2);
    }

    @Test
    public void echoRepeatsImpulseDecayed() throws Exception {
        short[] imp = new short[RATE];
        imp[100] = 20000;
        // A 0.1 s delay is 800 samples. The impulse at 100 therefore returns at 900 at half
        // strength, 10000, and at 1700 at a quarter, 5000, with silence in between, as at 500.
        short[] out = run(imp, e -> e.setEcho(new float[] {0.1f, 0.5f}));
        assertEquals(20000, out[100]);
        assertEquals(10000, out[900], 2);
        assertEquals(5000, out[1700], 2);
        assertEquals(0, out[500]);
    }

    @Test
    public void filtersKeepTheirBand() throws Exception {
        short[] low = sine(200);
        short[] high = sine(3000);
        // As used here, a value in the first slot cuts what lies above it and a value in the
        // second cuts what lies below it; 0 leaves a slot unused.
        float[] lp = {500, 0};
        float[] hp = {0, 1500};
        assertTrue(energy(run(high, e -> e.setFilter(lp)), 400) < 0.05 * energy(high, 400));
        assertTrue(energy(run(low, e -> e.setFilter(lp)), 400) > 0.8 * energy(low, 400));
        assertTrue(energy(run(low, e -> e.setFilter(hp)), 400) < 0.05 * energy(low, 400));
        assertTrue(energy(run(high, e -> e.setFilter(hp)), 400) > 0.8 * energy(high, 400));
    }

    @Test
    public void flangerAndReverbChangeSound() throws Exception {
        short[] src = sine(440);
        short[] fl = run(src, e -> e.setFlanger(new float[] {5, 0.5f, 0.7f}));
        assertEquals(src.length, fl.length);
        double d = 0;
        for (int i = 0; i < src.length; i++) {
            d += Math.pow(fl[i] - src[i], 2);
        }
        // The flanged tone must keep its length and differ from the source by more than 5% of the
        // source's energy.
        assertTrue(d > 0.05 * energy(src, 0));
        short[] imp = new short[RATE];
        imp[100] = 20000;
        short[] rev = run(imp, e -> e.setReverb(new float[] {0.8f, 0.5f}));
        assertEquals(imp.length, rev.length);
        // After sample 2000, a quarter second in, the input is silent, so any energy there comes
        // only from the reverb tail.
        assertTrue(energy(rev, 2000) > 1e6);
    }
}
