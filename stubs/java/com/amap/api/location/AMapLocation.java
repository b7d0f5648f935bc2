// Stand-in for the AMap location SDK: an Android Location with an error code (0: a fix) and an address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String address;

    public AMapLocation(Location location, String address) {
        super(location);
        this.address = address;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getAddress() {
        return address;
    }
}
