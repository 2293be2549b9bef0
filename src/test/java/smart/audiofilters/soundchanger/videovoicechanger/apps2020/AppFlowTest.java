/*
 * Drives the app's screens under Robolectric in the order a user meets them: the home screen, the
 * video picker, the effects grid, the player for the rendered video and then the creations list.
 * Each test gets fresh fake external storage from Device.setUp under a temporary folder. Real
 * ffmpeg and ffprobe processes on the host make the input clips and check the outputs. Where a
 * test starts partway through the flow, it sets the static state the screens share,
 * MainActivity.selectMode and ViewUtils.videoPath, directly. Work done off the main thread reports
 * back through the main looper, so tests poll with Device.waitFor, which keeps idling that looper.
 */
package smart.audiofilters.soundchanger.videovoicechanger.apps2020;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.adapters.EffectAdapter;
import models.EffectModel;
import player.SoundPlayer;
import utils.ViewUtils;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.MyApplication;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.Dubbing_Effect;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.MainActivity;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.MyCreationActivity;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.PlayVideo;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.SelectVideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, from the home screen to the saved video, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * A new folder is made for each test and deleted afterwards, so no test sees another test's
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage;
    private File appDir;

    /**
     * appDir is only a path here; the app is expected to create it, and the first test checks that
     * it does.
     */
    @Before
    public void setUp() {
        storage = new File(tmp.getRoot(), "sdcard");
        Device.setUp(storage);
        appDir = new File(storage, "Video Voice Changer");
    }

    @Test
    public void homeOpensThePickerInEachModeAndClosesOnResult() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs anything posted to the main looper during setup before the ad card's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getApplication() instanceof MyApplication);
        assertEquals(View.GONE, home.findViewById(R.id.cv_native_ad).getVisibility());
        assertTrue(appDir.isDirectory());
        // The mute button must set selectMode to 2 and the voice-changer button must set it to 4,
        // that is 2 * (i + 1). Each must start the picker with request code 7000.
        int[] buttons = {R.id.mute_video, R.id.voice_changer};
        for (int i = 0; i < 2; i++) {
            home.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(SelectVideoActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(7000, next.requestCode);
            assertEquals(2 * (i + 1), MainActivity.selectMode);
        }
        // A RESULT_OK for the picker request, with no data, makes the home screen finish.
        shadowOf(home).receiveResult(new Intent(home, SelectVideoActivity.class), Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void pickerListsVideosAndMutesTheTappedOne() throws Exception {
        // One clip has a tone and one has none, and they sit in different folders, so both must be
        // listed whatever their sound or folder; the tone in a.mp4 is what muting removes.
        Device.makeVideo(new File(storage, "DCIM/a.mp4"), true);
        Device.makeVideo(new File(storage, "Movies/b.mp4"), false);
        // Mode 2 is the value the mute button sets, so the picker mutes the tapped clip.
        MainActivity.selectMode = 2;
        final SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.list_videos);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("a.mp4", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        // The one-second clip is shown as 00:01.
        assertEquals("00:01", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        row.performClick();
        // Muting runs ffmpeg off the main thread; this idles the looper until the player has been
        // started.
        Device.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent play = shadowOf(picker).getNextStartedActivity();
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        File muted = new File(play.getStringExtra("path"));
        // The muted copy goes into a video_Mute folder under the app folder, and ffprobe finds
        // only a video stream in it.
        assertEquals(new File(appDir, "video_Mute"), muted.getParentFile());
        assertTrue(muted.getName().endsWith(".mp4"));
        assertEquals("video", Device.streams(muted));
    }

    @Test
    public void voiceChangerTakesTheSoundOutOrToasts() throws Exception {
        File silent = Device.makeVideo(new File(storage, "b.mp4"), false);
        File video = Device.makeVideo(new File(storage, "a.mp4"), true);
        // Mode 4 belongs to the voice changer, where the picker pulls the audio out of the clip.
        MainActivity.selectMode = 4;
        final SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        // A clip with no audio stream gives a toast and starts no screen.
        picker.openEditor(silent.getPath());
        Device.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(picker).getNextStartedActivity());
        picker.openEditor(video.getPath());
        Device.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent effects = shadowOf(picker).getNextStartedActivity();
        assertEquals(Dubbing_Effect.class.getName(), effects.getComponent().getClassName());
        // The effects screen receives the extracted sound as File_path, and that file holds only
        // an audio stream.
        assertEquals("audio", Device.streams(new File(effects.getStringExtra("File_path"))));
        // The picked clip's path is kept in the static ViewUtils.videoPath for the later dub; the
        // Done test sets it by hand for that reason.
        assertEquals(video.getPath(), ViewUtils.videoPath);
    }

    @Test
    public void effectsGridListsTheTwelveEffectsOrToastsWithoutAFile() throws Exception {
        Dubbing_Effect screen = effects(Device.makeWav(new File(tmp.getRoot(), "voice.wav")).getPath());
        EffectAdapter adapter = (EffectAdapter) ((GridView) screen.findViewById(R.id.list_effects)).getAdapter();
        ArrayList<String> names = new ArrayList<>();
        for (Object effect : adapter.soundEffectList) {
            names.add(((EffectModel) effect).getName());
        }
        // The order comes from effects.dat; EffectParserTest checks the same positions, such as
        // Giant at 1 and Reverse at 10.
        assertEquals(Arrays.asList("Helium", "Giant", "Robot", "Cave", "Monster", "Nervous", "Drunk",
                "Squirrel", "Kid", "Death", "Reverse", "Grand Canyon"), names);
        // An empty path names no file, so the screen opens with a toast.
        effects("");
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapPlaysThePreviewUntilASecondTapAndPausesWithTheScreen() throws Exception {
        // Like a device's speaker, the sound is taken no faster than the test lets it go.
        CountDownLatch speaker = new CountDownLatch(1);
        // Blocking every write keeps the one-second preview from reaching its end while the
        // asserts run, so isPlaying changes only through taps and lifecycle calls.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            try {
                speaker.await();
            } catch (InterruptedException e) {
            }
        });
        ActivityController<Dubbing_Effect> controller = Robolectric.buildActivity(Dubbing_Effect.class,
                new Intent().putExtra("File_path", Device.makeWav(new File(tmp.getRoot(), "voice.wav")).getPath())).setup();
        Dubbing_Effect screen = controller.get();
        GridView grid = screen.findViewById(R.id.list_effects);
        // Position 1 is Giant; its image is the tap target.
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.img).performClick();
        SoundPlayer player = player(screen);
        assertTrue(player.isPlaying());
        // A newly made cell for position 1 shows the selected mark, so the adapter itself keeps
        // track of which effect is chosen.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.selected).getVisibility());
        // Pausing the screen must stop the preview, and resuming it must start the preview again.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        // A second tap on the same effect stops the preview.
        cell.findViewById(R.id.img).performClick();
        assertFalse(player.isPlaying());
        // Frees the blocked audio thread so it does not outlive the test.
        speaker.countDown();
    }

    @Test
    public void doneRendersTheEffectAndSavesTheDubbedVideo() throws Exception {
        // No app folder yet: on a first launch the home screen cannot make it before the permission.
        ViewUtils.videoPath = Device.makeVideo(new File(storage, "a.mp4"), true).getPath();
        final Dubbing_Effect screen = effects(Device.makeWav(new File(tmp.getRoot(), "voice.wav")).getPath());
        // Tapping Done before any effect is picked only shows a toast.
        screen.findViewById(R.id.done).performClick();
        assertEquals("First select sound", ShadowToast.getTextOfLatestToast());
        GridView grid = screen.findViewById(R.id.list_effects);
        // Picks Helium, at position 0, before Done is tapped.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
        screen.findViewById(R.id.done).performClick();
        Device.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        File dubbed = new File(play.getStringExtra("path"));
        // The dubbed clip is saved in video_Dubbed with one video and one audio stream, which also
        // shows that the app folder was made on demand.
        assertEquals(new File(appDir, "video_Dubbed"), dubbed.getParentFile());
        assertEquals("video\naudio", Device.streams(dubbed));
        // On the way, the effect's sound is converted to audio1.mp3 at the storage root.
        assertTrue(new File(storage, "audio1.mp3").isFile());
    }

    @Test
    public void doneDismissesItsDialogAndToastsWhenNoVideoCanBeMade() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued here instead of being run, so each background step starts only
        // when the test runs it and can be timed against a busy FFmpeg.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // A voice the encoder cannot read renders nothing, and an earlier run's WAV is not used.
        Device.makeWav(new File(storage, "audio1.wav"));
        File notWav = new File(tmp.getRoot(), "notes.wav");
        // Plain text under a .wav name, which the encoder cannot read.
        Files.write(notWav.toPath(), "not a sound".getBytes());
        done(effects(notWav.getPath()), tasks);
        assertFalse(new File(storage, "audio1.mp3").exists());
        // FFmpeg is busy with another command when the conversion starts, then when the mux does.
        ViewUtils.videoPath = Device.makeVideo(new File(storage, "a.mp4"), true).getPath();
        Dubbing_Effect screen = effects(Device.makeWav(new File(tmp.getRoot(), "voice.wav")).getPath());
        // Holds the single FFmpeg slot so that the conversion's execute call is refused.
        AtomicBoolean finished = Device.busyFFmpeg(screen);
        done(screen, tasks);
        // Waits for the blocking command to end so the next attempt finds FFmpeg free.
        Device.waitFor(finished::get);
        // The effect picked in done() stays selected, so tapping Done alone starts a second
        // attempt.
        screen.findViewById(R.id.done).performClick();
        tasks.remove(0).run();
        // This time the conversion succeeds and queues the next task; FFmpeg is made busy again
        // just before that task runs, so the mux is refused.
        Device.waitFor(() -> !tasks.isEmpty());
        finished = Device.busyFFmpeg(screen);
        tasks.remove(0).run();
        failed();
        // FFmpeg is one static instance, so its command must finish before the next test uses it.
        Device.waitFor(finished::get);
    }

    /**
     * Picks the first effect, taps Done and runs the one task Done queued. It then idles the main
     * looper so the result reaches the screen before failed() checks it. It needs the executor
     * override; with no queued task, remove(0) throws.
     */
    private static void done(Dubbing_Effect screen, List<Runnable> tasks) {
        GridView grid = screen.findViewById(R.id.list_effects);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
        screen.findViewById(R.id.done).performClick();
        tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        failed();
    }

    /**
     * Checks that the progress dialog is gone and the failure toast was shown, then clears the
     * toasts so a later check cannot pass on this one.
     */
    private static void failed() {
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Video could not be made", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void backStopsThePreviewAndClosesTheChain() throws Exception {
        Dubbing_Effect screen = effects(Device.makeWav(new File(tmp.getRoot(), "voice.wav")).getPath());
        GridView grid = screen.findViewById(R.id.list_effects);
        // A preview is started first so that back has something to stop.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
        // Back must stop the running preview and end the screen with RESULT_OK.
        screen.findViewById(R.id.back).performClick();
        assertFalse(player(screen).isPlaying());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingThePlayerOpensTheCreations() throws Exception {
        File video = Device.makeVideo(new File(storage, "a.mp4"), true);
        PlayVideo player = Robolectric.buildActivity(PlayVideo.class,
                new Intent().putExtra("path", video.getPath())).setup().get();
        // The path extra must go straight to the player's VideoView.
        assertEquals(video.getPath(), shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoPath());
        // Back must open MyCreationActivity and end the player with RESULT_OK.
        player.onBackPressed();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertTrue(player.isFinishing());
    }

    /**
     * Opens the effects screen through its full start-up, with File_path set to the given path as
     * the picker does.
     */
    private Dubbing_Effect effects(String wavPath) {
        return Robolectric.buildActivity(Dubbing_Effect.class,
                new Intent().putExtra("File_path", wavPath)).setup().get();
    }

    /**
     * Reads the private soundPlayer field by reflection to ask whether the preview is playing.
     */
    private static SoundPlayer player(Dubbing_Effect screen) throws Exception {
        java.lang.reflect.Field field = Dubbing_Effect.class.getDeclaredField("soundPlayer");
        field.setAccessible(true);
        return (SoundPlayer) field.get(screen);
    }
}
