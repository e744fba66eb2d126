// Stand-in for Google's Maps SDK interface com.google.android.gms.maps.OnMapReadyCallback, which is not
// served in any package registry: the callback that receives the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
