// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// The answer to a RegeocodeQuery.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
