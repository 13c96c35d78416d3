/*
 * Reports any Throwable from device registration as onFailed(0, "") on the stored callback, so a
 * network failure and an unmatched status look alike to the callback.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.RegisterDeviceCallback;

final class Repository$registerDevice$2<T> implements Consumer<Throwable> {
    final RegisterDeviceCallback.OnPostRegisterDevice $onPostRegisterDevice;

    Repository$registerDevice$2(RegisterDeviceCallback.OnPostRegisterDevice onPostRegisterDevice) {
        this.$onPostRegisterDevice = onPostRegisterDevice;
    }

    @Override
    public final void accept(Throwable th) {
        this.$onPostRegisterDevice.onFailed(0, "");
    }
}
