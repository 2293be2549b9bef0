package models;

/**
 * One sound effect of effects.dat. Arrays are null and numbers 0 when the effect leaves that
 * part out; see utils.AudioEncoder for what each value means.
 */
public class EffectModel {
    private final String name;
    private final float pitch;
    private final float rate;
    private final boolean reverse;
    private final float[] echo;
    private final float[] reverb;
    private final float[] flanger;
    private final float[] filter;
    private boolean playing;

    public EffectModel(String name, float pitch, float rate, boolean reverse, float[] echo,
                       float[] reverb, float[] flanger, float[] filter) {
        this.name = name;
        this.pitch = pitch;
        this.rate = rate;
        this.reverse = reverse;
        this.echo = echo;
        this.reverb = reverb;
        this.flanger = flanger;
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRate() {
        return rate;
    }

    public boolean isReverse() {
        return reverse;
    }

    public float[] getEcho() {
        return echo;
    }

    public float[] getReverb() {
        return reverb;
    }

    public float[] getFlanger() {
        return flanger;
    }

    public float[] getFilter() {
        return filter;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
