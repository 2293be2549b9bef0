// Stand-in for the FFmpeg wrapper's binary-load callbacks.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {
    void onStart();

    void onFinish();

    void onFailure();

    void onSuccess();
}
