// Stand-in for AMap's AMapLocation (not the real library): one location result, error code 0 with a position or an error code with a text.
package com.amap.api.location;

public class AMapLocation {
    /** This stand-in's location types: the Android provider the position came from. */
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 2;

    private final int errorCode;
    private final String errorInfo;
    private final int locationType;
    private final double latitude;
    private final double longitude;

    AMapLocation(int errorCode, String errorInfo, int locationType, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = locationType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public int getLocationType() { return locationType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
