/*
 * Gives the tests what a device would. It points external storage at a host folder and registers
 * VideoIndexProvider, makes small media files with the host's ffmpeg and probes their streams with
 * ffprobe. It also polls conditions while pumping the main looper. Every helper that starts a
 * process fails the test on a non-zero exit. busyFFmpeg goes through the same FFmpeg singleton the
 * app uses, so it can hold the one command slot.
 */
package smart.audiofilters.soundchanger.videovoicechanger.apps2020;

import android.content.Context;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import media.VideoIndexProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app: external storage at a folder of this machine and the media index.
 */
public class Device {

    /**
     * Registers the provider under the "media" authority, so the app's content queries to
     * MediaStore reach VideoIndexProvider.
     */
    public static void setUp(File storage) {
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Robolectric.setupContentProvider(VideoIndexProvider.class, "media");
    }

    /** Runs the main looper until the condition holds, while background work (FFmpeg) goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up with a failed assert after 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling delivers callbacks that background threads posted to the main looper, such as
            // FFmpeg's results; the sleep gives those threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Keeps FFmpeg busy with a two-second command; the flag is set when it has finished. */
    public static AtomicBoolean busyFFmpeg(Context context) throws Exception {
        final AtomicBoolean finished = new AtomicBoolean();
        // With -re, ffmpeg reads the two-second tone at real speed, so the command holds the slot
        // for about two seconds; its output goes to the null muxer. execute throws if a command is
        // already running.
        FFmpeg.getInstance(context).execute("-re -f lavfi -i sine=duration=2 -f null -".split(" "), new FFmpegExecuteResponseHandler() {
            public void onStart() {
            }

            public void onFinish() {
                // onFinish is posted to the main looper, so the flag becomes true only while that
                // looper is idled, as waitFor does.
                finished.set(true);
            }

            public void onFailure(String output) {
            }

            public void onProgress(String line) {
            }

            public void onSuccess(String output) {
            }
        });
        return finished;
    }

    /** Makes a one-second test video with ffmpeg, with or without a tone. */
    public static File makeVideo(File file, boolean sound) throws Exception {
        file.getParentFile().mkdirs();
        String audio = sound ? "-f lavfi -i sine=frequency=440:duration=1 -c:a aac " : "";
        String cmd = "ffmpeg -y -v error -f lavfi -i testsrc=size=64x48:rate=10:duration=1 " + audio
                + "-c:v mpeg4 " + file.getAbsolutePath();
        // The command is split on spaces, so the file path must contain none.
        run(cmd.split(" "));
        return file;
    }

    /** Makes a one-second 16-bit WAV of a tone. */
    public static File makeWav(File file) throws Exception {
        run(("ffmpeg -y -v error -f lavfi -i sine=frequency=300:duration=1 -acodec pcm_s16le " + file.getAbsolutePath()).split(" "));
        return file;
    }

    /** The kinds of the file's streams, one a line, as ffprobe lists them. */
    public static String streams(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.getPath());
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // All of stdout is read before waiting, so a large output cannot block the process; stderr
        // goes to the test's console.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertTrue(String.join(" ", cmd), p.waitFor() == 0);
        return out;
    }
}
