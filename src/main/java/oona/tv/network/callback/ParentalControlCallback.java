/*
 * Binds each parental control call's listener to its own response type, so onSuccess receives that
 * typed reply. Every failure arrives through the shared onFailed(errorCode, message), or through
 * its three-argument default, which drops the Const tag.
 */
package oona.tv.network.callback;

import oona.tv.network.response.CheckPasscodeResponse;
import oona.tv.network.response.ForgotPasscodeResponse;
import oona.tv.network.response.GetPreferenceResponse;
import oona.tv.network.response.ParentalControlAddChannelAllowedResponse;
import oona.tv.network.response.ParentalControlAllowChannelListResponse;
import oona.tv.network.response.ParentalControlRemoveChannelAllowedResponse;
import oona.tv.network.response.ParentalControlSuitableChannelListResponse;
import oona.tv.network.response.SavePreferenceResponse;

public interface ParentalControlCallback {
    /**
     * Getting and saving the preference are separate types because their replies parse into
     * different response classes.
     */
    interface OnGetPreference extends NetworkCallbackInterface.OnPostNetworkListener<GetPreferenceResponse> {
    }

    interface OnSavePreference extends NetworkCallbackInterface.OnPostNetworkListener<SavePreferenceResponse> {
    }

    /**
     * A wrong passcode arrives as onFailed (an "error" reply), not as onSuccess.
     */
    interface OnCheckPassCode extends NetworkCallbackInterface.OnPostNetworkListener<CheckPasscodeResponse> {
    }

    interface OnForgotPassCode extends NetworkCallbackInterface.OnPostNetworkListener<ForgotPasscodeResponse> {
    }

    /**
     * The allowed-list and suitable-list listeners likewise differ only in the response class that
     * onSuccess receives.
     */
    interface OnAllowChannelList extends NetworkCallbackInterface.OnPostNetworkListener<ParentalControlAllowChannelListResponse> {
    }

    interface OnSuitableChannelList extends NetworkCallbackInterface.OnPostNetworkListener<ParentalControlSuitableChannelListResponse> {
    }

    /**
     * Adding and removing an allowed channel each get their own type, since each reply has its own
     * response class.
     */
    interface OnAddChannelAllow extends NetworkCallbackInterface.OnPostNetworkListener<ParentalControlAddChannelAllowedResponse> {
    }

    interface OnRemoveChannelAllow extends NetworkCallbackInterface.OnPostNetworkListener<ParentalControlRemoveChannelAllowedResponse> {
    }
}
