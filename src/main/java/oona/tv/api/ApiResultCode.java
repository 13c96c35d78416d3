/*
 * Gathers the server's result values as constants: two status strings, then numeric codes grouped
 * by their leading digits, one block per area of the API. Callers compare a response's code with
 * these constants. No two int constants share a value, so any of them can sit together as switch
 * case labels; any new code must keep that true.
 */
package oona.tv.api;

public class ApiResultCode {

    /**
     * String status values, kept apart from the numeric codes that follow.
     */
    public static final String ERROR = "error";
    public static final String SUCESS = "success";

    /**
     * Zero lies outside every numbered block, so it stands apart from all the area codes below.
     */
    public static final int UNKNOWN_SERVER_ERROR = 0;
    /**
     * The 10xx values cover startup, device registration, invite codes and access; 1000 and 1001
     * open the block.
     */
    public static final int STATIC_MAINTENANCE = 1000;
    public static final int STATIC_SUCCESS = 1001;

    /**
     * Within a group of ten, the value ending in 1 is the success and the values after it are
     * failures: 1011 succeeds, and 1012 to 1016 give reasons why registration was refused.
     */
    public static final int REGISTER_DEVICE_SUCCESS = 1011;
    public static final int REGISTER_DEVICE_INVITE_CODE_MISSED = 1012;
    public static final int REGISTER_DEVICE_INVALID_INVITE_CODE = 1013;
    public static final int REGISTER_DEVICE_INVITE_CODE_ALREADY_VALIDATED = 1014;
    public static final int REGISTER_DEVICE_NOT_ALLOWED_COUNTRY = 1015;
    public static final int REGISTER_DEVICE_INVITE_CODE_ALREADY_USED = 1016;
    /**
     * Declaration order does not follow value here: 1023 is declared before 1022, so read the
     * numbers, not the order.
     */
    public static final int INVITE_CODE_VALIDATION_SUCCESS = 1021;
    public static final int INVALID_INVITE_CODE = 1023;
    public static final int INVITE_CODE_MISSED = 1022;
    /**
     * The access and user-state codes 1003 to 1009 fill the gap between 1001 and 1011, and they
     * have no success value of their own.
     */
    public static final int ACCESS_TOKEN_INVALID_USER = 1003;
    public static final int ACCESS_TOKEN_INVALID_TOKEN = 1004;
    public static final int ACCESS_TOKEN_EXPIRED = 1009;
    public static final int DEVICE_UUID_NOT_YET_REGISTERED = 1005;
    public static final int NOT_ALLOWED_COUNTRY = 1008;
    public static final int USER_NOT_EXIST = 1007;
    public static final int USER_NOT_LOGGED_IN = 1006;

    /**
     * A six-digit value, so it falls in none of the four- and five-digit ranges used elsewhere.
     */
    public static final int REQUEST_UPDATE = 999003;

    /**
     * The 20xx and 21xx values cover registration, verification, password and profile. 2022 ends
     * in 2 yet names an email being sent, so the last-digit pattern has exceptions.
     */
    public static final int REGISTRATION_SUCCESS = 2011;
    public static final int INVALID_REGISTRATION_FORMAT = 2012;
    public static final int REGISTRATION_FAILED = 2013;
    public static final int USER_ALREADY_REGISTERED_AND_ACTIVATED = 2014;
    public static final int VERIFICATION_SUCCESS = 2021;
    public static final int EMAIL_FOR_USER_VERIFICATION_HAS_BEEN_SENT = 2022;
    public static final int TOKEN_VALIDATION_FAILURE = 2023;
    public static final int INVALID_VERIFICATION_TOKEN = 2024;
    public static final int ID_NOT_REGISTERED = 2026;
    public static final int PASSWORD_CHANGED_SUCCESSFULLY = 2101;
    public static final int PASSWORD_NOT_MATCHED_THE_CRITERIA = 2102;
    public static final int PASSWORD_AND_CONFIRM_PASSWORD_NOT_MATCHED = 2103;
    public static final int PASSWORD_UPDATE_FAILURE = 2104;
    public static final int PASSWORD_SAME_WITH_OLD_PASSWORD_IN_THE_DATABASE = 2105;
    public static final int USER_PROFILE_RETRIEVED = 2111;
    public static final int PROFILE_UPDATED_SUCCESSFULLY = 2121;

