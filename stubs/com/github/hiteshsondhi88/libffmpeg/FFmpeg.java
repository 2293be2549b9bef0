// Stand-in for the FFmpeg Android wrapper; it runs the system ffmpeg binary.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {
    private static final File NULL = new File("/dev/null");
    private static FFmpeg instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean running;

    /**
     * The context is ignored here; the library uses it to find its installed binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Unlike the library, which installs its bundled ffmpeg binary, this only checks that an
     * ffmpeg on the host's PATH answers -version.
     */
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        try {
            Process p = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true)
                    .redirectInput(NULL).redirectOutput(NULL).start();
            if (p.waitFor() != 0) {
                throw new FFmpegNotSupportedException("ffmpeg -version failed");
            }
        } catch (IOException | InterruptedException e) {
            throw new FFmpegNotSupportedException(e.toString());
        }
        main.post(() -> {
            handler.onSuccess();
            handler.onFinish();
        });
    }

    public void execute(final String[] cmd, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
            }
            running = true;
        }
        main.post(handler::onStart);
        new Thread(() -> {
            StringBuilder out = new StringBuilder();
            int code = -1;
            try {
                List<String> args = new ArrayList<>();
                args.add("ffmpeg");
                args.addAll(Arrays.asList(cmd));
                Process p = new ProcessBuilder(args).redirectErrorStream(true)
                        .redirectInput(ProcessBuilder.Redirect.from(NULL)).start();
                BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = r.readLine()) != null) {
                    out.append(line).append('\n');
                    final String l = line;
                    main.post(() -> handler.onProgress(l));
                }
                code = p.waitFor();
            } catch (IOException | InterruptedException e) {
                out.append(e).append('\n');
            }
            // Free the slot first: the success handler may start the next command at once.
            synchronized (this) {
                running = false;
            }
            final boolean ok = code == 0;
            final String output = out.toString();
            main.post(() -> {
                if (ok) {
                    handler.onSuccess(output);
                } else {
                    handler.onFailure(output);
                }
                handler.onFinish();
            });
        }).start();
    }
}
