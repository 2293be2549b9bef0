// Stand-in for the device's media index: lists the videos on external storage, with ffprobe/ffmpeg.
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VideoIndexProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "duration"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Only the external video URI is answered, and selection, its arguments and sort order are
        // ignored, unlike MediaStore, which filters and sorts; rows always come in path order.
        if (!MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return null;
        }
        String[] cols = projection != null ? projection : COLUMNS;
        MatrixCursor c = new MatrixCursor(cols);
        List<File> videos = videos();
        for (int i = 0; i < videos.size(); i++) {
            File f = videos.get(i);
            Object[] row = new Object[cols.length];
            for (int j = 0; j < cols.length; j++) {
                switch (cols[j]) {
                    // IDs are positions in the path-sorted list, so they shift when a video is
                    // added or removed.
                    case "_id": row[j] = (long) i + 1; break;
                    case "_data": row[j] = f.getAbsolutePath(); break;
                    case "_display_name": row[j] = f.getName(); break;
                    // ffprobe runs once per row; the result is in milliseconds, or 0 when probing
                    // fails.
                    case "duration": row[j] = duration(f); break;
                    default: break;
                }
            }
            c.addRow(row);
        }
        return c;
    }

    /** A thumbnail of video <id>: one frame, 96 px wide. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        List<File> videos = videos();
        if (id < 1 || id > videos.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        File thumb = new File(getContext().getCacheDir(), "thumb" + id + ".jpg");
        // ffmpeg rebuilds the thumbnail on every open and overwrites any cached file.
        if (run("ffmpeg", "-y", "-i", videos.get((int) id - 1).getPath(), "-frames:v", "1",
                "-vf", "scale=96:-1", thumb.getPath()) == null) {
            throw new FileNotFoundException("no thumbnail for " + uri);
        }
        return ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private static List<File> videos() {
        List<File> out = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), out);
        Collections.sort(out, (a, b) -> a.getAbsolutePath().compareTo(b.getAbsolutePath()));
        return out;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().toLowerCase(Locale.ROOT)
                    .matches(".*\\.(mp4|3gp|mkv|webm|mov|avi)")) {
                out.add(f);
            }
        }
    }

    private static long duration(File f) {
        String s = run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", f.getPath());
        try {
            return (long) (Double.parseDouble(s.trim()) * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Runs a command; returns its output, or null when it fails. */
    private static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            String out = new String(p.getInputStream().readAllBytes());
            return p.waitFor() == 0 ? out : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
