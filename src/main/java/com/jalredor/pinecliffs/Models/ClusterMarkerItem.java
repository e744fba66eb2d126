/*
 * Immutable value holding one object's marker data for android-maps-utils clustering: position,
 * title and snippet come back through the ClusterItem methods, while getId and getMarkerType
 * expose the rest to the app.
 */
package com.jalredor.pinecliffs.Models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A map marker of an object, clustered by android-maps-utils.
 */
public class ClusterMarkerItem implements ClusterItem {
    private final LatLng position;
    private final long id;
    private final long markerType;
    private final String title;
    private final String description;

    public ClusterMarkerItem(LatLng position, long id, long markerType, String title, String description) {
        this.position = position;
        this.id = id;
        this.markerType = markerType;
        this.title = title;
        this.description = description;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * The snippet is the description, which getDescription also returns.
     */
    @Override
    public String getSnippet() {
        return description;
    }

    public long getId() {
        return id;
    }

    public long getMarkerType() {
        return markerType;
    }

    public String getDescription() {
        return description;
    }
}
