// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// An area around a reverse-geocoded point (the stand-in geocoder knows no areas, so it lists none).
package com.amap.api.services.geocoder;

public class AoiItem {

    private final String aoiName;

    public AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
