// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// The result of an address-to-point search, which the code never starts.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
