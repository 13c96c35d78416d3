package oona.tv.network;

import e.c.b.a_2;
import e.c.b.b_2;

/**
 * Each Request owns its own subscriptions object, so unsubscribing one Request never touches
 * another.
 */
public final class Request {
    private final b_2 disposable;
    private a_2 subscriptions;

    public Request(b_2 disposable) {
        this.disposable = disposable;
        this.subscriptions = new a_2();
    }

    public final void execute() {
        this.subscriptions.a(this.disposable);
    }

    public final void unsubscribe() {
        this.subscriptions.dispose();
    }
}
