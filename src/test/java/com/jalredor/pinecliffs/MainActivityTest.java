/*
 * Robolectric tests that start the main activity against the local stub server from TestServer, or
 * against a loopback port where nothing answers, and check the screen, the cache and the error
 * callbacks afterwards. Each test first calls TestServer.start or TestServer.stop, because those
 * calls set the server address and clear the app's task queue. TestServer.waitForTasks then runs
 * the main looper until every queued request has been answered. Counts such as two pager pages or
 * two drawer rows are expectations against the stub server's test data.
 */
package com.jalredor.pinecliffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.jalredor.pinecliffs.Activities.MainActivity;
import com.jalredor.pinecliffs.Fragments.SlideFragment;
import com.jalredor.pinecliffs.Handlers.DataTask;
import com.jalredor.pinecliffs.Handlers.RequestTask;
import com.jalredor.pinecliffs.Managers.SPM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarAndHomeTabWhenNoServerAnswers() throws Exception {
        // With no server the request fails, yet the activity must still come up with its toolbar,
        // the home fragment and the no-content label, and it must log the error code.
        TestServer.stop();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestServer.waitForTasks();
        assertEquals("Home", activity.getToolbarTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SlideFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_content_tv).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("onError: 1000")));

        // Even without data, the book tab still lists one section, Accommodation.
        activity.findViewById(R.id.bottom_book).performClick();
        RecyclerView sections = activity.findViewById(R.id.recycler_book);
        assertEquals(1, sections.getAdapter().getItemCount());
        // Rows are laid out only when the main looper runs, so the test waits for the view holder
        // before reading its text.
        TestServer.waitFor(() -> sections.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Accommodation", ((TextView) sections.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.book_subtitle)).getText().toString());
    }

    @Test
    public void loadsAndCachesTheServerData() throws Exception {
        TestServer.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestServer.waitForTasks();
        // A null default makes a missing cache entry come back as null rather than as some
        // fallback string.
        String cached = SPM.getStringValue(activity, SPM.KEY_OBJECTS_DATA, null);
        assertNotNull(cached);
        assertTrue(cached.contains("\"id\":101"));
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_content_tv).getVisibility());
        RecyclerView drawer = activity.findViewById(R.id.drawer_rv);
        assertEquals(2, drawer.getAdapter().getItemCount());
    }

    @Test
    public void serverErrorsReachOnError() throws Exception {
        TestServer.start();
        // An array is used instead of locals because the anonymous listeners may only capture
        // effectively final variables. Each slot stays zero until its listener's onError runs, and
        // the wait below checks for that.
        final int[] codes = {0, 0, 0};
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions thrown on background threads would not fail the test by themselves, so they
        // are collected here and checked at the end.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        new RequestTask(RuntimeEnvironment.getApplication(), "get_unknown").setRequestListener(
                new RequestTask.IRequestListener() {
                    public void onPre() {}
                    public void onSuccess(JSONObject data) {}
                    public void onError(int error_code) { codes[0] = error_code; }
                }).execute();
        new DataTask(RuntimeEnvironment.getApplication(), DataTask.MOBILE_ORDER, new DataTask.IConnectionListener() {
            public void onPre() {}
            public void onResult(JSONObject result, int req) {}
            public void onError(int error_code) { codes[1] = error_code; }
        }).execute();
        // a RequestTask's code has no legacy method and source: an error, not a crash
        new DataTask(RuntimeEnvironment.getApplication(), DataTask.GET_NEWS, new DataTask.IConnectionListener() {
            public void onPre() {}
            public void onResult(JSONObject result, int req) {}
            public void onError(int error_code) { codes[2] = error_code; }
        }).execute();
        TestServer.waitFor(() -> codes[0] != 0 && codes[1] != 0 && codes[2] != 0);
        assertEquals(404, codes[0]);
        assertEquals(404, codes[1]);
        assertEquals(DataTask.ERROR_CONNECTING_TO_SERVER, codes[2]);
        // Gives a late crash on a worker thread time to arrive after the callbacks. The old
        // handler is restored before the assertion, so a failure leaves no test handler behind.
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void recreatedWhileLoadingItQueuesItsRequestsAgainAndLoads() throws Exception {
        TestServer.start();
        // The activity is recreated right after setup without waiting for its requests, so the new
        // instance must queue them again. The drawer filling with both rows shows that it did.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.recreate().get();
        TestServer.waitForTasks();
        RecyclerView drawer = activity.findViewById(R.id.drawer_rv);
        assertEquals(2, drawer.getAdapter().getItemCount());
    }
}
