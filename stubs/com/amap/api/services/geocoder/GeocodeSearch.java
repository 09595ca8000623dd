// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// A reverse geocode answered from the coordinates it was given: the formatted address is the point itself
// ("30.274150,120.155150"), with no areas, places or streets. The answer comes on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    /** The result code of a query without a valid point. */
    private static final int CODE_INVALID_PARAMS = 1901;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query == null ? null : query.getPoint();
        final RegeocodeResult result;
        final int code;
        if (point == null || Math.abs(point.getLatitude()) > 90 || Math.abs(point.getLongitude()) > 180) {
            result = null;
            code = CODE_INVALID_PARAMS;
        } else {
            String address = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
            result = new RegeocodeResult(query, new RegeocodeAddress(address));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }
}
