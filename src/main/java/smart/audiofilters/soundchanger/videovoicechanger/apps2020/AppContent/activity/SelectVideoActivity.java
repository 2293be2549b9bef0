package smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.ui.adapters.VideoListAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import models.VideoModel;

import utils.ViewUtils;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

/**
 * Lists the device's videos. A tap mutes the video (selectMode 2) or takes its sound out for
 * Dubbing_Effect (selectMode 4).
 */
public class SelectVideoActivity extends AppCompatActivity {
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        ArrayList<VideoModel> videos = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "_display_name", "duration"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoModel video = new VideoModel();
                video.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                video.path = cursor.getString(1);
                video.name = cursor.getString(2);
                long seconds = cursor.getLong(3) / 1000;
                video.duration = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
                videos.add(video);
            }
            cursor.close();
        }
        ListView listView = findViewById(R.id.list_videos);
        listView.setAdapter(new VideoListAdapter(this, videos, ImageLoader.getInstance()));
    }

    public void openEditor(String path) {
        final Intent intent;
        String[] cmd;
        if (MainActivity.selectMode == 2) {
            File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/video_Mute");
            dir.mkdirs();
            String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
            String outputPath = new File(dir, "video_Mute" + timeStamp + ".mp4").getAbsolutePath();
            // -an drops the sound; the video stream is copied as it is.
            cmd = new String[]{"-y", "-i", path, "-an", "-c:v", "copy", outputPath};
            intent = new Intent(this, PlayVideo.class).putExtra("path", outputPath);
        } else {
            ViewUtils.videoPath = path;
            String wavPath = new File(getCacheDir(), "voice.wav").getAbsolutePath();
            cmd = new String[]{"-y", "-i", path, "-vn", "-acodec", "pcm_s16le", wavPath};
            intent = new Intent(this, Dubbing_Effect.class).putExtra("File_path", wavPath);
        }
        progressDialog = ProgressDialog.show(this, null, "Loading...", true, false);
        try {
            FFmpeg.getInstance(getApplicationContext()).execute(cmd, new FFmpegExecuteResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(String output) {
                    // For the voice changer this is mostly a video without sound.
                    Toast.makeText(SelectVideoActivity.this, "This video can't be used", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(String line) {
                }

                @Override
                public void onSuccess(String output) {
                    startActivityForResult(intent, 7000);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7000 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
