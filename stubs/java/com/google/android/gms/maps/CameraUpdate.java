// Stand-in for Google's Maps SDK class com.google.android.gms.maps.CameraUpdate, which is not served in
// any package registry: an optional new camera target and an optional new zoom (NaN when unchanged).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
