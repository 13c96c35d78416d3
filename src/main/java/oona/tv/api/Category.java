/*
 * A category that can pass between Android components as a Parcelable, adding a localized name and
 * an overlay color to the inherited fields.
 */
package oona.tv.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Category extends BaseInfoObject implements Parcelable {

    /**
     * Neither field carries Gson annotations, so they are filled only by the setters or by the
     * parcel constructor.
     */
    private String localizedName;

    private String overlayColor;

    public Category() {

    }

    /**
     * Sets only id and name; every other field keeps its default.
     */
    public Category(String id, String name) {
        setId(id);
        setName(name);
    }

    /**
     * Reads must follow the exact order of writeToParcel. Only id, name and these two fields cross
     * the parcel, so the other inherited fields come back null or 0.
     */
    protected Category(Parcel in) {
        setId(in.readString());
        setName(in.readString());
        localizedName = in.readString();
        overlayColor = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances, and each one goes through the
     * parcel constructor.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getOverlayColor() {
        return overlayColor;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public void setOverlayColor(String overlayColor) {
        this.overlayColor = overlayColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null id or name comes back as null.
        dest.writeString(getId());
        dest.writeString(getName());
        dest.writeString(localizedName);
        dest.writeString(overlayColor);
    }
}
