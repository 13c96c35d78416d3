/*
 * String keys for content categories, from live and VOD items to TV channels, networks, seasons,
 * bids and gifts; each field holds its snake_case string value.
 */
package oona.tv;

public final class CategoryKeys {
    /**
     * The private constructor makes this the only instance, but every field is static, so callers
     * can read them without it.
     */
    public static final CategoryKeys INSTANCE = new CategoryKeys();
    public static final String bidItem = "bid_item";
    public static final String channelFilter = "channel_filter";
    public static String exploreCat = "explore_cat";
    public static final String exploreVod = "explore_vod";
    public static final String giftCat = "gift_cat";
    public static final String giftItem = "gift_item";
    public static final String live = "live";
    public static final String menu = "menu";
    public static final String musicChannel = "music_channel";
    public static String season = "season";
    public static final String series = "series";
    public static final String tvCat = "tv_cat";
    public static final String tvChannel = "tv_channel";
    public static final String tvChannelNetwork = "tv_channel_network";
    public static final String vod = "vod";

    private CategoryKeys() {
    }
}
