/*
 * Shows cached category objects as clustered markers on a Google map, filtered by a bottom bar of
 * four toggles, and can single out one chosen object as a standalone marker with its own info
 * window. onCreate loads the objects from the JSON cache. onCreateView wires the bar and requests
 * the map. onMapReady then builds the cluster manager, turns the objects into cluster items,
 * applies the filters and places the camera, in that order. Each bar click re-runs the filter over
 * the same item list, and tapping an item's info window opens DescriptionActivity for the object
 * with that id, reloaded from the same cache.
 */
package com.jalredor.pinecliffs.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalredor.pinecliffs.Activities.DescriptionActivity;
import com.jalredor.pinecliffs.Classes.PineCliffsClusterRender;
import com.jalredor.pinecliffs.Managers.SPM;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.Models.ClusterMarkerItem;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.Utilities;
import com.jalredor.pinecliffs.Views.LinearBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is the listener for the map, the cluster manager and the bottom bar. The map's
 * marker and info window events are routed through the cluster manager first, which calls back
 * into the cluster methods here.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener,
        View.OnClickListener, GoogleMap.OnMarkerClickListener, ClusterManager.OnClusterClickListener<ClusterMarkerItem>,
        ClusterManager.OnClusterInfoWindowClickListener<ClusterMarkerItem>,
        ClusterManager.OnClusterItemClickListener<ClusterMarkerItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<ClusterMarkerItem> {

    private static final String TAG = MapFragment.class.getName();

    private GoogleMap mGoogleMap;
    private View view;

    /**
     * Camera position at the last re-cluster, compared on each camera-idle event to detect a zoom
     * change.
     */
    private CameraPosition mPreviousCameraPosition;

    private ClusterManager<ClusterMarkerItem> mClusterManager;
    /**
     * Every object that has coordinates, as cluster items; built once per map setup and
     * re-filtered on each bar click without being rebuilt.
     */
    private ArrayList<ClusterMarkerItem> mClusterData;
    // Feature marker, if exists
    private Marker featureMarker;
    /**
     * Object given to setSelectedMarker; its id picks the feature item out of the filtered items
     * and opens its details.
     */
    private CategoryObject featureMarkerValue;

    /**
     * Objects parsed from the JSON cache in onCreate; Gson yields null when nothing is cached, and
     * the map then shows no items.
     */
    private ArrayList<CategoryObject> mObjects;
    /**
     * Item whose text MapMarkerAdapter shows; set to the first passing item after each filtering
     * and to the tapped item on each item click.
     */
    private ClusterMarkerItem currentSelectedMarker;

    /**
     * Bottom bar whose multiple selection drives the four filter flags; its clicks come to
     * onClick.
     */
    private LinearBar viewMapBar;
    private TextView mEventsTv;
    private TextView mOffersTv;
    private TextView mRestaurantsTv;
    private TextView mLeisureTv;
    /**
     * Filters
     */
    // Filter Events
    private boolean FILTER_EVENTS = false;
    // Filter Restaurants
    private boolean FILTER_RESTAURANTS = false;
    // Filter Offers
    private boolean FILTER_OFFERS = false;
    // Filter Leisures
    private boolean FILTER_LEISURES = false;
    // Did user set feature marker?
    private boolean featureMarkerShow = false;
    // Cleared once the map has been set up for the first time
    private boolean FIRST_TIME_RUNNING = true;

    /**
     * Packs the per-category map as a serializable argument under the key "objects".
     */
    public static MapFragment newInstance(HashMap<Integer, List<CategoryObject>> hashMap) {

        Bundle args = new Bundle();
        args.putSerializable("objects", hashMap);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null default means an empty cache reaches Gson as null and leaves mObjects null, which
        // getClusterData tolerates.
        String cachedObjectsJson = SPM.getStringValue(getActivity().getApplicationContext(), SPM.KEY_OBJECTS_DATA, null);
        Log.d(TAG, "DEBUG cachedObjectsJson: " + cachedObjectsJson);
        mObjects = new Gson().fromJson(cachedObjectsJson,
                new TypeToken<ArrayList<CategoryObject>>() {
                }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_map, container, false);

        // Controls
        viewMapBar = view.findViewById(R.id.bottom_map);

        // Get Tvs to control filtering because of BottomBar
        mEventsTv = view.findViewById(R.id.map_button_events);
        mOffersTv = view.findViewById(R.id.map_button_promotions);
        mRestaurantsTv = view.findViewById(R.id.map_button_restaurants);
        mLeisureTv = view.findViewById(R.id.map_button_leisure);

        // All four toggles start selected, but the first filtering pass clears the bar's
        // selection, so every marker is shown at first.
        mEventsTv.setSelected(true);
        mOffersTv.setSelected(true);
        mRestaurantsTv.setSelected(true);
        mLeisureTv.setSelected(true);

        viewMapBar.setOnClickListener(this);

        // Wait till map has been created to act upon it
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // Everything that touches mGoogleMap is deferred to onMapReady, which runs once the map is
        // available.
        mapFragment.getMapAsync(this);

        return view;
    }

    /**
     * The map area is inset by 35 dp at the top and 60 dp at the bottom. Order matters: the
     * cluster manager must exist before items are added, mClusterData must be filled before
     * filterCluster reads it, and setupMap reads featureMarkerShow as filtering left it.
     * FIRST_TIME_RUNNING is cleared last, so this first pass ignores the bar and shows every item.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Add padding to map
        mGoogleMap.setPadding(0, dpToPx(35), 0, dpToPx(60));

        // Setup clusters
        setupCluster();

        // Get cluster data
        getClusterData();

        // Check which objects should be shown
        filterCluster();

        // Setup google map
        setupMap();

        FIRST_TIME_RUNNING = false;
    }

    /**
     * Converts DP units into PX (pixels) units
     *
     * @param dp
     * @return size in PX
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Scales by horizontal density against the 160 dpi baseline: with xdpi 320, 35 dp gives
        // round(35 × 2.0) = 70 px.
        return Math.round(dp * (displayMetrics.xdpi / 160.0F));
    }

    /**
     * Creates cluster on google maps
     */
    private void setupCluster() {
        // Cleared so the first camera-idle event after setup always re-clusters.
        mPreviousCameraPosition = null;

        // A new manager is created on each map setup, with drawing delegated to
        // PineCliffsClusterRender.
        mClusterManager = new ClusterManager<>(getContext(), mGoogleMap);
        mClusterManager.setRenderer(new PineCliffsClusterRender(getContext(), mGoogleMap,
                mClusterManager));
        // Cluster click
        mClusterManager.setOnClusterClickListener(this);

        // Cluster info window click
        mClusterManager.setOnClusterInfoWindowClickListener(this);

        // Cluster item click
        mClusterManager.setOnClusterItemClickListener(this);

        // Cluster item info window click
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // Single items get their info windows from MapMarkerAdapter. This takes effect through the
        // map-level adapter below, the cluster manager's MarkerManager, which dispatches to the
        // collection that owns the marker.
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapMarkerAdapter());

        // Set marker click method of the cluster manager
        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        // Set info window click method of the cluster manager
        mGoogleMap.setOnInfoWindowClickListener(mClusterManager);
        // Set info window adapter of the cluster manager
        mGoogleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

        // When the camera starts idling, update the markers.
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                // Panning alone keeps the current clustering; only a changed zoom, or the first
                // idle after setup, calls cluster() and records the new position.
                CameraPosition position = mGoogleMap.getCameraPosition();
                // Only re-compute the markers if the zoom changed
                if (mPreviousCameraPosition == null || mPreviousCameraPosition.zoom != position.zoom) {
                    mPreviousCameraPosition = mGoogleMap.getCameraPosition();
                    mClusterManager.cluster();
                }
            }
        });
    }

    /**
     * Setup google map
     */
    private void setupMap() {
        // When filtering found the feature item, filterClusterData is already animating to it, so
        // the fixed centre and zoom 14 are applied only otherwise. The flag is then cleared, so
        // later bar clicks filter without a feature item until setSelectedMarker is called again.
        if (!featureMarkerShow) {
            // Move camera to the default center and set zoom
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(37.0959949, -8.1815063))); // center
            mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(14)); // zoom
        }
        // Set normal map type
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Set this false
        featureMarkerShow = false;
    }

    @Override
    public void onClick(View v) {
        // Every bar click re-reads the selection and rebuilds the shown items from mClusterData.
        filterCluster();
    }

    /**
     * Populates a ArrayList of {@link ClusterMarkerItem} from the list mObjects
     */
    private void getClusterData() {
        // Rebuilt from scratch, so repeated map setups don't duplicate items. Objects without
        // geo_latlng are skipped. Coordinates are parsed from strings, and a non-numeric one
        // throws NumberFormatException. Each item carries the object id, category id, name and
        // description, with HTML stripped when Utilities.isHtml reports markup.
        mClusterData = new ArrayList<>();
        if (mObjects != null) {
            for (int i = 0; i < mObjects.size(); i++) {

                if (mObjects.get(i).geo_latlng != null) {

                    // Remove html tags from description
                    String descriptionCleared = Utilities.isHtml(mObjects.get(i).description) ?
                            Utilities.stripHtml(mObjects.get(i).description) : mObjects.get(i).description;
                    // Generate ClusterItem Object
                    ClusterMarkerItem item = new ClusterMarkerItem(new LatLng(Double.parseDouble(mObjects.get(i).geo_latlng.getLat()),
                            Double.parseDouble(mObjects.get(i).geo_latlng.getLng())),
                            mObjects.get(i).id, mObjects.get(i).category.id, mObjects.get(i).name, descriptionCleared);
                    // Add object to data
                    mClusterData.add(item);
                }
            }
        }
    }

    /**
     * Decide how to filter map markers
     */
    private void filterCluster() {
        // Flags are refreshed before filtering, and the feature object is passed only while a
        // selection is pending.
        getFilterValues();

        if (featureMarkerShow) {
            filterClusterData(featureMarkerValue);
        } else {
            filterClusterData(null);
        }
    }

    /**
     * Check which filters have been selected
     */
    private void getFilterValues() {
        // All flags are reset first, so a deselected toggle stops matching. On the first pass the
        // bar is cleared instead of read, which leaves every flag false, the show-everything case
        // in filterClusterData.
        ArrayList<View> selectedViews = viewMapBar.getMultipleSelectedItems();
        FILTER_EVENTS = false;
        FILTER_OFFERS = false;
        FILTER_RESTAURANTS = false;
        FILTER_LEISURES = false;

        if (!FIRST_TIME_RUNNING) {
            for (int i = 0; i < selectedViews.size(); i++) {
                int id = selectedViews.get(i).getId();
                if (id == mEventsTv.getId()) {
                    FILTER_EVENTS = true;
                } else if (id == mOffersTv.getId()) {
                    FILTER_OFFERS = true;
                } else if (id == mRestaurantsTv.getId()) {
                    FILTER_RESTAURANTS = true;
                } else if (id == mLeisureTv.getId()) {
                    FILTER_LEISURES = true;
                }
            }
        } else {
            viewMapBar.clearSelected();
        }
    }

    /**
     * Filter map markers based on the input filter and add them to map.
     * - Move camera to marker if there is a feature marker.
     *
     * @param featureMarkerValue Feature marker value, or null
     */
    private void filterClusterData(CategoryObject featureMarkerValue) {
        // The feature item is kept out of the cluster list so it is drawn once as its own marker
        // rather than inside a cluster, and the rest replace the cluster manager's items.
        ArrayList<ClusterMarkerItem> tempList = new ArrayList<>();
        ClusterMarkerItem finalSelectedClusterMarker = null;

        for (int i = 0; i < mClusterData.size(); i++) {
            ClusterMarkerItem object = mClusterData.get(i);
            // Type 2 passes with the events toggle, 3 with restaurants, 8 with offers, and any
            // other type with leisure; with no toggle on, every item passes. For example, with
            // only restaurants and leisure on, types 3 and 5 pass while 2 and 8 do not.
            if (FILTER_EVENTS && object.getMarkerType() == 2L
                            || FILTER_RESTAURANTS && object.getMarkerType() == 3L
                            || FILTER_OFFERS && object.getMarkerType() == 8L
                            || // Other filters
                            FILTER_LEISURES &&
                                    object.getMarkerType() != 2L
                                    && object.getMarkerType() != 3L
                                    && object.getMarkerType() != 8L
                            || // No filter selected, so show everything
                            (!FILTER_EVENTS && !FILTER_RESTAURANTS && !FILTER_OFFERS && !FILTER_LEISURES)) {

                // The parameter shadows the field: the field flag decides whether to look for a
                // feature item, and the parameter supplies the id it must match.
                if (featureMarkerShow) {
                    if (object.getId() == featureMarkerValue.id) {
                        finalSelectedClusterMarker = object;
                    } else {
                        tempList.add(object);
                    }
                } else {
                    tempList.add(object);
                }
            }
        }
        // Remove all clusters form cluster manager
        mClusterManager.clearItems();

        // Items are cleared even when nothing passes, so an empty result empties the map. The
        // first passing item becomes currentSelectedMarker, which gives MapMarkerAdapter text
        // before any item is tapped.
        if (tempList.size() > 0) {
            currentSelectedMarker = tempList.get(0);
            // Add filtered and prepared data to mClusterManager
            mClusterManager.addItems(tempList);
        }

        // Show feature marker, if it is among the filtered places
        featureMarkerShow = finalSelectedClusterMarker != null;
        // The flag now records whether the feature item survived filtering. If the toggles hid it,
        // the flag drops and later passes stop looking for it. If it survived, the camera animates
        // to it at zoom 20 over 1000 ms.
        if (featureMarkerShow) {
            // Move to featureMarker position
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    finalSelectedClusterMarker.getPosition(), 20), 1000, null);

            // Local copy so the anonymous adapter below can capture it.
            ClusterMarkerItem finalSelectedClusterMarker1 = finalSelectedClusterMarker;
            // Replaces the map-level adapter set in setupCluster. Markers other than the feature
            // marker are handed back to the MarkerManager, so cluster items keep their windows.
            // The window view is inflated once and reused on each call.
            mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                private final View mView;
                LayoutInflater inflater;

                {
                    inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mView = inflater.inflate(R.layout.layout_map_infowindow, null);
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    if (!marker.equals(featureMarker)) {
                        // The other markers keep the cluster manager's info windows
                        return mClusterManager.getMarkerManager().getInfoWindow(marker);
                    }
                    TextView title = mView.findViewById(R.id.titleTv);
                    TextView snippet = mView.findViewById(R.id.snippetTv);

                    if (finalSelectedClusterMarker1 != null) {

                        String snippetTxt = finalSelectedClusterMarker1.getDescription();
                        // Longer snippets are cut to 120 characters, then back to the last space,
                        // with a trailing period dropped and " ..." appended. If the last space
                        // within the first 120 characters is at index 115, the snippet becomes
                        // those 115 characters plus " ...".
                        if (snippetTxt.length() > 120) {
                            snippetTxt = snippetTxt.substring(0, 120);
                            snippetTxt = snippetTxt.substring(0, snippetTxt.lastIndexOf(" "));
                            if (snippetTxt.charAt(snippetTxt.length() - 1) == '.') {
                                snippetTxt = snippetTxt.substring(0, snippetTxt.length() - 1);
                            }
                            snippetTxt = snippetTxt + " ...";
                        }

                        title.setText(finalSelectedClusterMarker1.getTitle());
                        snippet.setText(snippetTxt);
                    }

                    return mView;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // Null here, with getInfoWindow supplying a view, makes the map use that view
                    // as the whole window.
                    return null;
                }
            });
            // Also takes over as the map's click listener from the cluster manager;
            // onInfoWindowClick forwards other markers back to it.
            mGoogleMap.setOnInfoWindowClickListener(this);

            // Show marker info window, in place of the previous feature marker
            if (featureMarker != null) {
                featureMarker.remove();
            }
            featureMarker = mGoogleMap.addMarker(new MarkerOptions().
                    position(finalSelectedClusterMarker.getPosition()).
                    icon(getMarkerIconByType(finalSelectedClusterMarker.getMarkerType())));
            // Opens the window straight away, filled in by the adapter above.
            featureMarker.showInfoWindow();
        } else {
            // Remove the previous feature marker
            if (featureMarker != null) {
                // No feature item passed the filters, so an earlier feature marker is taken off
                // the map and forgotten.
                Log.d(TAG, "DEBUG Here C :D");
                featureMarker.remove();
                featureMarker = null;
            }
        }

        // Cluster markers except the feature marker
        mClusterManager.cluster();
    }

    /**
     * Get marker icon by type
     *
     * @param type Type of the map marker
     * @return The correct icon of type
     */
    private BitmapDescriptor getMarkerIconByType(long type) {
        // Types 2, 3 and 8 match the events, restaurants and offers filters and each has its own
        // icon; every other type shares one icon, as it shares the leisure filter.
        if (type == 2L) {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_event_32dp);
        } else if (type == 3L) {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_rest_32dp);
        } else if (type == 8L) {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_prom_32dp);
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_other_32dp);
        }
    }

    /**
     * Only records the selection; nothing changes on screen until the next filterCluster, which
     * runs from onMapReady or a bar click.
     */
    public void setSelectedMarker(CategoryObject featureMarkerValue) {
        // The user selected a marker, so do something here
        this.featureMarkerValue = featureMarkerValue;
        featureMarkerShow = true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The map sends clicks here only once filterClusterData has made this fragment its
        // listener. The feature marker opens details for featureMarkerValue, and any other marker
        // goes back to the cluster manager.
        if (!marker.equals(featureMarker)) {
            // Another marker's info window: the cluster manager opens its item
            mClusterManager.onInfoWindowClick(marker);
            return;
        }
        openDetailActivity(featureMarkerValue.id);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.d(TAG, "DEBUG onMarkerClick :D");
        return false;
    }

    @Override
    public boolean onClusterClick(Cluster<ClusterMarkerItem> cluster) {
        // Show cluster items
        final int currentZoom = (int) Math.floor(mGoogleMap.getCameraPosition().zoom + 1);
        // Zooms in to the current level plus one, floored: 14.6 becomes 15, centred on the cluster
        // over 300 ms. Returning true consumes the click, so the default handling does not also
        // run.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(),
                currentZoom), 300, null);

        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<ClusterMarkerItem> cluster) {

    }

    @Override
    public boolean onClusterItemClick(ClusterMarkerItem item) {
        Log.d(TAG, "DEBUG onClusterItemClick :D");
        // Records the item so MapMarkerAdapter shows its title and snippet; returning false lets
        // the default handling open the info window.
        currentSelectedMarker = item;
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterMarkerItem item) {
        // Open Detail Activity
        openDetailActivity(item.getId());
    }

    /**
     * Parses the cache again rather than using mObjects and scans every entry, so when ids repeat
     * the last match wins. The object found is passed whole, with its category name as the screen
     * title.
     */
    private void openDetailActivity(long id) {
        Intent detailActivity = new Intent(getContext(), DescriptionActivity.class);
        CategoryObject object = null;
        // Reload the objects from the cached JSON
        String cachedObjectsJson = SPM.getStringValue(getContext(), SPM.KEY_OBJECTS_DATA, null);
        ArrayList<CategoryObject> mObjects = new Gson().fromJson(cachedObjectsJson,
                new TypeToken<ArrayList<CategoryObject>>() {
                }.getType());
        for (int i = 0; i < mObjects.size(); i++) {
            if (mObjects.get(i).id == id) {
                object = mObjects.get(i);
            }
        }
        detailActivity.putExtra(DescriptionActivity.KEY_DATA, object);
        detailActivity.putExtra(DescriptionActivity.KEY_TITLE, object.category.name);
        startActivity(detailActivity);
    }

    /**
     * Google map marker popup adapter, layout_map_infowindow
     */
    public class MapMarkerAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once in the constructor and reused for every window this adapter returns.
         */
        private final View mView;

        public MapMarkerAdapter() {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.layout_map_infowindow, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            TextView title = mView.findViewById(R.id.titleTv);
            TextView snippet = mView.findViewById(R.id.snippetTv);

            // Text comes from currentSelectedMarker rather than the marker argument, so it shows
            // the last tapped item or, before any tap, the first item that passed filtering.
            // Truncation follows the same 120-character rule as the feature marker's window.
            if (currentSelectedMarker != null) {

                String snippetTxt = currentSelectedMarker.getDescription();
                if (snippetTxt.length() > 120) {
                    snippetTxt = snippetTxt.substring(0, 120);
                    snippetTxt = snippetTxt.substring(0, snippetTxt.lastIndexOf(" "));
                    if (snippetTxt.charAt(snippetTxt.length() - 1) == '.') {
                        snippetTxt = snippetTxt.substring(0, snippetTxt.length() - 1);
                    }
                    snippetTxt = snippetTxt + " ...";
                }

                title.setText(currentSelectedMarker.getTitle());
                snippet.setText(snippetTxt);
            }

            return mView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null while getInfoWindow gives a view means that view is used as the whole
            // window.
            return null;
        }
    }
}
