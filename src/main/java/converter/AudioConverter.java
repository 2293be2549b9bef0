package converter;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;

import callback.ConvertListener;
import callback.InitListener;
import format.AudioFormat;

/**
 * Converts an audio file with FFmpeg into the same folder, under the same name with the format's
 * extension. The listener is called on the main thread.
 */
public class AudioConverter {
    private final Context context;
    private File file;
    private AudioFormat format;
    private ConvertListener callback;

    private AudioConverter(Context context) {
        this.context = context;
    }

    public static void load(Context context, final InitListener listener) {
        try {
            FFmpeg.getInstance(context).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            listener.onFailure(e);
        }
    }

    public static AudioConverter with(Context context) {
        return new AudioConverter(context);
    }

    public AudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AudioConverter setCallback(ConvertListener callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        final File converted = new File(file.getParentFile(),
                (dot > 0 ? name.substring(0, dot) : name) + "." + format.getFormat());
        try {
            FFmpeg.getInstance(context).execute(new String[]{"-y", "-i", file.getPath(), converted.getPath()}, new FFmpegExecuteResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(String output) {
                    callback.onFailure(new IOException(output));
                }

                @Override
                public void onProgress(String line) {
                }

                @Override
                public void onSuccess(String output) {
                    callback.onSuccess(converted);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            callback.onFailure(e);
        }
    }
}
