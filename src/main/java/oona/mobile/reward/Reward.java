/*
 * Describes a reward attached to a promotion: type, URL, points, description, brand, video and ad
 * settings, and a map of custom string parameters. Gson fills it from JSON, and it is carried
 * through Parcel. writeToParcel fixes the parcel order and the Parcel constructor mirrors it line
 * for line, with pointsReward placed after brightcoveId rather than in declaration order. Nullable
 * Integers use writeValue, primitives use their typed calls, and the nested Brand travels as its
 * own Parcelable.
 */
package oona.mobile.reward;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Reward implements Parcelable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;
    @SerializedName("pointsReward")
    private Integer pointsReward;
    @SerializedName("description")
    private String description;
    @SerializedName("brand")
    private Brand brand;
    @SerializedName("brightcoveId")
    private String brightcoveId;
    @SerializedName("monetiseDuration")
    private Integer monetiseDuration;
    /**
     * Primitive double, so an absent JSON value yields 0.0.
     */
    @SerializedName("monetiseViewCost")
    private double monetiseViewCost;
    @SerializedName("showNoPointsReminder")
    private Integer showNoPointsReminder;
    @SerializedName("spotxChannelId")
    private Integer spotxChannelId;
    @Expose
    @SerializedName("spotxCustomParameters")
    private Map<String, String> customParameters;
    @Expose
    @SerializedName("adDuration")
    private int adDuration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeParcelable(this.brand, flags);
        dest.writeString(this.brightcoveId);
        dest.writeValue(this.pointsReward);
        dest.writeValue(this.monetiseDuration);
        dest.writeDouble(this.monetiseViewCost);
        dest.writeValue(this.showNoPointsReminder);
        dest.writeValue(this.spotxChannelId);
        // Sits between spotxChannelId and adDuration, and the reader must keep that same position
        // or every later value is read from the wrong place.
        dest.writeMap(this.customParameters);
        dest.writeInt(this.adDuration);
    }

    public Reward() {
    }

    protected Reward(android.os.Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readString();
        this.url = in.readString();
        this.description = in.readString();
        this.brand = in.readParcelable(Brand.class.getClassLoader());
        this.brightcoveId = in.readString();
        this.pointsReward = (Integer) in.readValue(Integer.class.getClassLoader());
        this.monetiseDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.monetiseViewCost = in.readDouble();
        this.showNoPointsReminder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.spotxChannelId = (Integer) in.readValue(Integer.class.getClassLoader());
        // A new HashMap is created before readMap fills it, so a Reward restored from a Parcel has
        // a non-null, possibly empty, map.
        this.customParameters = new HashMap<>();
        in.readMap(customParameters, HashMap.class.getClassLoader());
        // Read last because adDuration is written last.
        this.adDuration = in.readInt();
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(android.os.Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
