/*
 * Holds a brand's name and URL, filled by Gson from the name and url JSON keys and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * order, name then url, or the values swap fields.
 */
package oona.mobile.reward;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Brand implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    public Brand() {
    }

    protected Brand(android.os.Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(android.os.Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
