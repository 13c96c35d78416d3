/*
 * A page of a channel listing: a page number, a total, a label, string tags and a list of
 * QueryParams items, each stored and returned as given.
 */
package oona.tv.model.data;

import java.util.ArrayList;

public class ChannelListing {

    private int page;

    /**
     * Both lists start null, and their setters keep the caller's list, so the getters hand back
     * that same list rather than a copy.
     */
    private ArrayList<String> tags;

    private ArrayList<QueryParams> items;

    private int total;

    private String label;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setItems(ArrayList<QueryParams> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<QueryParams> getItems() {
        return items;
    }
}
