/*
 * Holds one ad-scheduling rule read from JSON: a position string and four optional timing values,
 * namely the pod interval, the first interval, the pod duration and the session duration. All
 * values are boxed, so missing keys stay null. It is also a Parcelable, written and read in one
 * fixed field order.
 */
package oona.tv.api.displayad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdInterval implements Parcelable {

	/**
	 * The timing fields are Integer, not int, so "not set" is null rather than 0. Callers must
	 * null-check before unboxing.
	 */
	@Expose
	@SerializedName("podInterval")
	private Integer podInterval;

	@Expose
	@SerializedName("firstInterval")
	private Integer firstInterval;

	@Expose
	@SerializedName("position")
	private String position;

	@Expose
	@SerializedName("podDuration")
	private Integer podDuration;

	@Expose
	@SerializedName("sessionDuration")
	private Integer sessionDuration;

	public Integer getFirstInterval() {
		return firstInterval;
	}

	public void setFirstInterval(Integer firstInterval) {
		this.firstInterval = firstInterval;
	}

	public Integer getPodDuration() {
		return podDuration;
	}

	public void setPodDuration(Integer podDuration) {
		this.podDuration = podDuration;
	}

	public Integer getPodInterval() {
		return podInterval;
	}

	public void setPodInterval(Integer podInterval) {
		this.podInterval = podInterval;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Integer getSessionDuration() {
		return sessionDuration;
	}

	public void setSessionDuration(Integer sessionDuration) {
		this.sessionDuration = sessionDuration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is position, podInterval, firstInterval, podDuration, sessionDuration, which
	 * differs from declaration order. The AdInterval(Parcel) constructor must read in this same
	 * order. writeValue tags each value with its type, so null Integers are kept as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.position);
		dest.writeValue(this.podInterval);
		dest.writeValue(this.firstInterval);
		dest.writeValue(this.podDuration);
		dest.writeValue(this.sessionDuration);
	}

	public AdInterval() {
	}

	/**
	 * Reads in writeToParcel's order and casts each value back. Reading in another order would
	 * put, say, a pod duration into firstInterval.
	 */
	protected AdInterval(Parcel in) {
		this.position = (String) in.readValue(String.class.getClassLoader());
		this.podInterval = (Integer) in.readValue(Integer.class.getClassLoader());
		this.firstInterval = (Integer) in.readValue(Integer.class.getClassLoader());
		this.podDuration = (Integer) in.readValue(Integer.class.getClassLoader());
		this.sessionDuration = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	/**
	 * Android uses this creator to rebuild AdInterval objects from a Parcel and to allocate arrays
	 * of them.
	 */
	public static final Creator<AdInterval> CREATOR = new Creator<AdInterval>() {
		@Override
		public AdInterval createFromParcel(Parcel source) {
			return new AdInterval(source);
		}

		@Override
		public AdInterval[] newArray(int size) {
			return new AdInterval[size];
		}
	};
}
