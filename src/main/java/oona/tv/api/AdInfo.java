/*
 * Holds an ad response: the ad count and ad list are read through Gson annotations, and the app
 * fills in two more fields itself. Each member is a plain getter or setter over one field, with no
 * checks.
 */
package oona.tv.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import oona.tv.api.displayad.Ad;

public class AdInfo extends GsonObject {

    @Expose
    @SerializedName("numOfAds")
    private int numOfAds;

    @Expose
    @SerializedName("ads")
    private List<Ad> ads;

    private String gameId;
    private boolean isGameContinue = false;

    public List<Ad> getAds() {
        return ads;
    }

    public String getGameId() {
        return gameId;
    }

    public int getNumOfAds() {
        return numOfAds;
    }

    public boolean isGameContinue() {
        return isGameContinue;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public void setGameContinue(boolean gameContinue) {
        isGameContinue = gameContinue;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setNumOfAds(int numOfAds) {
        this.numOfAds = numOfAds;
    }
}