    /**
     * 208x covers logout: 2081 is success and 2082 is failure.
     */
    public static final int LOGOUT_SUCCESS = 2081;
    public static final int FAILED_TO_INVALIDATE_JWT = 2082;

    /**
     * Each login method has its own tens digit, with its success ending in 1: 2031, 2041, 2051,
     * 2061, 2071.
     */
    public static final int LOGIN_WITH_FACEBOOK_SUCCESS = 2041;
    public static final int LOGIN_WITH_INSTAGRAM_SUCCESS = 2051;
    public static final int LOGIN_WITH_EMAIL_SUCCESS = 2031;
    public static final int LOGIN_WITH_GOOGLE_SUCCESS = 2061;
    public static final int LOGIN_WITH_INDIHOME_SUCCESS = 2071;

    /**
     * These failures share the 203x range with the email login success 2031, and all follow it in
     * value.
     */
    public static final int AUTHENTICATION_FAILURE = 2034;
    public static final int INACTIVE_USER = 2033;
    public static final int INVALID_LOGIN_CREDENTIALS = 2032;
    public static final int JWT_VALIDATION_FAILURE = 2036;
    public static final int USER_NOT_REGISTERED = 2035;
    public static final int USER_VERIFICATION_NOT_YET_COMPLETED = 2037;
    /**
     * 209x covers password reset: 2091 says the email went out, and 2092 says creating the new
     * password failed.
     */
    public static final int EMAIL_FOR_PASSWORD_INSTRUCTION_HAS_BEEN_SENT = 2091;
    public static final int FAILED_TO_CREATE_NEW_PASSWORD = 2092;

    /**
     * Partner login uses 213x with the same shape as email login: 2131 is success, then
     * validation, inactive, authentication and registration failures.
     */
    public static final int PARTNER_LOGIN_SUCCESS = 2131;
    public static final int PARTNER_VALIDATION_ERROR = 2132;
    public static final int PARTNER_INACTIVE_USER = 2133;
    public static final int PARTNER_AUTHENTICATION_FAILURE = 2134;
    public static final int PARTNER_USER_NOT_REGISTERED = 2135;

    public static final int REFRESH_TOKEN_SUCCESS = 2141;

    /**
     * The 30xx and 31xx values cover channels, episodes, streaming, playlists, moods, categories
     * and the favourite, shuffle and blocked lists. Each list's remove success is ten above its
     * add success, for example 3081 and 3091.
     */
    public static final int CHANNEL_LIST_RETRIEVED = 3011;
    public static final int CHANNEL_LIST_RETRIEVE_FAILED = 3012;
    public static final int REQUESTED_CHANNEL_IS_BLOCKED_BY_PARENTAL_CONTROL = 3013;
    public static final int REQUESTED_CHANNEL_IS_NOT_AVAILABLE_ANYMORE = 3014;
    public static final int MOODID_MISSED = 3015;
    public static final int CATEGORYID_MISSED = 3016;

    public static final int INACTIVE_CHANNEL = 3023;
    public static final int EPISODE_LIST_RETRIEVED = 3021;
    public static final int EPISODE_LIST_RETRIEVE_FAILED = 3022;
    public static final int REQUESTED_EPISODE_IS_NOT_AVAILABLE_ANYMORE = 3024;

    public static final int STREAMING_INFO_RETRIEVED = 3031;
    public static final int STREAMING_INFO_RETRIEVE_FAILED = 3032;

    public static final int PLAYLIST_RETRIEVED = 3051;
    public static final int PLAYLIST_RETRIEVE_FAILED = 3052;

    public static final int MOOD_LIST_RETRIEVED = 3061;
    public static final int MOOD_LIST_RETRIEVE_FAILED = 3062;

    public static final int CATEGORY_LIST_RETRIEVED = 3071;
    public static final int CATEGORY_LIST_RETRIEVE_FAILED = 3072;

