/*
 * Gives each transport failure of a Repository call an int tag. Each nested holder class carries
 * one constant: ANSWER_FAILED names one call, and ERROR_CODE holds the shared error code. A tag
 * reaches a listener as the answer argument of the three-argument onFailed, whose default form
 * drops it and forwards only errorCode and message. The ANSWER_FAILED values run from 1 to 23 with
 * no gaps or repeats, so each tag maps back to exactly one holder class, and a new call needs a
 * value outside that range to keep this.
 */
package oona.tv.network;

/**
 * Failure values that Repository passes to onFailed(answer, errorCode, message) when a call fails
 * in transport (no parsed reply). Each ANSWER_FAILED names the call that failed; listeners receive
 * only ERROR_CODE_INTERNET_CONNECTION_FAILED and the message. Not the same as ResultCode, which
 * holds the server's own codes.
 */
public final class Const {
    /**
     * Private constructors here and in each holder class keep these constant groups from being
     * instantiated; callers read them as Const.HOLDER.ANSWER_FAILED.
     */
    private Const() {
    }

    /**
     * Holds the errorCode of a transport failure; being negative, it also never collides with the
     * positive ANSWER_FAILED tags that travel beside it.
     */
    public static final class ERROR_CODE {
        /**
         * Negative, so it never equals a code the server sends.
         */
        public static final int ERROR_CODE_INTERNET_CONNECTION_FAILED = -1;

        private ERROR_CODE() {
        }
    }

    /**
     * Tags start at 1 here, and each later holder adds one in declaration order.
     */
    public static final class GET_ALL_CHANNELS {
        public static final int ANSWER_FAILED = 1;

        private GET_ALL_CHANNELS() {
        }
    }

    public static final class GET_USER_PROFILE {
        public static final int ANSWER_FAILED = 2;

        private GET_USER_PROFILE() {
        }
    }

    public static final class DISPLAY_ADS {
        public static final int ANSWER_FAILED = 3;

        private DISPLAY_ADS() {
        }
    }

    public static final class STREAMING_INFO {
        public static final int ANSWER_FAILED = 4;

        private STREAMING_INFO() {
        }
    }

    public static final class NOTIFICATION {
        public static final int ANSWER_FAILED = 5;

        private NOTIFICATION() {
        }
    }

    /**
     * USER_SIGN_IN through USER_CHANGE_PASSWORD take 6 to 14, including the three social sign-ins
     * at 9, 10 and 11.
     */
    public static final class USER_SIGN_IN {
        public static final int ANSWER_FAILED = 6;

        private USER_SIGN_IN() {
        }
    }

    public static final class USER_SIGN_UP {
        public static final int ANSWER_FAILED = 7;

        private USER_SIGN_UP() {
        }
    }

    public static final class USER_SIGN_OUT {
        public static final int ANSWER_FAILED = 8;

        private USER_SIGN_OUT() {
        }
    }

    public static final class FACEBOOK_USER_SIGN_IN {
        public static final int ANSWER_FAILED = 9;

        private FACEBOOK_USER_SIGN_IN() {
        }
    }

    public static final class GOOGLE_USER_SIGN_IN {
        public static final int ANSWER_FAILED = 10;

        private GOOGLE_USER_SIGN_IN() {
        }
    }

    public static final class INSTAGRAM_USER_SIGN_IN {
        public static final int ANSWER_FAILED = 11;

        private INSTAGRAM_USER_SIGN_IN() {
        }
    }

    public static final class USER_REGISTER_VERIFY {
        public static final int ANSWER_FAILED = 12;

        private USER_REGISTER_VERIFY() {
        }
    }

    public static final class USER_FORGET_PASSWORD {
        public static final int ANSWER_FAILED = 13;

        private USER_FORGET_PASSWORD() {
        }
    }

    public static final class USER_CHANGE_PASSWORD {
        public static final int ANSWER_FAILED = 14;

        private USER_CHANGE_PASSWORD() {
        }
    }

    /**
     * The six Parental_CONTROL holders take 15 to 20; callers must write their mixed-case names as
     * they stand.
     */
    public static final class Parental_CONTROL_PREFERENCE {
        public static final int ANSWER_FAILED = 15;

        private Parental_CONTROL_PREFERENCE() {
        }
    }

    public static final class Parental_CONTROL_SAVE_PREFERENCE {
        public static final int ANSWER_FAILED = 16;

        private Parental_CONTROL_SAVE_PREFERENCE() {
        }
    }

    public static final class Parental_CONTROL_CHECK_PASS_CODE {
        public static final int ANSWER_FAILED = 17;

        private Parental_CONTROL_CHECK_PASS_CODE() {
        }
    }

    public static final class Parental_CONTROL_FORGOT_PASSCODE {
        public static final int ANSWER_FAILED = 18;

        private Parental_CONTROL_FORGOT_PASSCODE() {
        }
    }

    public static final class Parental_CONTROL_ALLOW_CHANNELS {
        public static final int ANSWER_FAILED = 19;

        private Parental_CONTROL_ALLOW_CHANNELS() {
        }
    }

    public static final class Parental_CONTROL_SUITABLE_CHANNELS {
        public static final int ANSWER_FAILED = 20;

        private Parental_CONTROL_SUITABLE_CHANNELS() {
        }
    }

    /**
     * The three search holders end the range at 21, 22 and 23.
     */
    public static final class RECENT_SEARCH {
        public static final int ANSWER_FAILED = 21;

        private RECENT_SEARCH() {
        }
    }

    public static final class SEARCH_RESULT {
        public static final int ANSWER_FAILED = 22;

        private SEARCH_RESULT() {
        }
    }

    public static final class SEARCH_SUGGESTION {
        public static final int ANSWER_FAILED = 23;

        private SEARCH_SUGGESTION() {
        }
    }
}
