// Stand-in for the FFmpeg wrapper's command callbacks.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {
    void onStart();

    void onFinish();

    /** Failure, with the full output. */
    void onFailure(String output);

    /** One output line. */
    void onProgress(String line);

    /** Success, with the full output. */
    void onSuccess(String output);
}