    public static final int ADD_TO_FAVOURITE_SUCCESSFULLY = 3081;
    public static final int ADD_TO_FAVOURITE_FAILED = 3082;
    /**
     * 3083 is a third outcome of adding a favourite, separate from the plain failure 3082.
     */
    public static final int FAVOURITE_ITEMS_EXCEEDED = 3083;
    public static final int REMOVE_FROM_FAVOURITE_SUCCESSFULLY = 3091;
    public static final int REMOVE_FROM_FAVOURITE_FAILED = 3092;

    public static final int ADD_TO_SHUFFLE_SUCCESSFULLY = 3101;
    public static final int ADD_TO_SHUFFLE_FAILED = 3102;
    public static final int REMOVE_FROM_SHUFFLE_SUCCESSFULLY = 3111;
    public static final int REMOVE_FROM_SHUFFLE_FAILED = 3112;

    public static final int ADD_TO_BLOCKED_SUCCESSFULLY = 3121;
    public static final int ADD_TO_BLOCKED_FAILED = 3122;
    public static final int REMOVE_FROM_BLOCKED_SUCCESSFULLY = 3131;
    public static final int REMOVE_FROM_BLOCKED_FAILED = 3132;

    /**
     * 3041 fills the gap between the streaming codes 303x and the playlist codes 305x.
     */
    public static final int DISPLAY_AD_INFO_RETRIEVED = 3041;

    /**
     * The 5xxx search block defines only success codes.
     */
    public static final int KEYWORD_SUGGESTION_RETRIEVED = 5011;

    public static final int SEARCHED_RESULT_FOR_CHANNEL_RETRIEVED = 5021;

    /**
     * 6xxx covers chat; 6000 ends in 0 and sits below the 601x to 603x pairs.
     */
    public static final int MESSAGE_LIST_RETRIEVED = 6011;
    public static final int MESSAGE_LIST_RETRIEVE_FAILED = 6012;
    public static final int SEND_MESSAGE_SUCCEEDED = 6021;
    public static final int SEND_MESSAGE_FAILED = 6022;
    public static final int SESSION_UPDATE_SUCCEEDED = 6031;
    public static final int SESSION_UPDATE_FAILED = 6032;
    public static final int INVALID_CHAT_ROOM = 6000;

    public static final int NOTIFICATION_LIST_RETRIEVED = 7011;
    public static final int NOTIFICATION_LIST_RETRIEVE_FAILED = 7012;
    public static final int NOTIFICATION_DIALOG_RETRIEVED = 7021;
    public static final int NOTIFICATION_DIALOG_RETRIEVE_FAILED = 7022;

    public static final int SEND_SHARING_RESULT_SUCCEEDED = 8011;

    public static final int SEND_USER_INFO_SUCCEEDED = 9011;
    public static final int SEND_USER_INFO_FAILED = 9012;
    public static final int OPTIONS_LIST_RETRIEVED = 9021;
    public static final int OPTIONS_LIST_RETRIEVE_FAILED = 9022;

    /**
     * The five-digit blocks begin here with the same scheme and one more leading digit: 10011 is
     * success, 10012 is failure.
     */
    public static final int PROGRAMS_LIST_RETRIEVED = 10011;
    public static final int PROGRAMS_LIST_RETRIEVE_FAILED = 10012;
    public static final int PROGRAM_DETAILS_RETRIEVED = 10021;
    public static final int PROGRAM_DETAILS_RETRIEVE_FAILED = 10022;

