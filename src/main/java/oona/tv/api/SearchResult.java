/*
 * Holds one page of search results as a type tag, a hasMore flag kept as text and a list of
 * BaseInfoObject items, filled from JSON through the Gson annotations. It can also be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the three fields in the same order.
 */
package oona.tv.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResult implements Parcelable {

	@Expose
	@SerializedName("hasMore")
	private String hasMore;
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("results")
	private ArrayList<BaseInfoObject> results;

	public SearchResult() {
	}

	public String getHasMore() {
		return hasMore;
	}

	public void setHasMore(String ishasMore) {
		this.hasMore = ishasMore;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<BaseInfoObject> getResults() {
		return results;
	}

	public void setResults(ArrayList<BaseInfoObject> results) {
		this.results = results;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fields are written as type, hasMore, results, and the Parcel constructor reads them
		// back in that same order. Reordering either side alone would put values into the wrong
		// fields. writeValue records a type tag, so a null field survives the round trip as null.
		dest.writeValue(type);
		dest.writeValue(hasMore);
		dest.writeValue(results);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields back in the order writeToParcel wrote them, and each cast must match the
	 * written type.
	 */
	protected SearchResult(Parcel in) {
		this.type = (String) in.readValue(String.class.getClassLoader());
		this.hasMore = (String) in.readValue(Boolean.class.getClassLoader());
		this.results = (ArrayList<BaseInfoObject>) in
				.readValue(BaseInfoObject.class.getClassLoader());
	}

	/**
	 * Android calls this creator to rebuild a SearchResult from a Parcel, or to size an array of
	 * them.
	 */
	public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
		@Override
		public SearchResult createFromParcel(Parcel source) {
			return new SearchResult(source);
		}

		@Override
		public SearchResult[] newArray(int size) {
			return new SearchResult[size];
		}
	};
}
