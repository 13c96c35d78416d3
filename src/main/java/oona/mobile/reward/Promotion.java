/*
 * Describes a promotional image with its size, height ratio, action, duration, position and an
 * attached Reward. Gson reads it from JSON, and it is carried between components through Parcel.
 * Fields are written and read in one fixed order, different from declaration order and ending with
 * the nested Reward, so both methods must change together. Boxed Integer fields go through
 * writeValue and readValue so that null survives the round trip.
 */
package oona.mobile.reward;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Promotion implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;
    /**
     * Primitive, so a missing JSON value leaves 0 rather than null.
     */
    @Expose
    @SerializedName("heightRatio")
    private float heightRatio;
    @Expose
    @SerializedName("engagement")
    private Reward engagement;
    @Expose
    @SerializedName("action")
    private String action;

    /**
     * Starts at -1 for objects built with the no-arg constructor; Gson uses that constructor, so
     * -1 stays when the JSON has no duration.
     */
    @Expose
    @SerializedName("duration")
    private Integer duration = -1;

    @Expose
    @SerializedName("position")
    private String position;

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPosition() {
        return position;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(imageUrl);
        dest.writeValue(width);
        dest.writeValue(height);
        // The only field written with a typed primitive call, since it cannot be null.
        dest.writeFloat(heightRatio);
        dest.writeString(action);
        dest.writeValue(duration);
        dest.writeString(position);
        dest.writeParcelable(engagement, flags);
    }

    public Promotion() {
    }

    protected Promotion(android.os.Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        imageUrl = in.readString();
        width = (Integer) in.readValue(Integer.class.getClassLoader());
        height = (Integer) in.readValue(Integer.class.getClassLoader());
        heightRatio = in.readFloat();
        action = in.readString();
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        position = in.readString();
        // Reward's class loader lets the nested object be rebuilt through its CREATOR; a null
        // engagement written by writeParcelable comes back as null.
        engagement = in.readParcelable(Reward.class.getClassLoader());
    }

    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(android.os.Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
