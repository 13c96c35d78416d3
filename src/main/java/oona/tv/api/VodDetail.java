/*
 * Holds the detail of a video-on-demand entry: category name and id, description, expiry and
 * publish dates, file name, id, image URL, overlay colour, subtitles, title and video count. All
 * twelve fields are Strings, so dates and counts are kept as text, and any parsing is left to the
 * caller. It is parcelled by writing every field in a fixed order that the Parcel constructor
 * reads back in the same order.
 */
package oona.tv.api;

import android.os.Parcel;
import android.os.Parcelable;

public class VodDetail implements Parcelable {

	/**
	 * None of these fields has a Gson annotation, so any JSON mapping relies on field names
	 * matching keys.
	 */
	private String category;
	private String categoryId;
	private String description;
	private String expiryDate;
	private String fileName;
	private String id;
	private String imageUrl;
	private String overlayColor;
	private String published;
	private String subtitles;
	private String title;
	private String videoCount;

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCategory() {
		return this.category;
	}

	public String getCategoryId() {
		return this.categoryId;
	}

	public String getDescription() {
		return this.description;
	}

	public String getExpiryDate() {
		return this.expiryDate;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getId() {
		return this.id;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public String getOverlayColor() {
		return this.overlayColor;
	}

	public String getPublished() {
		return this.published;
	}

	public String getSubtitles() {
		return this.subtitles;
	}

	public String getTitle() {
		return this.title;
	}

	public String getVideoCount() {
		return this.videoCount;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setOverlayColor(String overlayColor) {
		this.overlayColor = overlayColor;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public void setSubtitles(String subtitles) {
		this.subtitles = subtitles;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}

	/**
	 * Writes the twelve fields in alphabetical order, from category to videoCount.
	 * VodDetail(Parcel) reads them back in that same order. Since every field is a String, a
	 * mismatch would not fail at read time. Values would silently swap, for example a title
	 * landing in subtitles.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.category);
		dest.writeString(this.categoryId);
		dest.writeString(this.description);
		dest.writeString(this.expiryDate);
		dest.writeString(this.fileName);
		dest.writeString(this.id);
		dest.writeString(this.imageUrl);
		dest.writeString(this.overlayColor);
		dest.writeString(this.published);
		dest.writeString(this.subtitles);
		dest.writeString(this.title);
		dest.writeString(this.videoCount);
	}

	public VodDetail() {
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. A field that was null
	 * when written comes back as null.
	 */
	protected VodDetail(Parcel in) {
		this.category = in.readString();
		this.categoryId = in.readString();
		this.description = in.readString();
		this.expiryDate = in.readString();
		this.fileName = in.readString();
		this.id = in.readString();
		this.imageUrl = in.readString();
		this.overlayColor = in.readString();
		this.published = in.readString();
		this.subtitles = in.readString();
		this.title = in.readString();
		this.videoCount = in.readString();
	}

	/**
	 * Android uses this creator to rebuild VodDetail instances from a Parcel and to build arrays
	 * of them.
	 */
	public static final Creator<VodDetail> CREATOR = new Creator<VodDetail>() {
		public VodDetail createFromParcel(Parcel source) {
			return new VodDetail(source);
		}

		public VodDetail[] newArray(int size) {
			return new VodDetail[size];
		}
	};
}
