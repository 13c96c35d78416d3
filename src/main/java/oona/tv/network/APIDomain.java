/*
 * Builds the base URL of the REST API and holds the relative endpoint paths that get joined to it.
 * getAPI_URL picks the host in order: the domain CommonUtils has stored, then the defaultApiDomain
 * preference, then a fixed default. It turns a bare host into an https URL ending in /api/v1/. The
 * nested classes group path constants by feature, and names in braces inside paths stand for
 * values to be filled in.
 */
package oona.tv.network;

import oona.tv.OonaApplication;
import oona.tv.util.CommonUtils;

/**
 * Only one instance exists, made in INSTANCE; the private constructor blocks any other.
 */
public final class APIDomain {
    public static final APIDomain INSTANCE = new APIDomain();

    private APIDomain() {
    }

    /**
     * Recomputes the base on each call from the current preferences, so nothing is cached here and
     * a newly stored domain is seen on the next call; both return paths end in /api/v1/, so the
     * relative paths below can be appended directly.
     */
    public final String getAPI_URL() {
        // Asks CommonUtils for the stored domain, using the application instance as the context.
        String apiDomain = CommonUtils.getApiDomain(OonaApplication.Companion.getInstance());
        // With no domain stored, a "defaultApiDomain" preference stands in for the fixed default
        // below, e.g. a test server's address.
        if (apiDomain == null || apiDomain.length() == 0) {
            apiDomain = CommonUtils.getPrefString(OonaApplication.Companion.getInstance(), "defaultApiDomain", "");
        }
        // Reached with a non-empty value from either source; when both are null or empty, control
        // falls through to the fixed default.
        if (!(apiDomain == null || apiDomain.length() == 0)) {
            StringBuilder sb = new StringBuilder();
            if (apiDomain.startsWith("http")) {
                sb.append(apiDomain);
            } else {
                sb.append("https://");
                sb.append(apiDomain);
            }
            // This is the version prefix that every endpoint path below is relative to; those
            // paths have no leading slash, so joining them gives a single slash.
            sb.append("/api/v1/");

            return sb.toString();
        }

        // Used only when neither preference holds a non-empty domain.
        return "https://api-global.mediaservice.example/api/v1/";
    }

    /**
     * Top-level paths relative to the base, e.g. REGISTER_DEVICE_URL resolves to the base followed
     * by register-device.
     */
    public static final String REGISTER_DEVICE_URL = "register-device";

    public static final String REFRESH_TOKEN = "refresh-token";

    /**
     * Holder for the user-region path; the same shape, with a private constructor and a single
     * INSTANCE holding static constants, repeats for every group below.
     */
    public static final class Region {
        public static final Region INSTANCE = new Region();

        private Region() {
        }

        public static final String DETECT_USER_REGION = "user-region";
    }

    /**
     * TransferCode, ReferralCode, InvitationCode and BonusCode each define a constant named
     * VERIFYCODE, so it must be qualified by its group to tell them apart.
     */
    public static final class TransferCode {
        public static final TransferCode INSTANCE = new TransferCode();

        private TransferCode() {
        }

        public static final String VERIFYCODE = "verify-transfer-code";
    }

    public static final class ReferralCode {
        public static final ReferralCode INSTANCE = new ReferralCode();

        private ReferralCode() {
        }

        public static final String VERIFYCODE = "verify-referral-code";
    }

    public static final class InvitationCode {
        public static final InvitationCode INSTANCE = new InvitationCode();

        private InvitationCode() {
        }

        /**
         * Same string as Account.VERIFY_INVITATE_CODE_URL, so both names reach one endpoint.
         */
        public static final String VERIFYCODE = "verify-invite-code";
    }

    public static final class BonusCode {
        public static final BonusCode INSTANCE = new BonusCode();

        private BonusCode() {
        }

        /**
         * Unlike the other code checks, this path is nested under bonus-code/.
         */
        public static final String VERIFYCODE = "bonus-code/verify";
    }

    public static final class Game {
        public static final Game INSTANCE = new Game();

        private Game() {
        }

        public static final String HTML5GAME = "game";
    }

    public static final class Transactions {
        public static final Transactions INSTANCE = new Transactions();

        private Transactions() {
        }

        /**
         * {paymentMethod} is the only placeholder here; paymentHistory takes none.
         */
        public static final String confirmPayment = "transactions/payment/{paymentMethod}/confirm";
        public static final String paymentHistory = "transactions";
    }

    /**
     * Points gift, voucher and bidding endpoints; the ids in braces name the voucher, gift or bid
     * item.
     */
    public static final class TCoins {
        public static final TCoins INSTANCE = new TCoins();

        private TCoins() {
        }

        public static final String GIFT_LIST_CATEGORY = "points/gifts/categories";
        public static final String GIFT_VOUCHER_DETAIL = "points/voucher/{voucherId}";
        public static final String GIFT_MY_WALLET = "points/vouchers";
        public static final String GIFT_LIST = "points/gifts";
        public static final String GIFT_DETAIL = "points/gift/{giftId}";
        public static final String GIFT_REDEEM = "points/gift/redeem";
        public static final String UPDATE_VOUCHER_STATUS = "points/voucher/{voucherId}/status";
        public static final String BID_HISTORY = "points/bid/history";
        public static final String BID_PlACE_A_BID = "points/bid/place";
        public static final String BID_ITEMS = "points/bid/items";
        public static final String BID_ITEM_DETAIL = "points/bid/item/{itemId}";
    }

