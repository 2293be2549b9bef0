/*
 * Holds a track's title, artist and file path as plain mutable fields with a getter and setter for
 * each; nothing is checked, so any of them may be null.
 */
package app.model;

public class TrackInfo {

    private String title;
    private String artist;
    private String path;


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }



}
