/*
 * Describes how one ad image is shown, read from JSON: its URL, background colour, width and
 * height, a height ratio, a loop count, a dismissOnLoopEnd setting and a pod duration. It is the
 * element type of DisplayAdInfo's image fields.
 */
package oona.tv.api.displayad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.api.GsonObject;

public class ImageInfo extends GsonObject {

	/**
	 * Every field except heightRatio is boxed or a String, so an absent key leaves it null.
	 */
	@Expose
	@SerializedName("bgColor")
	private String bgColor;
	@Expose
	@SerializedName("dismissOnLoopEnd")
	private Integer dismissOnLoopEnd;
	@Expose
	@SerializedName("height")
	private Integer height;
	/**
	 * heightRatio is a primitive float, so an absent key leaves it 0.0 rather than null. A caller
	 * cannot tell "not sent" apart from an explicit 0.
	 */
	@Expose
	@SerializedName("heightRatio")
	private float heightRatio;
	@Expose
	@SerializedName("imageUrl")
	private String imageUrl;
	@Expose
	@SerializedName("loopCount")
	private Integer loopCount;
	@Expose
	@SerializedName("podDuration")
	private Integer podDuration;
	@Expose
	@SerializedName("width")
	private Integer width;

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * Returns a boxed Integer that is null when the key was absent, so it needs a null check
	 * before being unboxed or compared as a number.
	 */
	public Integer getDismissOnLoopEnd() {
		return dismissOnLoopEnd;
	}

	public void setDismissOnLoopEnd(Integer dismissOnLoopEnd) {
		this.dismissOnLoopEnd = dismissOnLoopEnd;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public float getHeightRatio() {
		return heightRatio;
	}

	public void setHeightRatio(float heightRatio) {
		this.heightRatio = heightRatio;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Integer getLoopCount() {
		return loopCount;
	}

	public void setLoopCount(Integer loopCount) {
		this.loopCount = loopCount;
	}

	public Integer getPodDuration() {
		return podDuration;
	}

	public void setPodDuration(Integer podDuration) {
		this.podDuration = podDuration;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}
}
