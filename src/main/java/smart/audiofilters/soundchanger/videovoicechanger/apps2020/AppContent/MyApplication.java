/*
 * Sets up process-wide libraries when the app starts: it initializes the two ad SDKs and then asks
 * the FFmpeg wrapper to load its binary. MultiDex is installed in attachBaseContext, which runs
 * before onCreate, so classes from the extra dex files are available by the time the SDKs are
 * touched. The binary load reports back through a handler whose callbacks are all empty, so
 * neither success nor failure is recorded here.
 */
package smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.MobileAds;

import androidx.multidex.MultiDex;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
        initFfmpeg();
    }

    private void initFfmpeg() {

        try {
            loadFfmpeg();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void loadFfmpeg() throws FFmpegNotSupportedException {
        Log.e("loadLib", "call");
        FFmpeg.getInstance(this).loadBinary(new FFmpegLoadBinaryResponseHandler() {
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
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
