/*
 * Accumulates query text in a package-visible StringBuilder, which FormPostBody fills directly,
 * with a flag that selects URL encoding.
 */
package cn.egame.terminal.sdk.pay.tv.urls;

public final class QueryBuilder {
    StringBuilder builder = new StringBuilder();

    boolean encode = true;

    public QueryBuilder() {
        this(true);
    }

    public QueryBuilder(boolean isEncode) {
        encode = isEncode;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
