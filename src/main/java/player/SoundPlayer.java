package player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import utils.AudioEncoder;

/** Plays a WAV with the effects of utils.AudioEncoder through an AudioTrack. */
public class SoundPlayer {
    private static final int CHUNK = 4096;
    private final String path;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AudioEncoder encoder;
    private PlayerListener listener;
    private AudioTrack track;
    private volatile Thread thread;
    private boolean reverse;
    private boolean seeked;
    private int duration;
    private int pos;

    public SoundPlayer(String path) {
        this.path = path;
    }

    public void prepare() {
        encoder = new AudioEncoder(path);
        duration = encoder.getDuration();
    }

    /** Renders the current settings and plays them from the current position, restarting if playing. */
    public synchronized void play() {
        if (encoder == null || !encoder.isReady()) {
            return;
        }
        // At rest the sound starts from its beginning, whichever way it plays.
        boolean resume = thread != null || seeked;
        end();
        short[] pcm = encoder.process();
        final int ch = encoder.getChannels();
        final int frames = pcm.length / ch;
        final boolean back = reverse;
        float f = duration == 0 ? 0 : Math.min(1f, (float) pos / duration);
        final int start = resume ? Math.round((back ? 1 - f : f) * frames) : 0;
        final ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(pcm);
        int rate = encoder.getSampleRate();
        int mask = ch == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int size = Math.max(CHUNK, AudioTrack.getMinBufferSize(rate, mask, AudioFormat.ENCODING_PCM_16BIT));
        final AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, rate, mask,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        track = t;
        seeked = false;
        thread = new Thread() {
            @Override
            public void run() {
                t.play();
                for (int i = start; i < frames && thread == this; ) {
                    int n = Math.min(CHUNK, frames - i);
                    t.write(bytes.array(), i * ch * 2, n * ch * 2);
                    i += n;
                    progress(this, (int) ((long) duration * (back ? frames - i : i) / frames));
                }
                boolean ended = progress(this, -1);
                if (ended) {
                    t.stop();
                }
                t.release();
                if (ended) {
                    notifyListener();
                }
            }
        };
        thread.start();
        notifyListener();
    }

    /** Stores the writer's position if it is still the current one; ms < 0 marks its end. */
    private synchronized boolean progress(Thread writer, int ms) {
        if (thread != writer) {
            return false;
        }
        if (ms < 0) {
            thread = null;
            pos = 0;
        } else if (!seeked) {
            pos = ms;
        }
        return true;
    }

    private void end() {
        if (thread != null) {
            thread = null;
            track.pause();
            track.flush();
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            end();
            pos = 0;
            notifyListener();
        }
    }

    public boolean isPlaying() {
        return thread != null;
    }

    public synchronized void seekTo(int ms) {
        pos = ms;
        seeked = true;
    }

    public int getDuration() {
        return duration;
    }

    public void release() {
        stop();
    }

    public void setListener(PlayerListener l) {
        listener = l;
    }

    private void notifyListener() {
        main.post(() -> {
            if (listener != null) {
                listener.onStateChanged();
            }
        });
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        encoder.setReverse(reverse);
    }

    public void setPitch(float semitones) {
        encoder.setPitch(semitones);
    }

    public void setRate(float speed) {
        encoder.setRate(speed);
    }

    public void setEcho(float[] echo) {
        encoder.setEcho(echo);
    }

    public void setReverb(float[] reverb) {
        encoder.setReverb(reverb);
    }

    public void setFlanger(float[] flanger) {
        encoder.setFlanger(flanger);
    }

    public void setFilter(float[] filter) {
        encoder.setFilter(filter);
    }
}
