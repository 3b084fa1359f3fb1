/*
 * Listener that does nothing; the location server installs it on stop so the shared client stops
 * calling back into the server.
 */
package com.peldevia.paypkg.service.server;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public class PermissionLocationListener implements AMapLocationListener {

    public PermissionLocationListener() {

    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {


    }
}
