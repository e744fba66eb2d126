/*
 * Tests the drawer menu, the category list it opens, the cards' actions, and the language placed
 * in request paths. A shared helper starts MainActivity against the test server and expands and
 * collapses the drawer. It hands back the intent that the Restaurants row starts, and keeps the
 * activity's controller in a field. That lets a later step deliver a new intent to the same
 * MainActivity instance. The locale test runs first under the fr qualifier and then with a
 * language saved through SPM.
 */
package com.jalredor.pinecliffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.jalredor.pinecliffs.Activities.BookPopupActivity;
import com.jalredor.pinecliffs.Activities.DescriptionActivity;
import com.jalredor.pinecliffs.Activities.ListActivity;
import com.jalredor.pinecliffs.Activities.MainActivity;
import com.jalredor.pinecliffs.Managers.SPM;
import com.jalredor.pinecliffs.Models.CategoryObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Set by restaurantsFromDrawer. The list test later uses it to hand the map intent to the
     * MainActivity already running.
     */
    private ActivityController<MainActivity> main;

    /**
     * Reads each adapter row's text through its view holder. A row that is not laid out has no
     * holder, so this needs every drawer row bound on screen.
     */
    private static List<String> rows(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.drawerItemText)).getText().toString());
        }
        return texts;
    }

    /**
     * Clicks the row, then idles the main looper so the drawer's changed rows are laid out before
     * the next read.
     */
    private static void tap(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Starts MainActivity, checks the drawer expands and collapses, and returns the Restaurants tap's Intent. */
    private Intent restaurantsFromDrawer(List<Intent> golf) throws Exception {
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        TestServer.waitForTasks();
        RecyclerView drawer = activity.findViewById(R.id.drawer_rv);
        shadowOf(Looper.getMainLooper()).idle();
        // Only top-level categories show at first. Tapping row 0 inserts its sub-categories right
        // after it, which moves Golf from row 1 to row 3, and starts no activity.
        assertEquals(List.of("Eat & Drink", "Golf"), rows(drawer));
        tap(drawer, 0);
        assertEquals(List.of("Eat & Drink", "Restaurants", "Offers", "Golf"), rows(drawer));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A second tap on the same row collapses it, restoring the two rows.
        tap(drawer, 0);
        assertEquals(List.of("Eat & Drink", "Golf"), rows(drawer));
        // Golf starts its list at once on tap. Its intent goes into the caller's list so the first
        // test can check it.
        tap(drawer, 1);
        golf.add(shadowOf(activity).getNextStartedActivity());
        // Expands again so row 1 is Restaurants; the intent it starts is the one returned.
        tap(drawer, 0);
        tap(drawer, 1);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The Restaurants list carries object 101 only and the Golf list object 105 only, so each list
     * gets just its own category's objects.
     */
    @Test
    public void drawerExpandsCollapsesAndOpensTheCategoryList() throws Exception {
        List<Intent> golf = new ArrayList<>();
        Intent intent = restaurantsFromDrawer(golf);
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Restaurants", intent.getStringExtra(ListActivity.KEY_TITLE));
        ArrayList<CategoryObject> objects = intent.getParcelableArrayListExtra(ListActivity.KEY_DATA);
        assertEquals(1, objects.size());
        assertEquals(101, objects.get(0).id);
        assertEquals("Golf", golf.get(0).getStringExtra(ListActivity.KEY_TITLE));
        objects = golf.get(0).getParcelableArrayListExtra(ListActivity.KEY_DATA);
        assertEquals(1, objects.size());
        assertEquals(105, objects.get(0).id);
    }

    /**
     * Builds the list from the drawer's intent and taps each card action in turn. The top area and
     * More open the description with object 101, and menu and more-info open their links as views.
     * Share goes through a chooser around a send intent, and book opens the form.
     */
    @Test
    public void listCardsOpenDescriptionLinksShareAndBook() throws Exception {
        ListActivity list = Robolectric.buildActivity(ListActivity.class, restaurantsFromDrawer(new ArrayList<>()))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Restaurants", list.getToolbarTitle());
        RecyclerView cards = list.findViewById(R.id.cards_rv);
        assertEquals(1, cards.getAdapter().getItemCount());
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Test Restaurant", text(card, R.id.card_title_tv));

        card.findViewById(R.id.top_container).performClick();
        Intent description = shadowOf(list).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), description.getComponent().getClassName());
        assertEquals(101, ((CategoryObject) description.getParcelableExtra(DescriptionActivity.KEY_DATA)).id);
        card.findViewById(R.id.cardMenuTv).performClick();
        Intent menu = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, menu.getAction());
        assertEquals("https://menu.example/101", menu.getDataString());
        card.findViewById(R.id.cardMoreInfoTv).performClick();
        assertEquals("https://info.example/101", shadowOf(list).getNextStartedActivity().getDataString());
        card.findViewById(R.id.cardShareTv).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        card.findViewById(R.id.cardBooktv).performClick();
        assertEquals(BookPopupActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.cardMoreTv).performClick();
        assertEquals(101, ((CategoryObject) shadowOf(list).getNextStartedActivity()
                .getParcelableExtra(DescriptionActivity.KEY_DATA)).id);

        // Map brings back the running MainActivity on its Map tab with the object's info window
        card.findViewById(R.id.cardMaptv).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
        // Both flags must be set so the running MainActivity is brought back instead of a new one
        // being stacked. The mask ignores any other flags the intent carries.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, map.getFlags() & flags);
        // newIntent delivers the map intent to the existing instance, which switches to its Map
        // tab.
        main.newIntent(map);
        assertEquals("Map", main.get().getToolbarTitle());
        // The map arrives in the getMapAsync callback. The one-slot array carries it out of the
        // lambda so the wait can poll for it and for its shown info window.
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        TestServer.waitFor(() -> shown[0] != null && shown[0].getShownInfoWindow() != null);
        assertEquals("Test Restaurant", text(shown[0].getShownInfoWindow(), R.id.titleTv));

        // Replays the description intent captured earlier in a new DescriptionActivity, whose page
        // offers the same card actions. Its map action sends object 101 back to MainActivity under
        // KEY_MAP_OBJECT.
        DescriptionActivity details = Robolectric.buildActivity(DescriptionActivity.class, description).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = details.findViewById(R.id.fragment_container);
        assertEquals("Test Restaurant", text(page, R.id.card_title_tv));
        assertTrue(text(page, R.id.cardText).startsWith("A quiet test restaurant by the sea"));
        page.findViewById(R.id.cardMenuTv).performClick();
        assertEquals("https://menu.example/101", shadowOf(details).getNextStartedActivity().getDataString());
        page.findViewById(R.id.cardMoreInfoTv).performClick();
        assertEquals("https://info.example/101", shadowOf(details).getNextStartedActivity().getDataString());
        page.findViewById(R.id.cardShareTv).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(details).getNextStartedActivity().getAction());
        page.findViewById(R.id.cardBooktv).performClick();
        assertEquals(BookPopupActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.cardMaptv).performClick();
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(101, ((CategoryObject) back.getParcelableExtra(MainActivity.KEY_MAP_OBJECT)).id);
    }

    /**
     * The fr qualifier sets the device language, so with no saved choice the request path uses
     * /fr/. After pt is saved through SPM, the next start asks /pt/. The counts taken before each
     * start make each wait look only for requests logged after it, not ones from earlier runs.
     */
    @Test
    @Config(qualifiers = "fr")
    public void requestUrlCarriesTheChosenLocaleElseTheDeviceLanguage() throws Exception {
        TestServer.start();
        int fr = TestServer.log("\"path\": \"/fr/api/\"").size();
        Robolectric.setupActivity(MainActivity.class);
        TestServer.waitForTasks();
        TestServer.waitFor(() -> TestServer.log("\"path\": \"/fr/api/\"").size() > fr);

        SPM.setCurrentLocale(RuntimeEnvironment.getApplication(), "pt");
        int pt = TestServer.log("\"path\": \"/pt/api/\"").size();
        Robolectric.setupActivity(MainActivity.class);
        TestServer.waitForTasks();
        TestServer.waitFor(() -> TestServer.log("\"path\": \"/pt/api/\"").size() > pt);
    }
}
