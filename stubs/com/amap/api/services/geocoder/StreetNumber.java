// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// The street and house number of a reverse-geocoded point (the stand-in geocoder knows no streets).
package com.amap.api.services.geocoder;

public class StreetNumber {

    private final String street;
    private final String number;

    public StreetNumber(String street, String number) {
        this.street = street;
        this.number = number;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }
}
