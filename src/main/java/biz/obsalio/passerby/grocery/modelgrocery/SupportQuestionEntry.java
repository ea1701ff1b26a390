/*
 * Pairs a support query's text with its number, both strings. No no-argument constructor exists,
 * so both values must be supplied at creation.
 */
package biz.obsalio.passerby.grocery.modelgrocery;

public class SupportQuestionEntry {

    private String query;
    private String queryNo;

    public SupportQuestionEntry(String query, String queryNo) {
        this.query = query;
        this.queryNo = queryNo;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQueryNo() {
        return queryNo;
    }

    public void setQueryNo(String queryNo) {
        this.queryNo = queryNo;
    }
}
