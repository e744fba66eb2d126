/*
 * Tests the booking form end to end. Each test opens the form for one object read from the shared
 * test data, fills fields and taps book. It then checks the stored line in the test server's log,
 * the analytics event, the dialog shown, or which fields each kind of object shows. Tests that
 * send a booking start the test server first; tests that only inspect the form stop it. Each test
 * uses its own email, so lines logged by other tests do not match.
 */
package com.jalredor.pinecliffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalredor.pinecliffs.Activities.BookPopupActivity;
import com.jalredor.pinecliffs.Fragments.DatePickerFragment;
import com.jalredor.pinecliffs.Fragments.TimePickerFragment;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.Utils.Utilities;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookPopupTest {

    /**
     * Reads the objects array of the test data anew on each call and returns the first element
     * whose id matches, or null. Each element is parsed on its own, so the caller gets a new
     * object it may change, as the refusal test does with the id.
     */
    private static CategoryObject object(long id) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("src/test/resources/test-data.json")), "UTF-8");
        for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("objects")) {
            CategoryObject o = new Gson().fromJson(e, CategoryObject.class);
            if (o.id == id) return o;
        }
        return null;
    }

    /**
     * setup runs the activity through create, start, resume and visible, so the returned form is
     * laid out and ready for clicks.
     */
    private static BookPopupActivity open(Intent intent) {
        return Robolectric.buildActivity(BookPopupActivity.class, intent).setup().get();
    }

    /**
     * Opens the form with the intent the activity itself builds for the object, so the test reads
     * the same extras the app passes.
     */
    private static BookPopupActivity open(CategoryObject o) {
        return open(BookPopupActivity.getStartIntent(RuntimeEnvironment.getApplication(), o));
    }

    private static void fill(BookPopupActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Gives only an AlertDialog that is still showing. A dismissed dialog or another kind of
     * dialog gives null, which lets the waits poll it until a result dialog appears.
     */
    private static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /**
     * Finds the stored-booking log line that mentions the email, or null when none does yet.
     */
    private static String stored(String email) {
        for (String line : TestServer.log("{\"stored\": \"booking\"")) {
            if (line.contains(email)) return line;
        }
        return null;
    }

    /**
     * Checks the visibility of each view and names a failing view by its resource entry name.
     */
    private static void assertShown(BookPopupActivity a, int visibility, int... ids) {
        for (int id : ids) assertEquals(a.getResources().getResourceEntryName(id), visibility, a.findViewById(id).getVisibility());
    }

    @Test
    public void booksARestaurantAndFinishesOnSuccess() throws Exception {
        TestServer.start();
        BookPopupActivity a = open(object(101));
        fill(a, R.id.nameEdit, "Ana");
        fill(a, R.id.emailEdit, "ana.ok@example.com");
        fill(a, R.id.phoneEdit, "912345678");
        ((Spinner) a.findViewById(R.id.paxSpinner)).setSelection(1);
        a.findViewById(R.id.dateEdit).performClick();
        // The date field's click adds the picker fragment. Idling the main looper lets that
        // transaction run so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerFragment picker = (DatePickerFragment) a.getSupportFragmentManager().findFragmentByTag("datePicker");
        // The month is zero-based as in DatePickerDialog, so 11 is stored as month 12 in the start
        // field, written day/month/year.
        picker.onDateSet(null, 2030, 11, 24);
        picker.dismiss();
        fill(a, R.id.roomEdit, "214");
        a.findViewById(R.id.hourEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerFragment) a.getSupportFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 20, 5);

        // Both pickers have written their fields by now. Hour 20 and minute 5 are expected as
        // 20:05 with the minute padded.
        a.findViewById(R.id.bookBtn).performClick();
        // Success is judged by a showing alert that contains the success text view. The stored
        // line is then waited for on its own.
        TestServer.waitFor(() -> latestAlert() != null && latestAlert().findViewById(R.id._book_success_tv) != null);
        TestServer.waitFor(() -> stored("ana.ok@example.com") != null);
        String stored = stored("ana.ok@example.com");
        // The single name field fills both first_name and last_name. Every value, the object id
        // included, is sent as a string.
        for (String field : new String[]{"\"first_name\": \"Ana\"", "\"last_name\": \"Ana\"", "\"entity_object\": \"101\"",
                "\"phone\": \"912345678\"", "\"start\": \"24/12/2030\"", "\"num_adults\": \"2\"",
                "\"start_time\": \"20:05\"", "\"room\": \"214\""}) {
            assertTrue(stored, stored.contains(field));
        }
        // The last book event logged is this booking's; it carries the email and the object id as
        // a string.
        List<Bundle> books = FirebaseAnalytics.getInstance(a).getLoggedEvents("book");
        Bundle event = books.get(books.size() - 1);
        assertEquals("ana.ok@example.com", event.getString("email"));
        assertEquals("101", event.getString("entity_object"));

        // Dismissing the success dialog closes the form. The looper has to idle first so the
        // dismiss callback runs before isFinishing is checked.
        latestAlert().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    /**
     * Object 105 takes a room and a free-text request. Name, email and those two fields are enough
     * for it to be stored, with no date or time picked.
     */
    @Test
    public void golfBookingSendsTheRoomAndTheRequest() throws Exception {
        TestServer.start();
        BookPopupActivity a = open(object(105));
        fill(a, R.id.nameEdit, "Gil");
        fill(a, R.id.emailEdit, "gil.golf@example.com");
        fill(a, R.id.roomEdit, "12");
        fill(a, R.id.requestEdit, "Two buggies");
        a.findViewById(R.id.bookBtn).performClick();
        TestServer.waitFor(() -> stored("gil.golf@example.com") != null);
        String stored = stored("gil.golf@example.com");
        assertTrue(stored, stored.contains("\"room\": \"12\"") && stored.contains("\"request\": \"Two buggies\""));
    }

    /**
     * Opens both pickers, recreates the activity, and checks that the restored picker fragments
     * write into the new activity's fields. It runs without the server because nothing is sent.
     * Neither the day nor the month is padded: day 2 with month index 0 shows as 2/1/2030, and
     * hour 9 shows as 9:30.
     */
    @Test
    public void openPickersComeBackWhenTheFormIsRecreated() throws Exception {
        TestServer.stop();
        ActivityController<BookPopupActivity> form = Robolectric.buildActivity(BookPopupActivity.class,
                BookPopupActivity.getStartIntent(RuntimeEnvironment.getApplication(), object(101))).setup();
        form.get().findViewById(R.id.dateEdit).performClick();
        form.get().findViewById(R.id.hourEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookPopupActivity a = form.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerFragment) a.getSupportFragmentManager().findFragmentByTag("datePicker")).onDateSet(null, 2030, 0, 2);
        ((TimePickerFragment) a.getSupportFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 9, 30);
        assertEquals("2/1/2030", ((EditText) a.findViewById(R.id.dateEdit)).getText().toString());
        assertEquals("9:30", ((EditText) a.findViewById(R.id.hourEdit)).getText().toString());
    }

    /**
     * Each kind of object shows its own set of fields. Object 101 shows date, hour, party size and
     * room. Object 103 shows check-in/out, nationality, children, party size and birth date. The
     * spa intent from getStartForSpa shows date, hour and check-in/out but no party size. Object
     * 102 shows comments without phone or dates.
     */
    @Test
    public void showsTheFieldsOfEachCategoryType() throws Exception {
        TestServer.stop();
        BookPopupActivity restaurant = open(object(101));
        assertShown(restaurant, View.VISIBLE, R.id.phoneEdit, R.id.dateLayout, R.id.hourEdit, R.id.paxSpinner, R.id.roomEdit);
        assertShown(restaurant, View.GONE, R.id.checkInOutLayout, R.id.nationSpinner, R.id.commentsEdit, R.id.limitBookTv);

        BookPopupActivity offer = open(object(103));
        assertShown(offer, View.VISIBLE, R.id.phoneEdit, R.id.checkInOutLayout, R.id.nationSpinner, R.id.childrenSpinner,
                R.id.paxSpinner, R.id.birthEdit, R.id.commentsEdit, R.id.limitBookTv);
        assertShown(offer, View.GONE, R.id.dateLayout, R.id.roomEdit);

        BookPopupActivity spa = open(BookPopupActivity.getStartForSpa(RuntimeEnvironment.getApplication(), "photo.jpg"));
        assertEquals("Serenity-Spa", ((TextView) spa.findViewById(R.id.book_catSubTitle)).getText().toString());
        assertShown(spa, View.VISIBLE, R.id.phoneEdit, R.id.nationSpinner, R.id.dateLayout, R.id.hourEdit,
                R.id.checkInOutLayout, R.id.commentsEdit);
        assertShown(spa, View.GONE, R.id.paxSpinner, R.id.limitBookTv);

        BookPopupActivity other = open(object(102));
        assertShown(other, View.VISIBLE, R.id.commentsEdit);
        assertShown(other, View.GONE, R.id.phoneEdit, R.id.dateLayout, R.id.checkInOutLayout, R.id.limitBookTv);
    }

    /**
     * Validation runs in steps. A missing name marks only the name field. An empty email marks the
     * email field and shows no dialog. A malformed email passes the field checks but brings up the
     * invalid-email alert instead of a booking.
     */
    @Test
    public void incompleteOrInvalidFormsSendNothing() throws Exception {
        TestServer.start();
        BookPopupActivity a = open(object(101));
        EditText name = a.findViewById(R.id.nameEdit);
        EditText email = a.findViewById(R.id.emailEdit);

        email.setText("bea.none@example.com");
        a.findViewById(R.id.bookBtn).performClick();
        assertEquals("Mandatory field", String.valueOf(name.getError()));
        assertNull(email.getError());

        name.setText("Bea None");
        email.setText("");
        a.findViewById(R.id.bookBtn).performClick();
        assertEquals("Mandatory field", String.valueOf(email.getError()));
        assertNull(latestAlert());

        email.setText("bea.none@example");
        a.findViewById(R.id.bookBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = latestAlert().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.email_invalid_message), message.getText().toString());

        // Waiting for the tasks before reading the log means any background request from the three
        // taps would already be logged.
        TestServer.waitForTasks();
        assertTrue(TestServer.log("bea.none").isEmpty() && TestServer.log("Bea None").isEmpty());
    }

    /**
     * The id is changed to 999 so the server refuses the booking. The error alert's title shows,
     * the form stays open and no stored line appears.
     */
    @Test
    public void showsTheErrorDialogWhenTheServerRefuses() throws Exception {
        TestServer.start();
        CategoryObject unknown = object(101);
        unknown.id = 999;
        BookPopupActivity a = open(unknown);
        fill(a, R.id.nameEdit, "Ana");
        fill(a, R.id.emailEdit, "ana.unknown@example.com");
        a.findViewById(R.id.bookBtn).performClick();
        TestServer.waitFor(() -> latestAlert() != null);
        TextView title = latestAlert().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(a.getString(R.string.error_on_book), title.getText().toString());
        assertFalse(a.isFinishing());
        assertNull(stored("ana.unknown@example.com"));
    }

    /**
     * getCountryCode compares display names in the default locale: Portugal gives PT and an
     * unmatched name gives the empty string. The email check rejects a domain without a dot, a
     * missing at sign, a space, the empty string and null.
     */
    @Test
    public void countryCodesAndEmailRules() {
        assertEquals("PT", Utilities.getCountryCode("Portugal"));
        assertEquals("", Utilities.getCountryCode("Atlantis"));
        assertTrue(Utilities.isValidEmailAddress("ana.silva@example.co.uk"));
        for (String bad : new String[]{"ana@example", "ana.example.com", "ana @example.com", "", null}) {
            assertFalse(bad, Utilities.isValidEmailAddress(bad));
        }
    }
}