    public static final int USER_POINTS_HISTORY_RETRIEVED = 11011;
    public static final int USER_POINTS_HISTORY_RETRIEVE_FAILED = 11012;
    public static final int GIFT_LIST_RETRIEVED = 11021;
    public static final int GIFT_LIST_RETRIEVE_FAILED = 11022;
    public static final int GIFT_DETAILS_RETRIEVED = 11031;
    public static final int GIFT_DETAILS_RETRIEVE_FAILED = 11032;
    /**
     * Redeeming has the most outcomes. After success 11051 and plain failure 11052, the values
     * 11053 to 11057 give specific results, and 11057 names a pending state.
     */
    public static final int GIFT_VOUCHER_REDEEM_SUCCEEDED = 11051;
    public static final int GIFT_VOUCHER_REDEEM_FAILED = 11052;
    public static final int GIFT_OUT_OF_STOCK = 11053;
    public static final int USER_NOT_ENOUGH_POINTS_TO_REDEEM = 11054;
    public static final int Metranet_Topup_Limit_Reach = 11055;
    public static final int Metranet_Topup_Invalid_Phone_Number = 11056;
    public static final int Metranet_Topup_Pending = 11057;
    public static final int GIFT_CATEGORIES_RETRIEVED = 11041;
    public static final int GIFT_CATEGORIES_RETRIEVE_FAILED = 11042;
    public static final int GIFT_VOUCHER_LIST_RETRIEVED = 11061;
    public static final int GIFT_VOUCHER_LIST_RETRIEVE_FAILED = 11062;
    public static final int GIFT_VOUCHER_DETAILS_RETRIEVED = 11071;
    public static final int GIFT_VOUCHER_DETAILS_RETRIEVE_FAILED = 11072;
    /**
     * The bid codes start at 11122, and no bid success value is defined in this list.
     */
    public static final int PLACE_BID_ITEM_NOT_ACTIVE = 11122;
    public static final int PLACE_BID_TCOINS_NOT_ENOUGH = 11123;
    public static final int PLACE_BID_USER_ALREADY_BID = 11124;

    /**
     * The 40xx parental-control block is declared after the 11xxx codes. 4031 and 4032 are a
     * passcode match and mismatch, not the success and failure of a fetch.
     */
    public static final int PARENTAL_CONTROL_RETRIEVED = 4011;
    public static final int PARENTAL_CONTROL_UPDATE_SUCCEEDED = 4021;
    public static final int PARENTAL_CONTROL_PASSCODE_MATCHED = 4031;
    public static final int PARENTAL_CONTROL_PASSCODE_INCORRECT = 4032;
    public static final int PARENTAL_CONTROL_PASSCODE_UPDATE_SUCCEEDED = 4041;
    public static final int PARENTAL_CONTROL_CONTACT_EMAIL_DID_NOT_SET = 4042;
    public static final int ADD_TO_ALLOWED_SUCCESSFULLY = 4051;
    public static final int ADD_TO_ALLOWED_FAILED = 4052;
    public static final int REMOVE_FROM_ALLOWED_SUCCESSFULLY = 4061;
    public static final int REMOVE_FROM_ALLOWED_FAILED = 4062;

    /**
     * 15031 and 15032 are declared ahead of the lower 14xxx transaction codes.
     */
    public static final int TVOD_DETAILS_RETRIEVED = 15031;
    public static final int TVOD_DETAILS_RETRIEVE_FAILED = 15032;

    /**
     * Every 140xx transaction code names an error, including 14021 and 14031, which end in 1. So
     * the last digit alone cannot tell success from failure.
     */
    public static final int TRANSACTION_INVALID_ITEM = 14021;
    public static final int TRANSACTION_INVALID_PAYMENT_METHOD = 14022;
    public static final int TRANSACTION_PAYMENT_REQUEST_FAILED = 14023;
    public static final int TRANSACTION_FAILED_PREPARING_NEW_TRANSACTION = 14024;
    public static final int TRANSACTION_NO_RELATED = 14025;
    public static final int TRANSACTION_INVALID_TAC = 14026;
    public static final int TRANSACTION_PHONE_BLACK_LISTED = 14027;
    public static final int TRANSACTION_INVALID_STATE = 14028;
    public static final int TRANSACTION_INVALID_PARAMETER = 14029;
    public static final int TRANSACTION_INVALID_TRANSACTION_ID = 14031;
    /**
     * The 1701x bonus-code errors are declared from high to low: 17014, 17013, 17012.
     */
    public static final int Bonus_code_expired = 17014;
    public static final int Bonus_code_has_already_used = 17013;
    public static final int Invalid_bonus_code = 17012;

    public String getErrorString(int code) {
        return null;
    }

}
