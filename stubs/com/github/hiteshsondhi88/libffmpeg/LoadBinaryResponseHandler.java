// Stand-in for the FFmpeg wrapper's empty binary-load callbacks.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
    }
}
