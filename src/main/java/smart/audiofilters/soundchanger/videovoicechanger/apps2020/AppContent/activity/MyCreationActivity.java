package smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.videolist.DubbedVideosFragment;
import app.videolist.MutedVideosFragment;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

/**
 * Hosts the dubbed and the muted creations; it opens on the list of the mode last used.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        findViewById(R.id.btn_dubbed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new DubbedVideosFragment());
            }
        });
        findViewById(R.id.btn_muted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new MutedVideosFragment());
            }
        });
        show(MainActivity.selectMode == 2 ? new MutedVideosFragment() : new DubbedVideosFragment());
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.creation_container, fragment).commit();
    }
}
