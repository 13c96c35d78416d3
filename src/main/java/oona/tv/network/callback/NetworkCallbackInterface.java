package oona.tv.network.callback;

import oona.tv.network.response.BaseResponse;

/**
 * Listener types for Repository and DataManager calls. Each call ends in exactly one of onSuccess
 * (a reply with status "success") or onFailed (an "error" reply with its code, an unknown status
 * with 0, or a transport failure).
 */
public interface NetworkCallbackInterface {
    interface OnPostNetworkListener<T extends BaseResponse> {
        void onSuccess(T response);

        void onFailed(int errorCode, String message);

        /**
         * The form Repository's transport-failure consumers call: answer is the Const value naming
         * the failed call and is not passed on.
         */
        default void onFailed(int answer, int errorCode, String message) {
            onFailed(errorCode, message);
        }
    }
}
