/*
 * Shows saved video files in a RecyclerView, one row per path, each with a Glide thumbnail, the
 * file name and share and delete buttons. The adapter keeps the caller's list by reference, so
 * later changes to that list appear once the adapter is notified. Tapping the thumbnail opens the
 * file in an external video viewer directly. Share and delete pass only the row position to the
 * listener.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

public class MuteCreationAdapter extends RecyclerView.Adapter<MuteCreationAdapter.ViewHolder> {
    Context context;
    OnItemActionListener listener;
    ArrayList<String> paths;
    ArrayList<String> selectedPaths = new ArrayList<>();

    public interface OnItemActionListener {
        void onItemShare(int position);

        void onItemDelete(int position);
    }

    public MuteCreationAdapter(Context activity, OnItemActionListener listener, ArrayList<String> creations) {
        this.context = activity;
        this.listener = listener;
        // Kept by reference, not copied; getItemCount and every bind read this list.
        this.paths = creations;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        ImageView shareButton;
        ImageView thumbnail;
        TextView titleText;

        public ViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_creationimage);
            this.shareButton = (ImageView) view.findViewById(R.id.imgShare);
            this.deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
            this.titleText = (TextView) view.findViewById(R.id.txtTitle);
        }
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Glide loads from the file path and shows the launcher icon until the frame is ready.
        Glide.with(this.context).load(this.paths.get(position)).placeholder(R.mipmap.ic_launcher).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                File file = new File(MuteCreationAdapter.this.paths.get(position));
                Intent intent = new Intent("android.intent.action.VIEW");
                // Builds a file URI from the raw path and tags it with any video type, so a
                // matching player can open it.
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                MuteCreationAdapter.this.context.startActivity(intent);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the position captured at bind time; if rows are removed without
                // rebinding, this position can point to a different item.
                MuteCreationAdapter.this.listener.onItemShare(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MuteCreationAdapter.this.listener.onItemDelete(position);
            }
        });
        // Shows only the last path segment, e.g. /sdcard/out/clip.mp4 becomes "Name  :  clip.mp4".
        holder.titleText.setText("Name  :  " + new File(this.paths.get(position)).getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets layout params, but with attachToRoot false,
        // because RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mute_video_mycreation, parent, false);
        return new ViewHolder(v);
    }
}
