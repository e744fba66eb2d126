/*
 * Robolectric tests of the map tab and of the map shown for a single object, run against the stub
 * server's cached test data. Each test launches the main activity through TestServer, opens the
 * map and waits for the GoogleMap from the SupportMapFragment nested inside MapFragment. Marker
 * clustering finishes in the background, so marker titles are polled until they match. The
 * expected titles come from the cached objects that have coordinates. Camera moves and marker and
 * info-window clicks stand in for a user, and started intents show which object was opened.
 */
package com.jalredor.pinecliffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.jalredor.pinecliffs.Activities.DescriptionActivity;
import com.jalredor.pinecliffs.Activities.MainActivity;
import com.jalredor.pinecliffs.Fragments.MapFragment;
import com.jalredor.pinecliffs.Managers.SPM;
import com.jalredor.pinecliffs.Models.CategoryObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Set by launch and read by the helpers below, so launch must run first in each test.
     */
    private MainActivity activity;

    private void launch() throws Exception {
        TestServer.start();
        activity = Robolectric.setupActivity(MainActivity.class);
        TestServer.waitForTasks();
    }

    private MapFragment fragment() {
        return (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private GoogleMap openMapTab() throws Exception {
        launch();
        activity.findViewById(R.id.bottom_map).performClick();
        return map();
    }

    private GoogleMap map() throws Exception {
        // A one-slot array is used because the lambda can only capture effectively final
        // variables. The map is delivered asynchronously, so the helper polls until the callback
        // has stored it.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment().getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        TestServer.waitFor(() -> map[0] != null);
        return map[0];
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        // Null titles sort first because a cluster marker has no title, as the first map test's
        // single null expects. Sorting makes the comparison ignore marker order.
        titles.sort(Comparator.nullsFirst(Comparator.naturalOrder()));
        return titles;
    }

    /** Waits until the map's markers carry exactly these titles (clustering runs in the background). */
    private static void assertTitles(GoogleMap map, List<String> expected) throws Exception {
        try {
            TestServer.waitFor(() -> titles(map).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, titles(map));
        }
    }

    /** Zooms in as a user would: at zoom 18 every object with coordinates has its own marker. */
    private void zoomIn(GoogleMap map) throws Exception {
        map.moveCamera(CameraUpdateFactory.zoomTo(18));
        assertTitles(map, placedNames());
    }

    private Marker marker(GoogleMap map, String title) throws Exception {
        // Zooming in first splits the clusters, so a marker for any placed object can be found by
        // title. Null comes back when no marker has that title.
        zoomIn(map);
        for (Marker marker : map.getMarkers()) if (title.equals(marker.getTitle())) return marker;
        return null;
    }

    private CategoryObject[] cached() {
        // Reads the same cached JSON the app wrote, so expectations follow the test data rather
        // than fixed lists.
        return new Gson().fromJson(SPM.getStringValue(activity, SPM.KEY_OBJECTS_DATA, null), CategoryObject[].class);
    }

    /** Names of the cached objects with coordinates, of the given categories (all when none given). */
    private List<String> placedNames(int... categories) {
        List<String> names = new ArrayList<>();
        for (CategoryObject object : cached()) {
            boolean wanted = categories.length == 0;
            // Any match switches wanted on. For example, with categories 2 and 3, an object of
            // category 3 is kept and one of category 1 is not.
            for (int category : categories) wanted |= object.category.id == category;
            if (object.geo_latlng != null && wanted) names.add(object.name);
        }
        // Uses natural order, matching the order that titles produces for non-null names.
        names.sort(null);
        return names;
    }

    @Test
    public void mapTabClustersTheObjectsAndZoomingInShowsAMarkerPerPlacedObject() throws Exception {
        GoogleMap map = openMapTab();
        // At zoom 14 the eight placed objects are within one cluster distance: one marker with a size icon.
        assertTitles(map, Collections.singletonList(null));
        assertNotNull(map.getMarkers().get(0).getIcon().getBitmap());
        zoomIn(map);
    }

    @Test
    public void filterBarShowsOnlyTheSelectedTypes() throws Exception {
        GoogleMap map = openMapTab();
        View bar = fragment().getView().findViewById(R.id.bottom_map);
        zoomIn(map);

        // Each button toggles its type. The first click narrows the map to that type and later
        // clicks add or remove types. With every button cleared again, all placed objects show.
        bar.findViewById(R.id.map_button_events).performClick();
        assertTitles(map, Arrays.asList("Test Concert", "Test Event", "Test Market"));

        bar.findViewById(R.id.map_button_restaurants).performClick();
        assertTitles(map, placedNames(2, 3));

        bar.findViewById(R.id.map_button_events).performClick();
        bar.findViewById(R.id.map_button_restaurants).performClick();
        bar.findViewById(R.id.map_button_leisure).performClick();
        assertTitles(map, Arrays.asList("Test Golf", "Test News One", "Test Spa Treatment"));

        bar.findViewById(R.id.map_button_leisure).performClick();
        assertTitles(map, placedNames());
    }

    @Test
    public void infoWindowShowsTitleAndDescriptionCutOnAWord() throws Exception {
        GoogleMap map = openMapTab();
        // marker() zooms to 18 first, which also waits for the markers to settle.
        map.clickMarker(marker(map, "Test Market"));
        View window = map.getShownInfoWindow();
        assertEquals("Test Market", ((TextView) window.findViewById(R.id.titleTv)).getText().toString());
        map.clickMarker(marker(map, "Test Restaurant"));
        // The window view from the first click is read again, so this checks that the shown info
        // window's views are refilled for the new marker. The snippet is cut after a whole word
        // and ends in an ellipsis.
        assertEquals("Test Restaurant", ((TextView) window.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("A quiet test restaurant by the sea that serves grilled fish and simple salads every day"
                        + " from noon until late in the ...",
                ((TextView) window.findViewById(R.id.snippetTv)).getText().toString());
    }

    @Test
    public void tappingAnInfoWindowOpensThatObject() throws Exception {
        GoogleMap map = openMapTab();
        map.clickInfoWindow(marker(map, "Test Market"));
        // The object travels as a parcelable extra under "key", and its id shows which object the
        // info window opened.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(202, ((CategoryObject) started.getParcelableExtra("key")).id);
    }

    @Test
    public void cardMapCentresOnTheObjectAndShowsItsInfoWindow() throws Exception {
        launch();
        CategoryObject market = null;
        for (CategoryObject object : cached()) if (object.id == 202) market = object;
        // Opening the map for one object should centre the camera on that object's coordinates and
        // open its info window without a tap.
        activity.onMapClick(market);
        GoogleMap map = map();
        TestServer.waitFor(() -> map.getShownInfoWindow() != null);
        assertEquals(new LatLng(37.0945, -8.1805), map.getCameraPosition().target);
        View window = map.getShownInfoWindow();
        assertEquals("Test Market", ((TextView) window.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("A market for tests.", ((TextView) window.findViewById(R.id.snippetTv)).getText().toString());

        // the other markers keep their own info windows, and open their own objects
        map.moveCamera(CameraUpdateFactory.zoomTo(18));
        TestServer.waitFor(() -> titles(map).contains("Test Restaurant"));
        Marker restaurant = map.getMarkers().stream().filter(m -> "Test Restaurant".equals(m.getTitle())).findFirst().get();
        map.clickMarker(restaurant);
        assertEquals("Test Restaurant", ((TextView) map.getShownInfoWindow().findViewById(R.id.titleTv)).getText().toString());
        map.clickInfoWindow(restaurant);
        assertEquals(101, ((CategoryObject) Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra("key")).id);
    }

    @Test
    public void anObjectNotAmongTheCachedOnesLeavesTheMapOnTheResort() throws Exception {
        launch();
        // The eighth cached object is taken before the cache is emptied, so the activity is handed
        // an object it cannot find among the cached ones.
        CategoryObject market = cached()[7];
        SPM.setStringValue(activity, SPM.KEY_OBJECTS_DATA, "[]");
        activity.onMapClick(market);
        GoogleMap map = map();
        // The camera stays at the map's default target and no info window opens.
        assertEquals(new LatLng(37.0959949, -8.1815063), map.getCameraPosition().target);
        assertNull(map.getShownInfoWindow());
    }
}
