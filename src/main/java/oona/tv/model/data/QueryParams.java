/*
 * Holds the query string, sort key and limit for one listing request.
 */
package oona.tv.model.data;

public class QueryParams {

    private String query;

    private String sort;

    private int limit;

    public String getQuery() {
        return query;
    }

    /**
     * setQuery and setSort return this so they chain, e.g. new
     * QueryParams().setQuery(q).setSort(s); setLimit returns void and must be called on its own.
     */
    public QueryParams setQuery(String query) {
        this.query = query;
        return this;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSort() {
        return sort;
    }

    public QueryParams setSort(String sort) {
        this.sort = sort;
        return this;
    }

    public int getLimit() {
        return limit;
    }
}
