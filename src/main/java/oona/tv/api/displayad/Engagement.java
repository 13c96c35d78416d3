/*
 * Describes one engagement read from JSON: an id, a type, a URL, an optional points reward, an
 * optional no-points reminder setting and its list of Ad objects.
 */
package oona.tv.api.displayad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import oona.tv.api.GsonObject;

public class Engagement extends GsonObject {
	@Expose
	@SerializedName("id")
	private String id;
	/**
	 * Both Integer fields are boxed, so a missing key gives null rather than 0, and unboxing needs
	 * a null check.
	 */
	@Expose
	@SerializedName("pointsReward")
	private Integer pointsReward;
	@Expose
	@SerializedName("showNoPointsReminder")
	private Integer showNoPointsReminder;
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("url")
	private String url;
	/**
	 * A null list means the JSON had no "ads" key, and an empty list means the array was present
	 * but held no items.
	 */
	@Expose
	@SerializedName("ads")
	private List<Ad> ads;

	/**
	 * Returns the stored list itself, not a copy, so changes made through it affect this
	 * Engagement.
	 */
	public List<Ad> getAds() {
		return ads;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getPointsReward() {
		return pointsReward;
	}

	public void setPointsReward(Integer pointsReward) {
		this.pointsReward = pointsReward;
	}

	public Integer getShowNoPointsReminder() {
		return showNoPointsReminder;
	}

	public void setShowNoPointsReminder(Integer showNoPointsReminder) {
		this.showNoPointsReminder = showNoPointsReminder;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
