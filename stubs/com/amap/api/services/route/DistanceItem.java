// Stand-in for AMap's search SDK (not AMap's code): one origin's distance, in metres and seconds.
package com.amap.api.services.route;

public class DistanceItem {
    private final int originId;
    private final float distance;
    private final float duration;

    DistanceItem(int originId, float distance, float duration) {
        this.originId = originId;
        this.distance = distance;
        this.duration = duration;
    }

    /** 1-based, in the query's order of origins. */
    public int getOriginId() {
        return originId;
    }

    public int getDestId() {
        return 1;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    /** Null: every distance is measured. */
    public String getErrorInfo() {
        return null;
    }

    public int getErrorCode() {
        return 0;
    }
}
