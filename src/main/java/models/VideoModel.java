package models;

import android.net.Uri;

/**
 * One video of the device's media index, as the picker lists it.
 */
public class VideoModel {
    public Uri uri;
    public String path;
    public String name;
    public String duration;
}
