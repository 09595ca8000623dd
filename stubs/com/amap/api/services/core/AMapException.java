// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// Holds the result code the listeners compare with.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
}
