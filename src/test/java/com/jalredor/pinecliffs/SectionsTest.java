/*
 * Robolectric tests of the book tab: the list of bookable sections, the web booking screen, and
 * the detail list a section opens, with its expandable object cards and booking actions. Tests
 * start the main activity against the stub server, wait for its requests and switch to the book
 * tab. They read rows through view holders once the main looper has laid them out. Started intents
 * and their extras show where each button leads. Binding a held row again to another position
 * checks that a reused row drops what the earlier position set.
 */
package com.jalredor.pinecliffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalredor.pinecliffs.Activities.BookPopupActivity;
import com.jalredor.pinecliffs.Activities.BookWebViewActivity;
import com.jalredor.pinecliffs.Activities.MainActivity;
import com.jalredor.pinecliffs.Adapters.DetailsBookAdapter;
import com.jalredor.pinecliffs.Adapters.SectionAdapter;
import com.jalredor.pinecliffs.Managers.SPM;
import com.jalredor.pinecliffs.Models.CategoryObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    private static View row(RecyclerView list, int position) throws Exception {
        // Rows exist only after a layout pass on the main looper, so this polls until the holder
        // is there. A position that is never laid out fails after the ten-second wait.
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private MainActivity openBookTab() throws Exception {
        TestServer.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestServer.waitForTasks();
        activity.findViewById(R.id.bottom_book).performClick();
        return activity;
    }

    @Test
    public void bookTabListsAccommodationAndBookableSections() throws Exception {
        MainActivity activity = openBookTab();
        RecyclerView sections = activity.findViewById(R.id.recycler_book);
        assertEquals(3, sections.getAdapter().getItemCount());
        assertEquals("Accommodation", text(row(sections, 0), R.id.book_subtitle));
        assertEquals("Test Spa", text(row(sections, 1), R.id.book_subtitle));
        assertEquals("Test Restaurants", text(row(sections, 2), R.id.book_subtitle));
        row(sections, 0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The Accommodation row opens the web booking screen with the booking address from the
        // app's string resources.
        assertEquals(activity.getString(R.string.accomodation_book_url), web.getStringExtra(BookWebViewActivity.BOOK_URL));

        // a row that showed a section's picture, bound again to Accommodation (no picture), shows none
        ImageView picture = row(sections, 1).findViewById(R.id.bookimage);
        // The picture loads asynchronously, so the test waits until the section row has one before
        // reusing the row.
        TestServer.waitFor(() -> picture.getDrawable() != null);
        ((SectionAdapter) sections.getAdapter()).onBindViewHolder(
                (SectionAdapter.ViewHolder) sections.findViewHolderForAdapterPosition(1), 0);
        // Runs whatever the bind posted to the main looper before the picture is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, picture.getDrawable());

        // the tab's view made again after the cache changed lists what is cached now
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment tab = fragments.findFragmentById(R.id.fragment_container);
        // Detaching and attaching the tab rebuilds its view, and the cache is emptied in between.
        // The new list must therefore read the cache again and show only Accommodation.
        fragments.beginTransaction().detach(tab).commitNow();
        SPM.setStringValue(activity, SPM.KEY_OBJECTS_DATA, "[]");
        fragments.beginTransaction().attach(tab).commitNow();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_book)).getAdapter().getItemCount());

        // the sections have arrived, the objects not yet
        activity.findViewById(R.id.bottom_book).performClick();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_book)).getAdapter().getItemCount());
    }

    @Test
    public void webBookingSendsMobileLinksOutside() {
        BookWebViewActivity activity = Robolectric.buildActivity(BookWebViewActivity.class,
                BookWebViewActivity.getStartIntent(RuntimeEnvironment.getApplication(), "https://book.example/")).setup().get();
        WebView web = activity.findViewById(R.id.book_Wv);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A progress dialog is up from the start until the first page finishes loading.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // False lets the WebView load an ordinary page itself. The /mobile/pay address returns
        // true and is sent to an outside app with ACTION_VIEW instead.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://book.example/rooms"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://book.example/mobile/pay"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://book.example/mobile/pay", outside.getDataString());
        client.onPageFinished(web, "https://book.example/");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sectionDetailsExpandObjectsAndReachTheirActions() throws Exception {
        MainActivity activity = openBookTab();
        row(activity.findViewById(R.id.recycler_book), 2).performClick();
        RecyclerView details = activity.findViewById(R.id.details_rv);
        // Clicking a section shows the detail list, whose first row is the section's header card.
        assertEquals(View.VISIBLE, details.getVisibility());
        View header = row(details, 0);
        assertEquals("Test Restaurants", text(header, R.id.card_title_tv));
        // This section's header has no bottom actions, unlike the spa header tested below.
        assertEquals(View.GONE, header.findViewById(R.id.bottom_container).getVisibility());
        View object = row(details, 1);
        assertEquals("Test Restaurant", text(object, R.id.card_title_tv));
        View description = object.findViewById(R.id.cardText);
        // Object descriptions start collapsed at zero height, and each click on the card switches
        // between zero and wrap content.
        assertEquals(0, description.getLayoutParams().height);
        object.performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, description.getLayoutParams().height);
        object.performClick();
        assertEquals(0, description.getLayoutParams().height);

        object.findViewById(R.id.cardBooktv).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        // The booking button hands the object to the popup under its object key, and the menu
        // button opens the object's menu address.
        assertEquals(101, ((CategoryObject) book.getParcelableExtra(BookPopupActivity.KEY_OBJECT)).id);
        object.findViewById(R.id.cardMenutv).performClick();
        assertEquals("https://menu.example/101", shadowOf(activity).getNextStartedActivity().getDataString());
        // the object's row bound again as the section header offers no object's menu or more info
        ((DetailsBookAdapter) details.getAdapter()).onBindViewHolder(
                (DetailsBookAdapter.ViewHolder) details.findViewHolderForAdapterPosition(1), 0);
        assertEquals(View.GONE, object.findViewById(R.id.cardMenutv).getVisibility());
        assertEquals(View.GONE, object.findViewById(R.id.moreInfoTv).getVisibility());
        // Back closes the detail list and restores the book tab's title.
        activity.onBackPressed();
        assertEquals(View.GONE, details.getVisibility());
        assertEquals("Book", activity.getToolbarTitle());
    }

    @Test
    public void serenityHeaderBooksTheSpa() throws Exception {
        MainActivity activity = openBookTab();
        row(activity.findViewById(R.id.recycler_book), 1).performClick();
        View header = row(activity.findViewById(R.id.details_rv), 0);
        // The spa section's header does show its bottom actions. Its book button passes the
        // category name and the section's image file to the popup.
        assertEquals(View.VISIBLE, header.findViewById(R.id.bottom_container).getVisibility());
        header.findViewById(R.id.cardBooktv).performClick();
        Intent spa = shadowOf(activity).getNextStartedActivity();
        assertEquals("Spa", spa.getStringExtra(BookPopupActivity.KEY_CATEGORY));
        assertEquals("t_section_spa.png", spa.getStringExtra(BookPopupActivity.SPA_IMAGE));
    }
}
