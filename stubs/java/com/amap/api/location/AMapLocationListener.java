// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api:location), replaced with
// AMapLocationClient: see that file for why.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
