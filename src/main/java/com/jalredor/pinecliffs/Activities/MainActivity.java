/*
 * Runs the app's main screen: a bottom bar of five tabs that swap the fragment container, a side
 * drawer of categories, and a details list laid over the content. onCreate queues five server
 * requests and one drawer-menu task with TaskManager, then starts the queue. Each answer comes
 * back to onSuccess or onResult, which asks TaskManager which request finished, parses the JSON
 * data array with Gson and, when the matching tab is showing, pushes the new list into its
 * fragment. Objects are kept as raw JSON through SPM and filtered by category when the drawer or a
 * section card asks for them.
 */
package com.jalredor.pinecliffs.Activities;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredor.pinecliffs.Adapters.BaseAdapter;
import com.jalredor.pinecliffs.Adapters.DetailsBookAdapter;
import com.jalredor.pinecliffs.Adapters.DrawerAdapter;
import com.jalredor.pinecliffs.Fragments.CardsFragment;
import com.jalredor.pinecliffs.Fragments.CarouselFragment;
import com.jalredor.pinecliffs.Fragments.CarouselPageFragment;
import com.jalredor.pinecliffs.Fragments.MapFragment;
import com.jalredor.pinecliffs.Fragments.SectionFragment;
import com.jalredor.pinecliffs.Fragments.SlideFragment;
import com.jalredor.pinecliffs.Handlers.DataTask;
import com.jalredor.pinecliffs.Handlers.RequestTask;
import com.jalredor.pinecliffs.Interfaces.ISectionListener;
import com.jalredor.pinecliffs.Managers.SPM;
import com.jalredor.pinecliffs.Managers.TaskManager;
import com.jalredor.pinecliffs.Models.CategoryMenu;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.Models.DrawerMenu;
import com.jalredor.pinecliffs.Models.Section;
import com.jalredor.pinecliffs.Models.Slide;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, RequestTask.IRequestListener,
        DataTask.IConnectionListener, CardsFragment.ICardFragmentListener,
        CarouselPageFragment.ICarouselFragmentListener, ISectionListener, BaseAdapter.IOnItemClick {
    private static final String TAG = "MainActivity";
    /**
     * Ids of the bottom bar's views in display order; onCreate listens to each one and showTab
     * marks exactly one as selected.
     */
    private static final int[] TABS = {R.id.bottom_home, R.id.bottom_experiences, R.id.bottom_news,
            R.id.bottom_book, R.id.bottom_map};
    /**
     * Extra that getMapIntent stores and onNewIntent reads to centre the map.
     */
    public static final String KEY_MAP_OBJECT = "keyMapObject";

    /**
     * onSuccess replaces these lists rather than changing them; they start empty so a tab shown
     * before its answer arrives still gets a list.
     */
    private ArrayList<Section> mSections = new ArrayList<>();
    private ArrayList<Slide> mSlides = new ArrayList<>();
    private ArrayList<CategoryObject> mNews = new ArrayList<>();
    private ArrayList<CategoryObject> mEvents = new ArrayList<>();

    /**
     * Id of the tab last shown; onSuccess and onCardClick use it to know which list the visible
     * fragment holds.
     */
    private int mCurrentTab;
    /**
     * The fragment last created for each kind of tab; only the one for mCurrentTab is on screen,
     * and the others are not updated.
     */
    private SlideFragment mSlideFragment;
    private CardsFragment mCardsFragment;
    private MapFragment mMapFragment;
    /**
     * Section whose details list was last opened; onBookClick with a null object takes its first
     * photo.
     */
    private Section mDetailsSection;
    private RecyclerView mDetailsRv;
    private RecyclerView mDrawerRv;
    private DrawerLayout mDrawerLayout;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super inflates the layout and sets the toolbar, which the drawer toggle below needs.
        super.onCreate(savedInstanceState);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();
        mDrawerRv = findViewById(R.id.drawer_rv);
        mDrawerRv.setLayoutManager(new LinearLayoutManager(this));
        mDetailsRv = findViewById(R.id.details_rv);
        mDetailsRv.setLayoutManager(new LinearLayoutManager(this));
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // Shows home at once with the still-empty slide list; the slides arrive later through
        // onSuccess.
        showTab(R.id.bottom_home);

        // Each call only queues a task; the request code passed here is what onSuccess later gets
        // back to pick the list.
        load(RequestTask.GET_SECTIONS, DataTask.GET_SECTIONS);
        load(RequestTask.GET_OBJECTS, DataTask.MOBILE_OBJECTS);
        load(RequestTask.GET_FEATURES, DataTask.MOBILE_FEATURES);
        load(RequestTask.GET_NEWS, DataTask.GET_NEWS);
        load(RequestTask.GET_EVENTS, DataTask.GET_EVENTS);
        // This task's answer builds the drawer in onResult.
        TaskManager.newTask(this, new DataTask(this, DataTask.MOBILE_DRAWER_MENU_ENTRIES, this),
                DataTask.MOBILE_DRAWER_MENU_ENTRIES, true);
        // Starts running the queued tasks; each answer handler below reports back with
        // notifyTaskFinish.
        TaskManager.executeNextTask(true);
    }

    /**
     * Brings back the running MainActivity (not a second one) on its Map tab, centred on the object.
     */
    public static Intent getMapIntent(Context context, CategoryObject object) {
        // CLEAR_TOP together with SINGLE_TOP finishes activities above this one and delivers the
        // intent to onNewIntent instead of creating a new activity.
        return new Intent(context, MainActivity.class).putExtra(KEY_MAP_OBJECT, object)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any intent arriving here is handled as a map request: switches to the Map tab and
        // selects the object from the extra.
        onMapClick(intent.getParcelableExtra(KEY_MAP_OBJECT));
    }

    /**
     * The same code serves as the task's id and as its TaskManager key, so the answer can be
     * routed by it.
     */
    private void load(String endpoint, int rq) {
        TaskManager.newTask(this, new RequestTask(this, endpoint).setRequestListener(this).setId(rq), rq, true);
    }

    /**
     * Builds the runtime type ArrayList of type so Gson creates elements of that class; a raw
     * ArrayList type would give generic maps instead.
     */
    private static <T> ArrayList<T> parse(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    /**
     * Creates a fresh fragment on every call, and any id not matched below falls to home.
     */
    private void showTab(int tab) {
        Fragment fragment;
        if (tab == R.id.bottom_experiences) {
            // Both card tabs store their fragment in mCardsFragment; experiences shows the events
            // list.
            fragment = mCardsFragment = CardsFragment.newInstance(mEvents, -1);
        } else if (tab == R.id.bottom_news) {
            fragment = mCardsFragment = CardsFragment.newInstance(mNews, -1);
        } else if (tab == R.id.bottom_book) {
            fragment = SectionFragment.newInstance(mSections);
        } else if (tab == R.id.bottom_map) {
            fragment = mMapFragment = new MapFragment();
        } else {
            fragment = mSlideFragment = SlideFragment.newInstance(mSlides);
        }
        mCurrentTab = tab;
        // Each tab view must be a TextView; its label becomes the toolbar title.
        setToolbarTitle(((TextView) findViewById(tab)).getText().toString());
        for (int t : TABS) {
            findViewById(t).setSelected(t == tab);
        }
        mDetailsRv.setVisibility(View.GONE);
        // Pops every back-stack entry, such as an open carousel, so the new tab does not return to
        // another tab's carousel on back.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commitNow adds the fragment before showTab returns, which onMapClick relies on when it
        // calls the map fragment right after.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open details list without leaving the screen.
        if (mDetailsRv.getVisibility() == View.VISIBLE) {
            mDetailsRv.setVisibility(View.GONE);
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Passes the carousel's current page to the cards fragment before the carousel is popped.
        if (current instanceof CarouselFragment) {
            mCardsFragment.setPosition(((CarouselFragment) current).getCurrentPosition());
        }
        // super pops the carousel from the back stack, or finishes when nothing is stacked.
        super.onBackPressed();
    }

    /**
     * Blends the status bar from one colour to the next by the scroll offset of the home slides.
     */
    public void animateStatusBar(int color, int nextColor, int offsetPixels) {
        int width = getWindow().getDecorView().getWidth();
        // fraction is offset over window width, capped at 1; a width of 0 (not yet laid out) gives
        // 0 instead of dividing by zero. Example: width 1080, offset 540 gives 0.5, halfway
        // between the two colours.
        float fraction = width > 0 ? Math.min(1f, offsetPixels / (float) width) : 0f;
        getWindow().setStatusBarColor((Integer) new ArgbEvaluator().evaluate(fraction, color, nextColor));
    }

    /*
        Server answers
     */

    @Override
    public void onPre() {
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Asks TaskManager which queued request this answer belongs to; the returned code picks
        // the branch below.
        int rq = TaskManager.notifyTaskFinish(response);
        try {
            // The payload is the array under data; a missing key throws JSONException, which is
            // logged and leaves every list unchanged.
            String data = response.getJSONArray("data").toString();
            if (rq == DataTask.GET_SECTIONS) {
                mSections = parse(data, Section.class);
            } else if (rq == DataTask.MOBILE_OBJECTS) {
                // Stored as raw JSON and parsed again by cachedObjects on each use.
                SPM.setStringValue(this, SPM.KEY_OBJECTS_DATA, data);
            } else if (rq == DataTask.MOBILE_FEATURES) {
                mSlides = parse(data, Slide.class);
                // Only the fragment of the current tab is updated; other tabs get the new list the
                // next time showTab creates them.
                if (mCurrentTab == R.id.bottom_home) mSlideFragment.setData(mSlides);
            } else if (rq == DataTask.GET_NEWS) {
                mNews = parse(data, CategoryObject.class);
                if (mCurrentTab == R.id.bottom_news) mCardsFragment.updateData(mNews);
            } else if (rq == DataTask.GET_EVENTS) {
                mEvents = parse(data, CategoryObject.class);
                if (mCurrentTab == R.id.bottom_experiences) mCardsFragment.updateData(mEvents);
            }
        } catch (JSONException e) {
            Log.e(TAG, "onSuccess: " + rq, e);
        }
    }

    @Override
    public void onResult(JSONObject result, int req) {
        // Stores the categories through SPM, then builds the drawer from what SPM holds, so after
        // a bad answer the drawer shows the categories stored before.
        TaskManager.notifyTaskFinish(result);
        try {
            SPM.setListValue(this, SPM.KEY_CAT_MENUS, parse(result.getJSONArray("data").toString(), CategoryMenu.class));
        } catch (JSONException e) {
            Log.e(TAG, "onResult: " + req, e);
        }
        ArrayList<DrawerMenu> items = new ArrayList<>();
        // Flattens two levels into one list: each category at level 0 followed by its
        // sub-categories at level 1, e.g. A, A1, A2, B.
        for (CategoryMenu menu : SPM.getListValue(this, SPM.KEY_CAT_MENUS)) {
            items.add(new DrawerMenu(menu, 0));
            for (CategoryMenu sub : menu.sub_categories) {
                items.add(new DrawerMenu(sub, 1));
            }
        }
        DrawerAdapter adapter = new DrawerAdapter(this, items);
        adapter.setOnItemClickListener(this);
        mDrawerRv.setAdapter(adapter);
    }

    @Override
    public void onError(int error_code) {
        // The failed task is reported too, with the error code in place of a response.
        TaskManager.notifyTaskFinish(error_code);
        Log.d(TAG, "onError: " + error_code);
    }

    /*
        Drawer: a category without sub-categories opens the list of its cached objects
     */

    @Override
    public void onItemClick(View v, Object tag, int position) {
        // The tag is the clicked DrawerMenu; the list screen gets that category's cached objects
        // and its name as title.
        DrawerMenu menu = (DrawerMenu) tag;
        mDrawerLayout.closeDrawers();
        startActivity(new Intent(this, ListActivity.class).putExtra(ListActivity.KEY_DATA, cachedObjects(menu.id))
                .putExtra(ListActivity.KEY_TITLE, menu.name));
    }

    @Override
    public boolean onItemLongClick(View v, Object tag, int position) {
        return false;
    }

    /**
     * The objects of a category among those cached from the server.
     */
    private ArrayList<CategoryObject> cachedObjects(int categoryId) {
        // Parses the whole stored array on each call; the default "[]" yields an empty list before
        // the objects have arrived.
        ArrayList<CategoryObject> objects = new ArrayList<>();
        for (CategoryObject object : parse(SPM.getStringValue(this, SPM.KEY_OBJECTS_DATA, "[]"), CategoryObject.class)) {
            if (object.category.id == categoryId) objects.add(object);
        }
        return objects;
    }

    /*
        Cards, carousel and sections
     */

    @Override
    public void onCardClick(View cardView, int position, List<View> returnViewList) {
        // News when that tab is current, else events; the carousel opens at the tapped card and
        // goes on the back stack so back returns to the cards.
        ArrayList<CategoryObject> cards = mCurrentTab == R.id.bottom_news ? mNews : mEvents;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, CarouselFragment.newInstance(cards, position))
                .addToBackStack(null).commit();
    }

    @Override
    public void onCardClick(int position, String title, Section section) {
        // The first section card opens the accommodation booking web page instead of a details
        // list.
        if (position == 0) {
            startActivity(BookWebViewActivity.getStartIntent(this, getString(R.string.accomodation_book_url)));
            return;
        }
        // Kept so onBookClick can fall back to this section when called with a null object.
        mDetailsSection = section;
        mDetailsRv.setAdapter(new DetailsBookAdapter(this, cachedObjects(section.category), section, this));
        mDetailsRv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapClick(CategoryObject object) {
        // Switches first because showTab creates a new MapFragment, and setSelectedMarker must
        // reach that one.
        showTab(R.id.bottom_map);
        mMapFragment.setSelectedMarker(object);
    }

    @Override
    public void onShareClick(CategoryObject object) {
        startActivity(Intent.createChooser(Utilities.shareIntent(object), getString(R.string.share_via)));
    }

    @Override
    public void onBookClick(CategoryObject object) {
        if (object == null) {
            // A null object means a booking from the open section; its first photo name is passed
            // along.
            startActivity(BookPopupActivity.getStartForSpa(this, mDetailsSection.photos[0].name));
        } else {
            startActivity(BookPopupActivity.getStartIntent(this, object));
        }
    }

    @Override
    public void onMoreClick(CategoryObject object) {
        startActivity(new Intent(this, DescriptionActivity.class).putExtra(DescriptionActivity.KEY_DATA, object)
                .putExtra(DescriptionActivity.KEY_TITLE, object.name));
    }

    @Override
    public void onMenuClick(CategoryObject object) {
        // Without a link the tap does nothing; the same holds for more_info_link below.
        if (object.hasLink()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(object.link)));
        }
    }

    @Override
    public void onMoreInfoClick(CategoryObject object) {
        if (object.hasMoreInfo()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(object.more_info_link)));
        }
    }

    @Override
    public void onCarouselBookClick(CategoryObject object) {
        // Carousel buttons reuse the card handlers, so both paths behave alike.
        onBookClick(object);
    }

    @Override
    public void onCarouselMoreClick(CategoryObject object) {
        onMoreClick(object);
    }

    @Override
    public void onCarouselMapClick(CategoryObject object) {
        onMapClick(object);
    }

    @Override
    public void onCarouselShareClick(CategoryObject object) {
        onShareClick(object);
    }
}
