/*
 * Passes a device-registration response to the stored callback by status: "success" calls
 * onSuccess with the response, "error" calls onFailed with the response code, and a null or
 * unmatched status calls onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.RegisterDeviceCallback;
import oona.tv.network.response.RegisterDeviceResponse;

final class Repository$registerDevice$1<T> implements Consumer<RegisterDeviceResponse> {
    final RegisterDeviceCallback.OnPostRegisterDevice $onPostRegisterDevice;

    Repository$registerDevice$1(RegisterDeviceCallback.OnPostRegisterDevice onPostRegisterDevice) {
        this.$onPostRegisterDevice = onPostRegisterDevice;
    }

    @Override
    public final void accept(RegisterDeviceResponse registerDeviceResponse) {
        String status = registerDeviceResponse.getStatus();
        if (status != null) {
            int hashCode = status.hashCode();
            // Comparing the hash first and then calling equals makes the match exact and
            // case-sensitive.
            if (hashCode != -1867169789) {
                if (hashCode == 96784904 && status.equals("error")) {
                    RegisterDeviceCallback.OnPostRegisterDevice onPostRegisterDevice = this.$onPostRegisterDevice;
                    Integer code = registerDeviceResponse.getCode();
                    // getCode() may be null and is then sent as 0; an "error" with code 1015
                    // reports 1015.
                    onPostRegisterDevice.onFailed(code != null ? code.intValue() : 0, "");
                    return;
                }
            } else if (status.equals("success")) {
                this.$onPostRegisterDevice.onSuccess(registerDeviceResponse);
                return;
            }
        }
        this.$onPostRegisterDevice.onFailed(0, "");
    }
}
