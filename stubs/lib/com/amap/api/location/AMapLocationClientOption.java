// Stand-in for AMap's AMapLocationClientOption (not the real library): how the location client locates (once, or again every 2 s).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Battery_Saving }

    private boolean onceLocation;

    public void setLocationMode(AMapLocationMode mode) { }
    public void setWifiActiveScan(boolean scan) { }
    public void setOnceLocation(boolean once) { onceLocation = once; }
    public boolean isOnceLocation() { return onceLocation; }
}
