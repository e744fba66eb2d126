/*
 * Decides how map markers look for a clustered set of ClusterMarkerItem points. A single item gets
 * a drawable chosen from its marker type code. A cluster gets an icon generated from text showing
 * how many items it holds. The base DefaultClusterRenderer decides when each of these hooks runs.
 */
package com.jalredor.pinecliffs.Classes;

import android.content.Context;
import android.os.Build;

import com.jalredor.pinecliffs.Models.ClusterMarkerItem;
import com.jalredor.pinecliffs.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

public class PineCliffsClusterRender extends DefaultClusterRenderer<ClusterMarkerItem> {

    private final Context context;
    /**
     * One generator is reused for every cluster icon.
     */
    private final IconGenerator mClusterIconGenerator;

    public PineCliffsClusterRender(Context context, GoogleMap googleMap, ClusterManager<ClusterMarkerItem> clusterManager) {
        super(context, googleMap, clusterManager);
        this.context = context;
        mClusterIconGenerator = new IconGenerator(context);
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterMarkerItem item, MarkerOptions markerOptions_map) {

        long markerType = item.getMarkerType();
        BitmapDescriptor bitmapDescriptor = null;

        // Below Lollipop no drawable is chosen, and the null descriptor is passed on unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Codes 2, 3 and 8 each map to their own drawable; any other code uses
            // ic_map_other_32dp.
            if (markerType == 2) {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_event_32dp);
            } else if (markerType == 3) {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_rest_32dp);
            } else if (markerType == 8) {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_prom_32dp);
            } else {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_other_32dp);
            }
        }
        markerOptions_map.icon(bitmapDescriptor);
    }

    @Override
    protected void onClusterItemRendered(ClusterMarkerItem clusterItem, Marker marker) {
        // Only delegates to the base class.
        super.onClusterItemRendered(clusterItem, marker);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<ClusterMarkerItem> cluster, MarkerOptions markerOptions) {
        // The cluster size becomes the icon text, so a cluster of 12 items shows "12".
        BitmapDescriptor mClusterIcon = BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize())));
        markerOptions.icon(mClusterIcon);    }

}
