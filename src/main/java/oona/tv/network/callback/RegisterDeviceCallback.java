/*
 * Types the register-device listener so onSuccess receives a RegisterDeviceResponse; failures use
 * the shared onFailed forms.
 */
package oona.tv.network.callback;

import oona.tv.network.response.RegisterDeviceResponse;

public interface RegisterDeviceCallback {
    interface OnPostRegisterDevice extends NetworkCallbackInterface.OnPostNetworkListener<RegisterDeviceResponse> {
    }
}
