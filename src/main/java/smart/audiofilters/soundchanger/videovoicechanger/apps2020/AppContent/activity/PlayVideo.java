package smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

/**
 * Plays the video in the "path" extra. Leaving it opens the creations of the mode just used and
 * returns RESULT_OK, so the screens below close.
 */
public class PlayVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MyCreationActivity.class));
        setResult(RESULT_OK);
        finish();
    }
}
