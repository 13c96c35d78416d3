/*
 * Describes one ad as delivered in JSON: its type, duration, channel and publisher ids, an API
 * key, a VAST URL, custom key/value parameters, monetisation duration and cost, a platform, a
 * reward message and points rewards. Gson fills the @Expose fields, and the class is Serializable
 * so instances can be passed as extras or stored. The JSON can give points either as one
 * pointsReward number or as a pointsRewards list. getPointsRewards turns the single number into a
 * one-element list when the list is missing or empty.
 */
package oona.tv.api.displayad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oona.tv.api.GsonObject;
import oona.tv.network.model.PointsReward;

public class Ad extends GsonObject implements Serializable {
	@Expose
	@SerializedName("adDuration")
	private int adDuration;
	@Expose
	@SerializedName("adType")
	private String adType;
	@Expose
	@SerializedName("apiKey")
	private String apiKey;
	@Expose
	@SerializedName("channelId")
	private String channelId;
	@Expose
	@SerializedName("customParameters")
	private Map<String, String> customParameters;
	/**
	 * These two fields are boxed Integers, so an absent JSON key leaves them null rather than 0.
	 * Unboxing them without a null check throws.
	 */
	@Expose
	@SerializedName("monetiseDuration")
	private Integer monetiseDuration;
	@Expose
	@SerializedName("monetiseViewCost")
	private Integer monetiseViewCost;
	private int numOfAds;
	@Expose
	@SerializedName("platform")
	private String platform;
	/**
	 * A single points value used when pointsRewards is not supplied. It is a primitive int, so it
	 * is 0 when the key is absent.
	 */
	@Expose
	@SerializedName("pointsReward")
	private int pointsReward;
	@Expose
	@SerializedName("pointsRewards")
	private List<PointsReward> pointsRewards;
	@Expose
	@SerializedName("publisherId")
	private long publisherId;
	@Expose
	@SerializedName("rewardMessage")
	private String rewardMessage;
	@Expose
	@SerializedName("vastUrl")
	private String vastUrl;


	public int getAdDuration() {
		return this.adDuration;
	}

	public String getAdType() {
		return this.adType;
	}

	public String getApiKey() {
		return this.apiKey;
	}

	public String getChannelId() {
		return this.channelId;
	}

	public Map<String, String> getCustomParameters() {
		return this.customParameters;
	}

	public Integer getMonetiseDuration() {
		return this.monetiseDuration;
	}

	public Integer getMonetiseViewCost() {
		return this.monetiseViewCost;
	}

	public int getNumOfAds() {
		return this.numOfAds;
	}

	public String getPlatform() {
		return this.platform;
	}

	public int getPointsReward() {
		return this.pointsReward;
	}

	/**
	 * Builds the list lazily and stores it back into the field. When pointsRewards is null or
	 * empty, it becomes a new list holding one PointsReward(1, pointsReward). For example, with no
	 * list and pointsReward 50, the result is [PointsReward(1, 50)], and later calls return that
	 * same list. Because of this, setting an empty list is undone on the next call, and the live
	 * list is returned, so callers' changes to it affect this Ad.
	 */
	public List<PointsReward> getPointsRewards() {
		if (pointsRewards == null || pointsRewards.isEmpty()) {
			pointsRewards = new ArrayList<>();
			pointsRewards.add(new PointsReward(1, getPointsReward()));
		}
		return this.pointsRewards;
	}

	public long getPublisherId() {
		return this.publisherId;
	}

	public String getRewardMessage() {
		return this.rewardMessage;
	}

	public String getVastUrl() {
		return this.vastUrl;
	}

	public void setAdDuration(int adDuration) {
		this.adDuration = adDuration;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setCustomParameters(Map<String, String> customParameters) {
		this.customParameters = customParameters;
	}

	public void setMonetiseDuration(Integer monetiseDuration) {
		this.monetiseDuration = monetiseDuration;
	}

	public void setMonetiseViewCost(Integer monetiseViewCost) {
		this.monetiseViewCost = monetiseViewCost;
	}

	public void setNumOfAds(int numOfAds) {
		this.numOfAds = numOfAds;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setPointsReward(int pointsReward) {
		this.pointsReward = pointsReward;
	}

	public void setPointsRewards(List<PointsReward> pointsRewards) {
		this.pointsRewards = pointsRewards;
	}

	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}

	public void setRewardMessage(String rewardMessage) {
		this.rewardMessage = rewardMessage;
	}

	public void setVastUrl(String vastUrl) {
		this.vastUrl = vastUrl;
	}
}
