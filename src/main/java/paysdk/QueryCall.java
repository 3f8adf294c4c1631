/*
 * Builds and launches one product-details query. The Builder requires a QueryParam, the callback
 * is optional, and the constructor takes the PayClient that PayManager holds at that moment. query
 * hands the call to that client's withQueryCall on TaskRunner's executor. Without a client it only
 * logs and returns, so the callback is never invoked.
 */
package paysdk;

import tasks.TaskRunner;

import paycore.AppLogger;
import paymanager.PayManager;

public final class QueryCall {
    public final QueryParam queryParam;
    public final ProductQueryCallback queryCallback;
    public final PayClient payClient;

    public QueryCall(Builder builder) {
        this.queryParam = Builder.getQueryParam(builder);
        this.queryCallback = Builder.getQueryCallback(builder);
        this.payClient = PayManager.INSTANCE.getPayClient();
    }

    /**
     * Runs on the executor; payClient is non-null here because query returns early otherwise.
     */
    private Object doQuery() throws Exception {
        payClient.withQueryCall(this);
        return null;
    }

    public final void query() {
        // Unlike PayCall.pay, no error reaches the callback here; the caller gets no signal beyond
        // the log.
        if (payClient == null) {
            AppLogger.log("payClient is null，no init");
            return;
        }
        AppLogger.log("call query");
        TaskRunner.call(this::doQuery, TaskRunner.EXECUTOR);
    }

    public ProductQueryCallback getQueryCallback() {
        return queryCallback;
    }

    public QueryParam getQueryParam() {
        return queryParam;
    }

    public static class Builder {
        public QueryParam queryParam;
        public ProductQueryCallback queryCallback;

        public Builder() {}

        public static QueryParam getQueryParam(Builder builder) {
            return builder.queryParam;
        }

        public static ProductQueryCallback getQueryCallback(Builder builder) {
            return builder.queryCallback;
        }

        public QueryCall.Builder setQueryCallback(ProductQueryCallback queryCallback) {
            this.queryCallback = queryCallback;
            return this;
        }

        public QueryCall.Builder setQueryParam(QueryParam queryParam) {
            this.queryParam = queryParam;
            return this;
        }

        /**
         * Only queryParam is checked; a null callback is accepted.
         */
        public QueryCall build() {
            if (queryParam == null) {
                throw new RuntimeException("PaySDK QueryCall fail, param is null");
            } else {
                return new QueryCall(this);
            }
        }
    }
}
