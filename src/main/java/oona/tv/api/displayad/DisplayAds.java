/*
 * Groups the two AdInterval rules read from JSON, one under "randomInterval" and one under
 * "regularInterval". Either is null when its key is absent.
 */
package oona.tv.api.displayad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.api.GsonObject;

public class DisplayAds extends GsonObject {
	@Expose
	@SerializedName("randomInterval")
	private AdInterval randomInterval;
	@Expose
	@SerializedName("regularInterval")
	private AdInterval regularInterval;

	public AdInterval getRandomInterval() {
		return randomInterval;
	}

	public void setRandomInterval(AdInterval randomInterval) {
		this.randomInterval = randomInterval;
	}

	public AdInterval getRegularInterval() {
		return regularInterval;
	}

	public void setRegularInterval(AdInterval regularInterval) {
		this.regularInterval = regularInterval;
	}
}
