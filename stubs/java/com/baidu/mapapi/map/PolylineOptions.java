// Stand-in for the Baidu map SDK: a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private int width;
    private int color;
    private List<LatLng> points;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        // Stored without any check, unlike the Baidu SDK, which throws for null or fewer than two
        // points.
        this.points = points;
        return this;
    }

    @Override
    Overlay create() {
        return new Polyline(new ArrayList<>(points), width, color);
    }
}
