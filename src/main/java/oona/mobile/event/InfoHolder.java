/*
 * Wraps one BaseInfoObject passed at construction and hands it back unchanged from getInfo.
 */
package oona.mobile.event;

import oona.tv.api.BaseInfoObject;

public class InfoHolder {
    private BaseInfoObject info;

    public InfoHolder(BaseInfoObject info) {
        this.info = info;
    }

    public BaseInfoObject getInfo() {
        return this.info;
    }
}
