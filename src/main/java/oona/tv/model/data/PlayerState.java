/*
 * Mutable snapshot of a player's title, position, duration, volume, typed index, and playing and
 * muted flags, each with a plain getter and setter.
 */
package oona.tv.model.data;

public class PlayerState {

    private String title;

    private int position;

    private int duration;

    /**
     * Defaults are volume 0, not playing, typed index 0 and not muted; title stays null and
     * position and duration stay 0 until set.
     */
    private int volume = 0;

    private boolean playing = false;

    private int typedIndex = 0;

    /**
     * Public as well as reachable through setMuted and isMuted, so it can be changed directly
     * without the setter.
     */
    public boolean muted = false;

    public String getTitle() {
        return title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getPosition() {
        return position;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getDuration() {
        return duration;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isMuted() {
        return muted;
    }

    public int getVolume() {
        return volume;
    }

    public int getTypedIndex() {
        return typedIndex;
    }

    public void setTypedIndex(int typedIndex) {
        this.typedIndex = typedIndex;
    }
}
