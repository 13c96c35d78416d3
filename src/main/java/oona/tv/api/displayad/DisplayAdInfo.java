/*
 * Extends AdInfo with what a display ad needs: an id and four ImageInfo entries read from JSON for
 * the main, ignore, on-click and placeholder images. It also holds an eventCode that has no JSON
 * mapping and is set only through its setter.
 */
package oona.tv.api.displayad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.api.AdInfo;

public class DisplayAdInfo extends AdInfo {

	/**
	 * Any image the JSON leaves out stays null, so each getter may return null.
	 */
	@Expose
	@SerializedName("adImage")
	private ImageInfo adImage;

	@Expose
	@SerializedName("id")
	private Integer id;

	@Expose
	@SerializedName("ignoreImage")
	private ImageInfo ignoreImage;

	@Expose
	@SerializedName("onClickImage")
	private ImageInfo onClickImage;

	@Expose
	@SerializedName("placeholderImage")
	private ImageInfo placeholderImage;

	private Long eventCode;

	public ImageInfo getAdImage() {
		return adImage;
	}

	public void setAdImage(ImageInfo adImage) {
		this.adImage = adImage;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ImageInfo getIgnoreImage() {
		return ignoreImage;
	}

	public void setIgnoreImage(ImageInfo ignoreImage) {
		this.ignoreImage = ignoreImage;
	}

	public ImageInfo getOnClickImage() {
		return onClickImage;
	}

	public void setOnClickImage(ImageInfo onClickImage) {
		this.onClickImage = onClickImage;
	}

	public ImageInfo getPlaceholderImage() {
		return placeholderImage;
	}

	public void setPlaceholderImage(ImageInfo placeholderImage) {
		this.placeholderImage = placeholderImage;
	}

	public Long getEventCode() {
		return eventCode;
	}

	public void setEventCode(Long eventCode) {
		this.eventCode = eventCode;
	}
}
