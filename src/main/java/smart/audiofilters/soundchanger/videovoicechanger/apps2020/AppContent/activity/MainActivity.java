/*
 * The entry screen shows a native banner ad, requests storage permissions on newer Android, loads
 * the FFmpeg binary and makes the app's folder. Its two buttons each launch SelectVideoActivity
 * after storing a mode in the static selectMode field, 2 for muting a video and 4 for the voice
 * changer. Later screens can read the mode from that field instead of from the intent. Both
 * launches use request code 7000, and when that flow ends with OK this activity closes with OK
 * too.
 */
package smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

public class MainActivity extends AppCompatActivity {
    ImageView muteVideoButton, voiceChangerButton;
    private FFmpeg ffmpeg;
    /**
     * Static so other screens can read it; it starts at 1 and the buttons overwrite it with 2 or 4
     * before each launch.
     */
    public static int selectMode = 1;


    /**
     * Both storage permissions are requested together with code 200 on API 23 and above.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        NativeAdLayout nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);
        loadNativeAd(MainActivity.this, nativeBannerAdContainer);
        muteVideoButton = findViewById(R.id.mute_video);
        voiceChangerButton = findViewById(R.id.voice_changer);

        // Runtime permission requests exist only from API 23; on older versions these permissions
        // are granted at install.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, 200);
        } else {
            ffmpeg = FFmpeg.getInstance(getApplicationContext());
            loadFfmpeg();
        }
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFfmpeg();

        // Before the storage permission is granted this can fail, so the screens that save videos
        // make their folders with mkdirs.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if(!mediaStorageDir.exists())
            mediaStorageDir.mkdir();

        muteVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // The mode must be set before the launch so it is already in place when
                        // SelectVideoActivity starts; 7000 is the code onActivityResult checks.
                        selectMode=2;
                        startActivityForResult(new Intent(MainActivity.this, SelectVideoActivity.class),7000);
            }

        });

        voiceChangerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode=4;
                startActivityForResult(new Intent(MainActivity.this, SelectVideoActivity.class),7000);

            }

        });

    }

    /**
     * A failure to load the binary is shown in a toast.
     */
    private void loadFfmpeg() {
        try {
            // Only the success callback is overridden, and it does nothing; the exception below is
            // thrown by loadBinary itself, so its toast appears at once.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(getApplicationContext(), "This device can't process videos", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Requests a native banner ad. Once it loads, the listener inflates the banner layout into the
     * container and fills it from the ad's fields; on error the card around it is hidden. The
     * one-element array lets the anonymous listener store the inflated view, since a captured
     * local cannot be reassigned.
     */
    private void loadNativeAd(final Context context, final NativeAdLayout adContainer) {
        final LinearLayout[] adView = new LinearLayout[1];
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_banner_native));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                CardView cardView = findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("divrsity", "onAdLoaded: " + ad);
                CardView cardView = findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.VISIBLE);
                // Ignores callbacks for any ad other than this request's, though the card has
                // already been made visible by then.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                nativeBannerAd.unregisterView();
                LayoutInflater inflater = LayoutInflater.from(context);
                adView[0] = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, adContainer, false);
                // Any earlier ad view is cleared so only the newest one is shown.
                adContainer.removeAllViews();
                adContainer.addView(adView[0]);

                // Add the AdOptionsView
                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adContainer);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the row when the ad has
                // no call to action.
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Only the title and button respond to clicks; the icon view is passed separately
                // so the SDK can fill in the ad icon.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeBannerAd.registerViewForInteraction(adView[0], nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }




   /**
    * When the flow started from either button ends with OK, this screen closes too and passes OK
    * on to whatever started it.
    */
   @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if(requestCode==7000) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
