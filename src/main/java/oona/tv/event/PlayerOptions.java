/*
 * Mutable player settings keyed by a URL given at construction; each setter returns this, so calls
 * chain, as in new PlayerOptions(url).setWidth(640).setMuted(true).
 */
package oona.tv.event;

public class PlayerOptions {
    /**
     * Numeric settings start at 0 and booleans at false until they are set, and quality stays null
     * unless setQuality is called.
     */
    private boolean autoPlay;
    private int bitrate;
    private int height;
	private boolean muted;
	private String quality;
	private int width;
    /**
     * Public and non-final, so the URL can be replaced after construction.
     */
    public String	url;


	public PlayerOptions(String url) {
		this.url = url;
	}

	public int getWidth() {
		return this.width;
	}

	public PlayerOptions setWidth(int width) {
		this.width = width;
		return this;
	}

	public PlayerOptions setQuality(String quality) {
		this.quality = quality;
		return this;
	}

	public PlayerOptions setAutoPlay(boolean auto) {
		this.autoPlay = auto;
		return this;
	}

	public int getHeight() {
		return this.height;
	}

	public PlayerOptions setMuted(boolean muted) {
		this.muted = muted;
		return this;
	}

	public PlayerOptions setHeight(int height) {
		this.height = height;
		return this;
	}

	public boolean isAutoPlay() {
		return this.autoPlay;
	}

	public String getQuality() {
		return this.quality;
	}

	public int getBitrate() {
		return this.bitrate;
	}

	public boolean isMuted() {
		return muted;
	}
}
