// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// A place near a reverse-geocoded point (the stand-in geocoder knows no places, so it lists none).
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final int distance;

    public PoiItem(String title, int distance) {
        this.title = title;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Metres from the searched point.
     */
    public int getDistance() {
        return distance;
    }
}
