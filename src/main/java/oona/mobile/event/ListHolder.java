/*
 * Wraps a string list and returns the same list reference it received, so changes are shared.
 */
package oona.mobile.event;

import java.util.ArrayList;

public class ListHolder {
    private ArrayList<String> items;

    public ListHolder(ArrayList<String> items) {
        this.items = items;
    }

    public ArrayList<String> getItems() {
        return this.items;
    }
}