    /**
     * Display-ad paths scoped to a channel network; three ids must be filled for an episode and
     * two for a live channel.
     */
    public static final class ADS {
        public static final ADS INSTANCE = new ADS();

        private ADS() {
        }

        public static final String EPISODE_DISPLAY_AD = "channel-network/{channelNetworkId}/channel/{channelId}/episode/{episodeId}/display-ads";
        public static final String LIVE_DISPLAY_AD = "channel-network/{channelNetworkId}/channel/{channelId}/display-ads";
    }

    /**
     * Plain names with no slash or placeholder, unlike the path groups around them.
     */
    public static final class RewardEvent {
        public static final RewardEvent INSTANCE = new RewardEvent();

        private RewardEvent() {
        }

        public static final String CODE_REWARD = "code-reward";
        public static final String DISPLAY_AD_ENGAGEMENT_COMPLETE_VIEW = "display-ad-engagement-complete-view";
        public static final String DISPLAY_AD_IGNORE = "display-ad-ignored";
        public static final String GAME_REWARDS = "game-rewards";
        public static final String TUTORIAL_WATCHED = "tutorial-watched";
    }

    public static final class Points {
        public static final Points INSTANCE = new Points();

        private Points() {
        }

        /**
         * Filling {event} with a name n gives points/request-reward/n.
         */
        public static final String REQUEST_REWARD = "points/request-reward/{event}";
    }

    /**
     * Channel paths; the display-ad and streaming-info paths come in a channel form and an episode
     * form that adds {episodeId}.
     */
    public static final class Channel {
        public static final Channel INSTANCE = new Channel();

        private Channel() {
        }

        public static final String DISPLAY_AD_CHANNEL = "channel/{channelId}/display-ads";
        public static final String DISPLAY_AD_EPISODE = "channel/{channelId}/episode/{episodeId}/display-ads";
        public static final String DISPLAY_AD_GAME = "game/{gameId}/display-ads";
        public static final String STREAMING_INFO_CHANNEL = "channel/{channelId}/streaming-info";
        public static final String STREAMING_INFO_EPISODE = "channel/{channelId}/episode/{episodeId}/streaming-info";

        /**
         * CHANNEL_LIST and EXPLORE_LIST end in a slash, so joined to the base they give
         * .../api/v1/channel/ and .../api/v1/explore/.
         */
        public static final String CHANNEL_LIST = "channel/";
        public static final String EPISODE_LIST = "channel/{channelId}/episode";
        public static final String SERIES_LIST = "channel/{channelId}/series";
        /**
         * Both {channelId} and {date} must be filled.
         */
        public static final String EPG_LIST = "channel/{channelId}/epg/date/{date}";
        public static final String EXPLORE_LIST = "explore/";
        public static final String UNPLAYABLE_YOUTUBE = "channel/{channelId}/youtube-video/{videoId}";
    }

    public static final class Notification {
        public static final Notification INSTANCE = new Notification();

        private Notification() {
        }

        public static final String NOTIFICATION_LIST = "notification";
    }

    /**
     * Parental-control endpoints; the allowed and suitable lists live under playlist/ rather than
     * parental-control/.
     */
    public static final class ParentalControl {
        public static final ParentalControl INSTANCE = new ParentalControl();

        private ParentalControl() {
        }

        public static final String PREFERENCE = "parental-control/preference";
        public static final String PASSCODE = "parental-control/passcode";
        /**
         * The only path in this group with a placeholder, {channelId}.
         */
        public static final String CUSTOMIZE_CHANNEL_URL = "parental-control/allowed-channel/{channelId}";
        public static final String ALLOWED_CHANNEL_URL = "playlist/allowed";
        public static final String SUITABLE_CHANNEL_URL = "playlist/suitable";
        public static final String FORGOT_PASSCODE = "parental-control/forgot-passcode";
    }

    public static final class Search {
        public static final Search INSTANCE = new Search();

        private Search() {
        }

        public static final String RECENT_SEARCH = "search/info";
        public static final String SEARCH = "search";
        public static final String SEARCH_SUGGESTION = "search/suggestion";
    }

    public static final class BumperVideo {
        public static final BumperVideo INSTANCE = new BumperVideo();

        private BumperVideo() {
        }

        public static final String bumperVideo = "bumper-video";
    }

    /**
     * {filter} becomes the last path segment, e.g. filter f gives playlist/f.
     */
    public static final class Playlist {
        public static final Playlist INSTANCE = new Playlist();

        private Playlist() {
        }

        public static final String PLAYLIST_WITH_FILTER = "playlist/{filter}";
    }

    public static final class Account {
        public static final Account INSTANCE = new Account();

        private Account() {
        }

        public static final String LOGIN_EMAIL = "login/email";
        public static final String EMAIL_SIGNUP = "register";
        public static final String REGISTER_VERIFY = "verify-user-registration-code";
        /**
         * USER_PROFILE_URL and USER_PROFILE hold the same string, so either one reaches the same
         * endpoint.
         */
        public static final String USER_PROFILE_URL = "user-profile";
        public static final String VERIFY_INVITATE_CODE_URL = "verify-invite-code";
        public static final String FACEBOOK = "login/facebook";
        public static final String GOOGLE = "login/gmail";
        public static final String INSTAGRAM = "login/instagram";
        public static final String LOGOUT = "logout";
        public static final String UPDATE_USER_PROFILE = "user-profile/update";
        public static final String USER_PROFILE = "user-profile";
        public static final String FORGET_PASSWORD = "forgot-password";
        public static final String CHANGE_PASSWORD = "change-password";
    }
}
