/*
 * Lists the muted videos saved under the app-named folder on external storage, lets the user share
 * or delete each one, and shows a placeholder when none remain. onCreateView clears the static
 * path list, refills it through scanVideos and hands it to a MuteCreationAdapter. The adapter
 * calls back onItemShare and onItemDelete with a row position, which both use as an index into the
 * same static list. The button on the empty state starts MainActivity and finishes the host
 * activity.
 */
package app.videolist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.MuteCreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.MainActivity;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

public class MutedVideosFragment extends Fragment implements MuteCreationAdapter.OnItemActionListener {

    /**
     * Static, so one list is shared by every instance of this fragment and outlives the view;
     * onCreateView clears and rescans it each time.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Static reference to the empty-state layout of the most recently created view, which the
     * delete callback shows once the list is empty.
     */
    public static LinearLayout noVideoLayout;
    RecyclerView recyclerView;

    /**
     * Built in onCreateView; onResume and the delete callback both notify it, so both depend on
     * onCreateView having run first.
     */
    MuteCreationAdapter adapter;

    // Collects the .mp4 files larger than 1 KB found in the given folder.
    private void scanVideos(File dir) {
        File[] listFile = dir.listFiles();
        if (listFile != null) {
            // Walks the listing from last to first, though the order is undone by the sort after
            // each add.
            for (int i = listFile.length - 1; i >= 0; i--) {
                String path = listFile[i].toString();
                File f = new File(path);
                Log.d(f.length() + "", f.length() + "");
                // Entries of 1024 bytes or fewer are only logged and are never added to the list.
                if (f.length() <= 1024) {
                    Log.e("Invalid Video", "Delete Video");
                } else {
                    // The test matches ".mp4" anywhere in the full path, not only as the
                    // extension, so a name such as "clip.mp4.tmp" is also accepted.
                    if (f.toString().contains(".mp4")) {
                        videoPaths.add(path);
                        // Sorting ascending and then reversing leaves the paths in descending
                        // string order, e.g. ".../a.mp4" and ".../b.mp4" end up as ".../b.mp4",
                        // ".../a.mp4".
                        Collections.sort(videoPaths);
                        Collections.reverse(videoPaths);

                    }
                }
                System.out.println(path);
            }
        } else {
            // listFiles returns null when the folder is missing or unreadable, so the list stays
            // empty and the empty state is shown.
            System.out.println("Empty Folder");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
   // The lifecycle runs onCreateView before onResume, so the adapter exists by the time it is
   // notified here.
   adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mute, container, false);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Clearing first keeps a repeated view creation from appending the same paths twice to the
        // static list.
        videoPaths.clear();
        // Scans <external storage root>/<app name string>/video_Mute/.
        scanVideos(new File(Environment.getExternalStorageDirectory()
                + File.separator
                + getActivity().getString(R.string.app_name)
                + File.separator + "video_Mute" + File.separator));

        recyclerView = view.findViewById(R.id.compress_video_mycreation);
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new MuteCreationAdapter(getActivity(), MutedVideosFragment.this, videoPaths);
        recyclerView.setAdapter(adapter);

        noVideoLayout = view.findViewById(R.id.no_image);
        ImageView create = view.findViewById(R.id.btn_createnew);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplication(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // The empty state is decided only here and in the delete callback, from the size of the
        // list after scanning.
        if (videoPaths.size() == 0) {
            noVideoLayout.setVisibility(View.VISIBLE);
        } else {
            noVideoLayout.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemShare(int pos) {
        Intent share = new Intent("android.intent.action.SEND");
        share.setType("video/*");
        share.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        share.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(videoPaths.get(pos))));
        startActivity(Intent.createChooser(share, "Share Image using"));

    }

    @Override
    public void onItemDelete(final int pos) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage("Are you sure you want delete this?");
        alertDialogBuilder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pos was captured when the dialog opened, so it must still point at the
                        // same entry when YES is pressed.
                        File fileDelete = new File(videoPaths.get(pos));
                        if (fileDelete.exists()) {
                            fileDelete.delete();
                        }
                        // The entry is removed by index whether or not the file existed or its
                        // delete call succeeded, keeping the list in step with the adapter's
                        // positions.
                        videoPaths.remove(pos);
                        adapter.notifyDataSetChanged();
                        if (videoPaths.size() == 0) {
                            noVideoLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(getContext(), "No Video Found..", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

        alertDialogBuilder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; neither the file nor the list
                        // changes.
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.show();
    }
}
