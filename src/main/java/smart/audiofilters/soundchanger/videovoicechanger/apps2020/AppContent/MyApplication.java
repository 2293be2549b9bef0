package smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.i_2;
import com.google.android.gms.ads.MobileAds;

import androidx.multidex.MultiDex;

import exceptions.BinaryLoadException;

/**
 * Starts the ad SDKs and the FFmpeg binary load once per process, before any activity is created.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        MobileAds.a(this);
        initFfmpeg();
    }

    private void initFfmpeg() {

        // A failed binary load is only logged, so the app still starts.
        try {
            loadFfmpeg();
        } catch (BinaryLoadException e) {
            e.printStackTrace();
        }
    }

    private void loadFfmpeg() throws BinaryLoadException {
        Log.e("loadLib", "call");
        FFmpeg.getInstance(this).loadBinary(new i_2() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }
        });
    }

    /**
     * Multidex has to be installed here, before onCreate, so that classes in secondary dex files
     * resolve when the SDKs initialise.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
