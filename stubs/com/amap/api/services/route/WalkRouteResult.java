// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// A result type RouteSearch.OnRouteSearchListener names; the code only searches drive routes.
package com.amap.api.services.route;

public class WalkRouteResult {
}
