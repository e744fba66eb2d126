/*
 * Tests MainActivity's home slides, its status-bar colouring, the Experiences and News card lists,
 * the carousel and the card actions. The start helper launches the app with or without the test
 * server and waits for background tasks. page finds a slide's view through the pos argument of the
 * slide fragments. card waits until a row is laid out before returning one of its views. Native
 * graphics mode lets real bitmaps be decoded and drawn so palette colours can be computed.
 */
package com.jalredor.pinecliffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalredor.pinecliffs.Activities.BookPopupActivity;
import com.jalredor.pinecliffs.Activities.DescriptionActivity;
import com.jalredor.pinecliffs.Activities.MainActivity;
import com.jalredor.pinecliffs.Adapters.CardsAdapter;
import com.jalredor.pinecliffs.Fragments.CardsFragment;
import com.jalredor.pinecliffs.Fragments.CarouselFragment;
import com.jalredor.pinecliffs.Fragments.MapFragment;
import com.jalredor.pinecliffs.Fragments.SlideFragment;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.Utils.Colors;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeAndCardsTest {

    /**
     * With server false the test server is stopped, so the lists receive nothing and their empty
     * texts show.
     */
    private MainActivity start(boolean server) throws Exception {
        if (server) TestServer.start(); else TestServer.stop();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestServer.waitForTasks();
        return activity;
    }

    /**
     * The slides are child fragments of the current SlideFragment. They are matched by their pos
     * argument rather than by pager index, and a missing page fails the test.
     */
    private static View page(MainActivity activity, int position) {
        SlideFragment slides = (SlideFragment) current(activity);
        for (Fragment f : slides.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("pos") == position) return f.getView();
        }
        throw new AssertionError("no page " + position);
    }

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Waits until the row at the position has a view holder, because the list binds its rows only
     * after its data arrives.
     */
    private static View card(MainActivity activity, int position, int id) throws Exception {
        RecyclerView cards = activity.findViewById(R.id.cards_rv);
        TestServer.waitFor(() -> cards.findViewHolderForAdapterPosition(position) != null);
        return cards.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Checks that the started intent is a chooser and returns the intent it wraps.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The test data yields two slides. The PDF slide hides Discover, and its download opens a
     * chooser over the PDF link under the media path. The other slide hides Download and opens its
     * external link as a view.
     */
    @Test
    public void homeSlidesShowFeaturesAndOpenTheirLinks() throws Exception {
        MainActivity activity = start(true);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        View first = page(activity, 0);
        assertEquals("Test Brochure", ((TextView) first.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("PDF slide", ((TextView) first.findViewById(R.id.subtitle_tv)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.discoverBtn).getVisibility());
        first.findViewById(R.id.downloadBtn).performClick();
        assertEquals("https://www.resort.example/media/pdf/a.pdf",
                chosen(shadowOf(activity).getNextStartedActivity()).getDataString());

        View second = page(activity, 1);
        assertEquals(View.GONE, second.findViewById(R.id.downloadBtn).getVisibility());
        second.findViewById(R.id.discoverBtn).performClick();
        Intent discover = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, discover.getAction());
        assertEquals("http://www.example.com/x", discover.getDataString());
    }

    @Test
    public void slideBitmapColoursTheStatusBarBlendedByTheScroll() throws Exception {
        MainActivity activity = start(true);
        ImageView image = page(activity, 0).findViewById(R.id.slider_bg_image);
        TestServer.waitFor(() -> image.getDrawable() != null);
        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream("src/test/resources/images/t_feature_1.png"));
        // Expected colour: swatch 3, the muted one in getPaletteColorFromBitmap, of the first
        // slide's picture, moved 0.2 of the way to white. Alpha is kept, so the opaque swatch
        // gives alpha 255.
        int expected = Colors.lighten(Colors.getPaletteColorFromBitmap(bitmap, 3, 0), 0.2);
        assertEquals(255, Color.alpha(expected));
        assertEquals(expected, activity.getWindow().getStatusBarColor());

        // animateStatusBar blends by the offset over the window width. Half the width mixes red
        // and blue, 0 gives the first colour and the full width the second.
        int width = activity.getWindow().getDecorView().getWidth();
        activity.animateStatusBar(Color.RED, Color.BLUE, width / 2);
        int blend = activity.getWindow().getStatusBarColor();
        assertTrue(Color.red(blend) > 0 && Color.red(blend) < 255 && Color.blue(blend) > 0 && Color.blue(blend) < 255);
        activity.animateStatusBar(Color.RED, Color.BLUE, 0);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        activity.animateStatusBar(Color.RED, Color.BLUE, width);
        assertEquals(Color.BLUE, activity.getWindow().getStatusBarColor());
        // Lightening black by 0.8 gives 0 + (255 - 0) * 0.8 = 204 in each channel, with alpha left
        // at 255.
        assertEquals(Color.rgb(204, 204, 204), Colors.lighten(Color.BLACK, 0.8));
    }

    @Test
    public void experiencesAndNewsShowTheirCards() throws Exception {
        TestServer.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The tab is chosen before the tasks finish, so the cards fill in after the fragment is
        // already shown.
        activity.findViewById(R.id.bottom_experiences).performClick();
        TestServer.waitForTasks();
        assertEquals("Experiences", activity.getToolbarTitle());
        // Experiences: the first event hides More but shows Book, and the second hides Book. News:
        // the first card shows More, which opens the description of object 301, and the second
        // hides Map.
        assertEquals("Test Concert", ((TextView) card(activity, 0, R.id.card_title_tv)).getText().toString());
        assertEquals(View.GONE, card(activity, 0, R.id.cardMoreTv).getVisibility());
        assertEquals(View.VISIBLE, card(activity, 0, R.id.cardBooktv).getVisibility());
        assertEquals(View.GONE, card(activity, 1, R.id.cardBooktv).getVisibility());

        activity.findViewById(R.id.bottom_news).performClick();
        assertEquals("Test News One", ((TextView) card(activity, 0, R.id.card_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, card(activity, 0, R.id.cardMoreTv).getVisibility());
        assertEquals(View.GONE, card(activity, 1, R.id.cardMaptv).getVisibility());
        card(activity, 0, R.id.cardMoreTv).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(301, ((CategoryObject) more.getParcelableExtra(DescriptionActivity.KEY_DATA)).id);
    }

    @Test
    public void updatedCardListsShowTheNewOrderAndTheNewData() throws Exception {
        MainActivity activity = start(true);
        activity.findViewById(R.id.bottom_experiences).performClick();
        CardsFragment cards = (CardsFragment) current(activity);
        // Reverses the fragment's own argument list and passes it to updateData; the rows then
        // follow the new order.
        ArrayList<CategoryObject> events = new ArrayList<>(cards.getArguments().<CategoryObject>getParcelableArrayList(CardsFragment.KEY_DATA));
        Collections.reverse(events);
        cards.updateData(events);
        assertEquals("Test Market", ((TextView) card(activity, 0, R.id.card_title_tv)).getText().toString());
        assertEquals("Test Concert", ((TextView) card(activity, 1, R.id.card_title_tv)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.cards_rv);
        ((CardsAdapter) list.getAdapter()).updateDataSet(new ArrayList<>(events.subList(1, 2)), false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Test Concert", ((TextView) card(activity, 0, R.id.card_title_tv)).getText().toString());
    }

    /**
     * Without the server both lists are empty. The list view is gone and the empty text names the
     * missing kind.
     */
    @Test
    public void emptyListsSayWhatIsMissing() throws Exception {
        MainActivity activity = start(false);
        activity.findViewById(R.id.bottom_experiences).performClick();
        TextView empty = activity.findViewById(R.id.empty_text_view);
        assertEquals("There are no events to show", empty.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cards_rv).getVisibility());
        activity.findViewById(R.id.bottom_news).performClick();
        empty = activity.findViewById(R.id.empty_text_view);
        assertEquals("There are no News to show", empty.getText().toString());
    }

    /**
     * Tapping a card's top area swaps in the carousel at that card's page. After paging to 1 and
     * going back, the same cards fragment returns and its private mPosition, read by reflection,
     * holds 1.
     */
    @Test
    public void cardOpensTheCarouselAndBackReturnsAtItsPage() throws Exception {
        MainActivity activity = start(true);
        activity.findViewById(R.id.bottom_experiences).performClick();
        CardsFragment cards = (CardsFragment) current(activity);
        card(activity, 0, R.id.top_container).performClick();
        TestServer.waitFor(() -> current(activity) instanceof CarouselFragment);
        ViewPager pager = activity.findViewById(R.id.carouselPager);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        activity.onBackPressed();
        TestServer.waitFor(() -> current(activity) == cards);
        Field position = CardsFragment.class.getDeclaredField("mPosition");
        position.setAccessible(true);
        assertEquals(1, position.getInt(cards));
    }

    @Test
    public void cardActionsShareOpenLinksBookAndShowTheMap() throws Exception {
        MainActivity activity = start(true);
        activity.findViewById(R.id.bottom_experiences).performClick();
        // Share on card 1 wraps a send intent whose text includes that object's more-info link.
        // Menu and more-info open their links, and book on card 0 opens the form with object 201
        // under KEY_OBJECT.
        card(activity, 1, R.id.cardShareTv).performClick();
        Intent share = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://info.example/202"));
        card(activity, 1, R.id.cardMenuTv).performClick();
        assertEquals("https://menu.example/202", shadowOf(activity).getNextStartedActivity().getDataString());
        card(activity, 1, R.id.cardMoreInfoTv).performClick();
        assertEquals("https://info.example/202", shadowOf(activity).getNextStartedActivity().getDataString());
        card(activity, 0, R.id.cardBooktv).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookPopupActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(201, ((CategoryObject) book.getParcelableExtra(BookPopupActivity.KEY_OBJECT)).id);

        card(activity, 0, R.id.top_container).performClick();
        TestServer.waitFor(() -> current(activity) instanceof CarouselFragment);
        // The carousel page's map action is waited for before clicking, since the pager adds its
        // pages after the fragment shows. That action switches the main screen to MapFragment with
        // the Map title.
        TestServer.waitFor(() -> activity.findViewById(R.id.carouselPager).findViewById(R.id.cardMaptv) != null);
        activity.findViewById(R.id.carouselPager).findViewById(R.id.cardMaptv).performClick();
        TestServer.waitFor(() -> current(activity) instanceof MapFragment);
        assertEquals("Map", activity.getToolbarTitle());
    }
}
