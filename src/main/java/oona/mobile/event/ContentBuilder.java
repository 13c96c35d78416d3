/*
 * Collects a key, title, subtitle, BaseInfoObject and closeable flag for one piece of content.
 * Values are set through chained setters on an instance made by create, the only way to construct
 * it. Each setter returns the same instance, and the getters read back the key, title, info and
 * flag.
 */
package oona.mobile.event;

import oona.tv.api.BaseInfoObject;

public class ContentBuilder {
    private String title;
    private String subtitle;
    private String key;
    /**
     * Content stays non-closeable unless setCloseable(true) is called.
     */
    private boolean closeable = false;
    private BaseInfoObject info;

    private ContentBuilder(String key) {
        this.key = key;
    }

    public static ContentBuilder create(String key) {
        return new ContentBuilder(key);
    }

    public String getKey() {
        return this.key;
    }

    public ContentBuilder setInfo(BaseInfoObject info) {
        this.info = info;
        return this;
    }

    public ContentBuilder setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public ContentBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseInfoObject getInfo() {
        return this.info;
    }

    public ContentBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public boolean isCloseable() {
        return this.closeable;
    }

    public String getTitle() {
        return this.title;
    }
}
