package player;

/** Told when playback starts or stops. */
public interface PlayerListener {
    void onStateChanged();
}
