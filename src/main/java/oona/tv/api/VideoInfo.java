/*
 * Carries the details of one video for playback and listing: its id, length, season and episode
 * labels, names, description, video and image URLs, subtitles, a news flag, a view count and a
 * type. Instances cross Android component boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor use one fixed field order that both sides must keep.
 */
package oona.tv.api;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

	/**
	 * The int fields and the boolean default to 0 and false until set, and the String fields
	 * default to null.
	 */
	private int id;
	private int duration;
	private String seasonNumber;
	private String episodeNumber;
	private String episodeName;
	private String programName;
	private String description;
	private String videoUrl;
	private String subtitles;
	private String imageUrl;
	private boolean isNews;
	private int viewCount;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getSeasonNumber() {
		return seasonNumber;
	}

	public void setSeasonNumber(String seasonNumber) {
		this.seasonNumber = seasonNumber;
	}

	public String getEpisodeNumber() {
		return episodeNumber;
	}

	public void setEpisodeNumber(String episodeNumber) {
		this.episodeNumber = episodeNumber;
	}

	public String getProgramName() {
		return this.programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	/**
	 * The getter for the isNews field is named isNews and its setter is named setNews.
	 */
	public boolean isNews() {
		return isNews;
	}

	public void setNews(boolean isNews) {
		this.isNews = isNews;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getSubtitles() {
		return subtitles;
	}

	public void setSubtitles(String subtitles) {
		this.subtitles = subtitles;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here does not follow declaration order: description, duration, episodeName,
	 * episodeNumber, id, imageUrl, isNews, videoUrl, programName, seasonNumber, type, viewCount,
	 * subtitles. The VideoInfo(Parcel) constructor must read in exactly this order. If one side
	 * changes alone, later reads land in the wrong fields, for example an int read where a string
	 * was written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.description);
		dest.writeInt(this.duration);
		dest.writeString(this.episodeName);
		dest.writeString(this.episodeNumber);
		dest.writeInt(this.id);
		dest.writeString(this.imageUrl);
		// Parcel has no boolean writer here, so the flag goes out as one byte, 1 for true and 0
		// for false. It is decoded as `!= 0`.
		dest.writeByte(isNews ? (byte) 1 : (byte) 0);
		dest.writeString(this.videoUrl);
		dest.writeString(this.programName);
		dest.writeString(this.seasonNumber);
		dest.writeString(this.type);
		dest.writeInt(this.viewCount);
		dest.writeString(this.subtitles);
	}

	public VideoInfo() {
	}

	/**
	 * Mirrors writeToParcel field for field. writeString and readString keep a null String as
	 * null.
	 */
	protected VideoInfo(Parcel in) {
		this.description = in.readString();
		this.duration = in.readInt();
		this.episodeName = in.readString();
		this.episodeNumber = in.readString();
		this.id = in.readInt();
		this.imageUrl = in.readString();
		this.isNews = in.readByte() != 0;
		this.videoUrl = in.readString();
		this.programName = in.readString();
		this.seasonNumber = in.readString();
		this.type = in.readString();
		this.viewCount = in.readInt();
		this.subtitles = in.readString();
	}

	/**
	 * Android uses this creator to unparcel a VideoInfo or to allocate a typed array of them.
	 */
	public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
		public VideoInfo createFromParcel(Parcel source) {
			return new VideoInfo(source);
		}

		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};
}
