/*
 * Collects a BaseInfoObject and a closeable flag through chained setters on an instance made by
 * create with a key; each setter returns the same instance, and closeable stays false until set.
 */
package oona.mobile.event;

import oona.tv.api.BaseInfoObject;

public class ActionBuilder {
    private BaseInfoObject info;
    private String key;
    private boolean closeable;

    private ActionBuilder(String key) {
        this.key = key;
    }

    public static ActionBuilder create(String key) {
        return new ActionBuilder(key);
    }

    public ActionBuilder setInfo(BaseInfoObject info) {
        this.info = info;
        return this;
    }

    public ActionBuilder setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public BaseInfoObject getInfo() {
        return this.info;
    }

    public boolean isCloseable() {
        return this.closeable;
    }
}
