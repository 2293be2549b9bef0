/*
 * Feeds a list view with video rows, each showing a thumbnail, a name and a duration, and passes a
 * tapped row's file path to the hosting editor screen. The constructor copies the given videos
 * into two lists, and every count, item lookup and row bind reads filteredVideos. Rows reuse a
 * holder stored in the view tag. The shared ImageLoader fetches each thumbnail from the video's
 * uri, caches it and shrinks it with ThumbnailTransform. The context must be a
 * SelectVideoActivity, because clicks and text styling cast it to that type.
 */
package app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

import models.VideoModel;

import utils.ViewUtils;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.SelectVideoActivity;
import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

public class VideoListAdapter extends BaseAdapter {
    ArrayList<VideoModel> allVideos = new ArrayList<>();
    private final Context context;
    ArrayList<VideoModel> filteredVideos = new ArrayList<>();
    ImageLoader imageLoader;
    private LayoutInflater inflater;

    private class VideoRowHolder {
        TextView duration;
        TextView name;
        ImageView thumbnail;

    }

    // Scales every loaded thumbnail down to 100x100 pixels.
    class ThumbnailTransform implements BitmapProcessor {
        ThumbnailTransform() {
        }

        @Override
        public Bitmap process(Bitmap bitmapSource) {
            // Ignores aspect ratio: a 320x180 frame is stretched to 100x100, and false turns off
            // bilinear filtering.
            return Bitmap.createScaledBitmap(bitmapSource,  100,  100,  false);
        }
    }

    public VideoListAdapter(Context context, ArrayList<VideoModel> videos, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // addAll copies the references into this adapter's own lists, so later changes to the
        // caller's list do not change the rows.
        this.filteredVideos.addAll(videos);
        this.allVideos.addAll(videos);
    }

    public int getCount() {
        return this.filteredVideos.size();
    }

    public Object getItem(int i) {
        return this.filteredVideos.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        VideoRowHolder holderObj;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_video, null);
            holderObj = new VideoRowHolder();
            holderObj.thumbnail = (ImageView) convertView.findViewById(R.id.image_preview);
            holderObj.name = (TextView) convertView.findViewById(R.id.file_name);
            holderObj.duration = (TextView) convertView.findViewById(R.id.duration);
            // Tagging the holder lets the reuse branch below skip the findViewById lookups.
            convertView.setTag(holderObj);
        } else {
            holderObj = (VideoRowHolder) convertView.getTag();
        }
        String path = this.filteredVideos.get(position).uri.toString();
        DisplayImageOptions.Builder bOptions = new DisplayImageOptions.Builder();
        bOptions.showImageOnLoading(0);
        // Clears a reused row's old thumbnail so it does not show while the new one loads.
        bOptions.resetViewBeforeLoading(true);
        bOptions.showImageOnFail(R.color.trans);
        bOptions.cacheInMemory(true);
        bOptions.cacheOnDisk(true);
        bOptions.imageScaleType(ImageScaleType.EXACTLY);
        bOptions.bitmapConfig(Bitmap.Config.ARGB_8888);
        // Options are rebuilt on every bind, and each load starts 100 ms after the request.
        bOptions.delayBeforeLoading(100);
        bOptions.postProcessor(new ThumbnailTransform());
        bOptions.displayer(new SimpleBitmapDisplayer());
        this.imageLoader.displayImage(path, holderObj.thumbnail, bOptions.build());
        // Opens the editor with the video's path field, not the uri used for the thumbnail.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((SelectVideoActivity) VideoListAdapter.this.context).openEditor(VideoListAdapter.this.filteredVideos.get(position).path);
            }
        });
        String name = this.filteredVideos.get(position).name;
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holderObj.name.setText("" + name);
        String duration = this.filteredVideos.get(position).duration;
        holderObj.duration.setText("" + duration);
        // Both casts require the adapter's context to be an Activity.
        ViewUtils.styleText((Activity) this.context, holderObj.name);
        ViewUtils.styleText((Activity) this.context, holderObj.duration);
        return convertView;
    }
}
