/*
 * Holds the status strings "success" and "error" that the response consumers compare against, and
 * numeric result codes that a response's code field may carry.
 */
package oona.tv.network;

public final class ResultCode {
    public static final String ERROR = "error";
    public static final int INVALID_INVITE_CODE = 1023;
    public static final int INVALID_TRANSFER_CODE = 1083;
    /**
     * The private constructor makes INSTANCE the only instance.
     */
    public static final ResultCode INSTANCE = new ResultCode();
    public static final int INVITE_CODE_MISSED = 1022;
    public static final int NOT_ALLOWED_COUNTRY = 1008;
    public static final int PARENTAL_CONTROL_PASSCODE_INCORRECT = 4032;
    public static final int PARENTAL_CONTROL_PASSCODE_MATCHED = 4031;
    public static final int REGISTER_DEVICE_NOT_ALLOWED_COUNTRY = 1015;
    public static final String SUCCESS = "success";
    public static final int TRNAFER_CODE_MISSED = 1082;

    private ResultCode() {
    }
}
