/*
 * Lets the user preview voice effects on an audio file and then dubs a video with the chosen one.
 * onCreate takes the source path from the File_path extra, parses the effects.dat asset into a
 * grid, and sets up BASS and a SoundPlayer for previews. Tapping an effect toggles its preview.
 * The done button stops the preview and renders the effect to a fixed WAV path in ConvertTask.
 * That WAV is converted to MP3, whose path is stored in ViewUtils.audioPath. MakeVideoTask then
 * has FFmpeg join ViewUtils.videoPath's video with that audio, and PlayVideo is opened with the
 * result.
 */
package smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.un4seen.bass.BASS;

import app.ui.adapters.EffectAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.EffectModel;

import utils.AudioEncoder;
import utils.EffectParser;
import utils.ViewUtils;

import converter.AudioConverter;

import callback.ConvertListener;
import callback.InitListener;

import format.AudioFormat;

import player.PlayerListener;
import player.SoundPlayer;
import player.StringUtils;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.videotrimmer.K4LVideoTrimmer;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

/**
 * The activity is its own adapter callback and selection listener, so taps in the grid arrive in
 * onEffectSelected.
 */
public class Dubbing_Effect extends Activity implements EffectAdapter.EffectCallback
        , EffectAdapter.OnEffectSelectedListener {
    private File testDirectory;
    /**
     * Written by makeVideo and read in the FFmpeg success callback, so it names the last video
     * FFmpeg was asked to write.
     */
    String outputPath;
    private String fileName;
    /**
     * Shown by the MakeVideoTask constructor and dismissed from the FFmpeg callbacks; it stays
     * null until the first video task is built.
     */
    ProgressDialog loadingDialog = null;


    /**
     * The effect last tapped; it stays set after its preview stops, so the done button can still
     * render it.
     */
    private EffectModel selectedEffect;
    File audioFile;
    MakeVideoTask makeVideoTask;
    String filePath;

    ImageView doneButton;
    GridView effectsGrid;

    private FFmpeg ffmpeg;
    ArrayList<EffectModel> effects;
    EffectAdapter adapter;
    private SoundPlayer soundPlayer;
    ImageView backButton;
    AudioEncoder previewPlayer;
    AudioEncoder effectEncoder;
    TextView titleView;
    /**
     * Opened from the effects.dat asset in onCreate and read once by readEffectsData, which closes
     * it.
     */
    InputStream assetStream;
    BufferedReader reader;
    String line;
    StringBuilder builder;
    /**
     * Set before BASS_Init and cleared again if it fails, so only a successful init blocks later
     * calls.
     */
    boolean initialized = false;

    /**
     * Shows its dialog as soon as it is constructed, before execute; the dialog is closed by the
     * FFmpeg callbacks, not by onPostExecute.
     */
    private class MakeVideoTask extends AsyncTask<Void, Void, Void> {
        public MakeVideoTask() {
            loadingDialog = new ProgressDialog(Dubbing_Effect.this);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The audio path is written by the converter's success callback just before this task
            // is started.
            makeVideo(ViewUtils.videoPath, ViewUtils.audioPath);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }


    /**
     * Adds an anchored adaptive banner as wide as the screen in dp; for example, 1080 px at
     * density 3.0 gives a width of 360.
     */
    private void addAdBanner(FrameLayout container) {

        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.adaptive_banner));

        container.addView(adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = adRequestBuilder.build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // banner width in dp
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Runs on MakeVideoTask's background thread and writes into an app-name/video_Dubbed folder
     * under external storage, named with a second-resolution timestamp.
     */
    void makeVideo(String videoPath, String audioPath) {

        Log.e("qq","inmake");
        Log.e("qq","video="+videoPath);
        Log.e("qq","audio="+audioPath);

        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/video_Dubbed");
        if (!mediaStorageDir.exists()) {
            // mkdirs also creates the app-name folder when MainActivity could not make it.
            mediaStorageDir.mkdirs();
        }
        outputPath = mediaStorageDir.getAbsolutePath() + "/video_Dubbed" + timeStamp + ".mp4";
        testDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/Test Directory/");
        if (!testDirectory.exists()) {
            testDirectory.mkdirs();
        }
        fileName = System.currentTimeMillis() + ".mp4";

        // keep the video stream, take the audio from the processed file
        String[] cmd = {
                "-y",
                "-i",
                videoPath,
                "-i",
                audioPath,
                "-map",
                "0:v",
                "-map",
                "1:a",
                "-c",
                "copy",
                "-shortest",
                outputPath
        };
        // Video is taken from the first input and audio from the second. -c copy keeps both
        // streams without re-encoding, -shortest stops at the end of the shorter input, and -y
        // overwrites an existing output file.
        if (cmd.length != 0)
            runFfmpeg(cmd);
        else
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
    }

    /**
     * On success it opens PlayVideo with the output path under request code 7000, which
     * onActivityResult watches. If the library reports a command already running, the loading
     * dialog is closed with a message.
     */
    private void runFfmpeg(String[] cmd) {
        try {
            ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {
                @Override
                public void onFinish() {
                }


                @Override
                public void onFailure(String s) {
                    loadingDialog.dismiss();
                    Log.e(" FFMPEG Failed :", s);
                }

                @Override
                public void onProgress(String s) {
                    Log.e(" FFMPEG onProgress :", s);
                }

                @Override
                public void onSuccess(String o) {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(Dubbing_Effect.this, PlayVideo.class);
                    intent.putExtra("path", outputPath);
                    startActivityForResult(intent,7000);
                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Posted to the UI thread because this method is reached from MakeVideoTask's
            // doInBackground.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVideoNotMade(loadingDialog);
                }
            });
        }
    }

    /**
     * Closes the dialog of the step that failed and says that no video was made.
     */
    private void showVideoNotMade(ProgressDialog dialog) {
        dialog.dismiss();
        Toast.makeText(getApplicationContext(), "Video could not be made", Toast.LENGTH_LONG).show();
    }


    /**
     * The preview player exists only when a source path is set; otherwise soundPlayer stays null
     * and the preview calls below are skipped by their null checks. The listener redraws the grid
     * on each player state change so the play marks follow the player.
     */
    private void initPlayer() {
        if (!StringUtils.isEmpty(filePath)) {
            soundPlayer = new SoundPlayer(filePath);
            soundPlayer.prepare();
            soundPlayer.setListener(new AdapterRefresher());
        }
    }

    /**
     * Joins the asset's lines with a newline after each one; for example, lines a and b give
     * "a\nb\n".
     */
    private String readEffectsData() {
        reader = new BufferedReader(new InputStreamReader(assetStream));

        builder = new StringBuilder();

        // a failed read is retried until the end of the stream is reached
        while (true) {
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
                String data = builder.toString();
                // closed apart, so a failed close is not retried as a failed read
                try {
                    reader.close();
                } catch (IOException closeError) {
                }
                return data;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the grid and stops a running preview, but leaves the effect's playing flag
     * untouched.
     */
    private void refreshEffects() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (soundPlayer != null && soundPlayer.isPlaying()) {
            soundPlayer.stop();
        }
    }

    /**
     * Only a non-empty parse result sets up the grid, the BASS engine and the preview player; with
     * no effects, adapter and soundPlayer stay null.
     */
    private void loadEffects() {
        EffectParser parser = new EffectParser();
        String rawData = readEffectsData();
        effects = parser.parse(rawData);
        if (effects != null && effects.size() > 0) {
            Log.e("hi", "size" + effects.size());
            adapter = new EffectAdapter(Dubbing_Effect.this, Dubbing_Effect.this, effects);
            adapter.setCallback(this);
            effectsGrid.setAdapter(adapter);
            initBass();
            initPlayer();
        } else {
            Toast.makeText(getApplicationContext(), "null", Toast.LENGTH_SHORT).show();
        }
    }

    public void initBass() {
        if (initialized)
            return;


        initialized = true;
        // init Bass
        if (!BASS.BASS_Init(-1, 44100, 0)) {
            new Exception("TAG Can't initialize device").printStackTrace();
            initialized = false;
            return;
        }


        // The BASS add-on libraries are loaded from the app's own native library folder.
        String libPath = getApplicationInfo().nativeLibraryDir;


        try {
            BASS.BASS_PluginLoad(libPath + "/libbass_fx.so", 0);
            BASS.BASS_PluginLoad(libPath + "/libbassenc.so", 0);
            BASS.BASS_PluginLoad(libPath + "/libbassmix.so", 0);
            BASS.BASS_PluginLoad(libPath + "/libbasswv.so", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The tapped position is marked in the adapter before the preview toggles, so the highlight
     * moves even when the tap stops playback.
     */
    @Override
    public void onEffectSelected(int position) {

        EffectModel effect = effects.get(position);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        selectEffect(effect);
    }

    /**
     * A tap on the effect that is already playing stops it. A tap on any other effect copies all
     * its parameters into the player and plays. If the player is still running, it first seeks to
     * the end for a reverse effect and to the start otherwise, so the new effect is heard from its
     * beginning.
     */
    public void selectEffect(EffectModel effect) {
        // Only one effect previews at a time.
        if (selectedEffect != null && selectedEffect != effect)
            selectedEffect.setPlaying(false);
        selectedEffect = effect;
        if (effect.isPlaying()) {
            effect.setPlaying(false);
            if (soundPlayer != null) {
                soundPlayer.stop();
            }

        } else {
            effect.setPlaying(true);
            if (soundPlayer != null) {
                soundPlayer.setReverse(effect.isReverse());
                soundPlayer.setPitch(effect.getPitch());
                soundPlayer.setRate(effect.getRate());
                soundPlayer.setEcho(effect.getEcho());
                soundPlayer.setFilter(effect.getFilter());
                soundPlayer.setReverb(effect.getReverb());
                soundPlayer.setFlanger(effect.getFlanger());
                if (soundPlayer.isPlaying()) {

                    if (effect.isReverse()) {
                        soundPlayer.seekTo(soundPlayer.getDuration());
                    } else {
                        soundPlayer.seekTo(0);
                    }
                }
                soundPlayer.play();
            }
        }


        adapter.notifyDataSetChanged();

    }

    /**
     * Stops any preview and redraws the grid, then renders the selected effect; with nothing
     * selected it only asks the user to pick a sound.
     */
    public void applyEffect() {
        if (soundPlayer != null)
            refreshEffects();
        if (selectedEffect != null) {
            Log.e("qq","in");
            runEffect(selectedEffect);
        } else {
            Log.e("qq","inElse");
            Toast.makeText(this, "First select sound", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The stop step uses the field selectedEffect while the render uses the parameter; applyEffect
     * passes the same object for both. Each run builds a fresh encoder from the source path.
     */
    protected void runEffect(EffectModel effect) {
        Log.e("qq","inEff");
        if (selectedEffect.isPlaying()) {
            selectedEffect.setPlaying(false);
            if (soundPlayer != null) {
                soundPlayer.stop();
            }
        }
        // ConvertTask.onPostExecute checks this same fixed path to find the rendered WAV.
        audioFile = new File(Environment.getExternalStorageDirectory().toString() + "/audio1.wav");
        // A WAV left by an earlier run must not be converted when this one renders nothing.
        audioFile.delete();
        effectEncoder = new AudioEncoder(filePath);
        ConvertTask convertTask = new ConvertTask();
        convertTask.setEffect(effect);
        convertTask.execute();
    }

    /**
     * Renders the effect to a WAV in the background, then on the UI thread converts that WAV to
     * MP3 and starts MakeVideoTask. Its progress dialog covers both steps; it is closed before the
     * video task starts or by showVideoNotMade on failure.
     */
    public class ConvertTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        EffectModel effect;

        /**
         * Must be called before execute, since doInBackground reads the effect without a null
         * check; it returns the same effect it stores.
         */
        public Object setEffect(EffectModel effect) {
            this.effect = effect;
            return this.effect;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Dubbing_Effect.this);
            progressDialog.setMessage("loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // When the encoder is not ready nothing is written, and since runEffect deleted any
            // old WAV, onPostExecute then reports that no video was made.
            if (effectEncoder != null && effectEncoder.isReady()) {
                effectEncoder.setReverse(effect.isReverse());
                effectEncoder.setPitch(effect.getPitch());
                effectEncoder.setRate(effect.getRate());
                effectEncoder.setEcho(effect.getEcho());
                effectEncoder.setReverb(effect.getReverb());
                effectEncoder.setFlanger(effect.getFlanger());
                effectEncoder.setFilter(effect.getFilter());
                effectEncoder.setOutputPath(audioFile.getAbsolutePath());
                effectEncoder.encode();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            audioFile = new File(Environment.getExternalStorageDirectory().toString() + "/audio1.wav");
            if (audioFile.exists() && audioFile.isFile()) {
                Log.e("qq","indbtask");
                ConvertListener converterListener = new ConvertListener() {
                    @Override
                    public void onSuccess(File audio_path) {
                        Log.e("aaa", "success");
                        // The MP3 path is published through the static field that MakeVideoTask
                        // reads.
                        ViewUtils.audioPath=audio_path.getAbsolutePath();
                        if (!audio_path.exists())
                            audio_path.mkdirs();
                        if (audio_path.exists() && audio_path.isFile()) {
                            if (progressDialog != null)
                                progressDialog.dismiss();

                            // This task's dialog is closed first because the new MakeVideoTask
                            // shows its own dialog from its constructor.
                            makeVideoTask=new MakeVideoTask();
                            makeVideoTask.execute();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showVideoNotMade(progressDialog);
                    }

                };
                // Relies on AudioConverter.load having been started in onCreate; the result of
                // that load is only logged, not awaited.
                AudioConverter converter = AudioConverter.with(Dubbing_Effect.this);
                converter.setFile(audioFile);
                converter.setFormat(AudioFormat.MP3);
                converter.setCallback(converterListener);
                converter.convert();

            } else {
                showVideoNotMade(progressDialog);
            }
        }
    }

    /**
     * 7000 is the request code used to open PlayVideo. An OK result from it closes this screen
     * with OK as well, so the screen that started this one can react in turn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 7000) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Sets the two static flags on K4LVideoTrimmer before returning. Each player call is wrapped
     * in its own try, so a null player or selection does not stop the screen from closing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        K4LVideoTrimmer.resumeFromEffect=true;
        K4LVideoTrimmer.refreshOnResume=true;
        try {
            if (selectedEffect.isPlaying()) {
                soundPlayer.stop();
            }
        } catch (Exception e) {

        }
        try {
            soundPlayer.release();
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_effects);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout bannerContainer = findViewById(R.id.adview_container_adbanner);

        // The layout has two banner containers and each gets its own ad view.
        addAdBanner(bannerContainer);

        FrameLayout bannerContainer2 = findViewById(R.id.adview_container_adbanner2);
        addAdBanner(bannerContainer2);
        titleView = findViewById(R.id.title);
        ViewUtils.setupTitle(this, titleView);
        // Starts loading the converter early so it is ready by the time the done button is
        // pressed; success and failure are only logged.
        AudioConverter.load(this, new InitListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("aa", "load fail");
            }

            @Override
            public void onSuccess() {
                Log.e("aa", "load");
            }
        });
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        effectsGrid = (GridView) findViewById(R.id.list_effects);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("qq","clicked");
                try {
                    // Any exception thrown while applying the effect is swallowed, so the tap
                    // simply has no effect.
                    applyEffect();
                } catch (Exception e) {
                }
            }
        });
        // The same source path feeds both the preview player and the effect encoder.
        filePath = getIntent().getExtras().getString("File_path");

        try {
            assetStream = getAssets().open("effects.dat");
        } catch (IOException e) {
            e.printStackTrace();
        }

        File file = null;
        // Effects load only when the path names an existing regular file; otherwise the grid stays
        // empty and no player is made.
        if (!filePath.equals("")) {
            file = new File(filePath);
            if (file.exists() && file.isFile()) {
                loadEffects();
            } else {
                Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in a try because soundPlayer stays null when no effects were loaded.
            soundPlayer.release();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview while the screen is hidden but keeps the effect marked as playing,
        // which is what onResume checks.
        if (soundPlayer != null) {
            refreshEffects();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A preview stopped by onPause plays again.
        if (soundPlayer != null && selectedEffect != null && selectedEffect.isPlaying()) {
            soundPlayer.play();
        }
    }

    /**
     * Uses the adapter field, which loadEffects sets before initPlayer installs this listener.
     */
    class AdapterRefresher implements PlayerListener {

        @Override
        public void onStateChanged() {
            Dubbing_Effect.this.adapter.notifyDataSetChanged();
        }

    }


}
