package app.videolist;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.MainActivity;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.MyCreationActivity;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.Device;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The creations screen, opened as the player opens it, on files that the test writes. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage;

    @Before
    public void setUp() {
        storage = new File(tmp.getRoot(), "sdcard");
        Device.setUp(storage);
    }

    @Test
    public void dubbedListScansOpensSharesAndDeletes() throws Exception {
        checkList(4, "video_Dubbed", DubbedVideosFragment.videoPaths, R.id.cut_video_mycreation,
                R.id.cut_iv_creationimage, R.id.cut_imgShare, R.id.cut_imgDelete);
    }

    @Test
    public void mutedListScansOpensSharesAndDeletes() throws Exception {
        checkList(2, "video_Mute", MutedVideosFragment.videoPaths, R.id.compress_video_mycreation,
                R.id.iv_creationimage, R.id.imgShare, R.id.imgDelete);
    }

    @Test
    public void emptyFolderShowsNoImageAndCreateNewGoesHome() {
        MainActivity.selectMode = 2;
        MyCreationActivity host = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        host.findViewById(R.id.btn_dubbed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.findViewById(R.id.cut_video_mycreation).isShown());
        assertEquals(View.VISIBLE, host.findViewById(R.id.no_image).getVisibility());
        host.findViewById(R.id.btn_createnew).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    private void checkList(int mode, String folder, List<String> paths, int listId, int thumbId,
                           int shareId, int deleteId) throws Exception {
        File dir = new File(storage, "Video Voice Changer/" + folder);
        File a = write(dir, "a.mp4", 2000);
        File c = write(dir, "c.mp4", 2000);
        File b = write(dir, "b.mp4", 2000);
        write(dir, "small.mp4", 1024);
        write(dir, "notes.txt", 2000);
        MainActivity.selectMode = mode;
        MyCreationActivity host = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), paths);
        assertEquals(View.GONE, host.findViewById(R.id.no_image).getVisibility());
        RecyclerView list = host.findViewById(listId);
        View row = list.getChildAt(0);

        row.findViewById(thumbId).performClick();
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(c), view.getData());

        row.findViewById(shareId).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(c), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(deleteId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.exists());
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), paths);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private static File write(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }
}
