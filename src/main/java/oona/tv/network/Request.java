/*
 * Wraps one Disposable: execute() adds it to a CompositeDisposable, and unsubscribe() disposes
 * that composite, which disposes the wrapped subscription.
 */
package oona.tv.network;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class Request {
    private final Disposable disposable;
    private CompositeDisposable subscriptions;

    public Request(Disposable disposable) {
        this.disposable = disposable;
        this.subscriptions = new CompositeDisposable();
    }

    public final void execute() {
        this.subscriptions.add(this.disposable);
    }

    /**
     * After this the composite stays disposed, so a later execute() disposes the subscription at
     * once instead of holding it.
     */
    public final void unsubscribe() {
        this.subscriptions.dispose();
    }
}
