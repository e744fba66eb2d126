/*
 * Shows a booking form for a resort item or for the spa, reveals only the inputs that match a
 * numeric booking type, and posts the collected values as a booking request. Callers build the
 * launch intent with one of the static factories. onCreate reads the object and category name from
 * that intent and derives bookType, and setBookTypeViews then reveals and wires the matching
 * views. Pressing the book button runs validateFields, then fillAvailableFields builds the
 * type-specific map, and performBook merges it with name and email into a request queued through
 * TaskManager. The request callbacks dismiss the progress dialog and show a result popup;
 * dismissing the success popup finishes the activity.
 */
package com.jalredor.pinecliffs.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalredor.pinecliffs.Adapters.SpinnerAdapter;
import com.jalredor.pinecliffs.Fragments.DatePickerFragment;
import com.jalredor.pinecliffs.Fragments.TimePickerFragment;
import com.jalredor.pinecliffs.Handlers.DataTask;
import com.jalredor.pinecliffs.Handlers.RequestTask;
import com.jalredor.pinecliffs.Managers.TaskManager;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.AnalyticsEventsHelper;
import com.jalredor.pinecliffs.Utils.CategoryUtils;
import com.jalredor.pinecliffs.Utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click, request, checkbox and dialog-dismiss listener, so every callback reads
 * the view fields set up by setBookTypeViews; view fields not assigned for the current bookType
 * stay null.
 */
public class BookPopupActivity extends BaseActivity implements View.OnClickListener, RequestTask.IRequestListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnDismissListener {
    private static final String TAG = "BookPopupActivity";
    /**
     * Extra keys shared by the static intent factories and onCreate; SPA_IMAGE is read only when
     * the spa is shown without an object.
     */
    public static final String KEY_OBJECT = "object";
    public static final String KEY_CATEGORY = "category";
    public static final String SPA_IMAGE = "spa_image";
    private String category = "";
    /**
     * Numeric booking type set in onCreate, either the object's category id or 23/0 derived from
     * the category name; -1 until then. It decides both which inputs are visible and which keys go
     * into fields.
     */
    private long bookType = -1;
    private Button bookBtn;
    /**
     * Subtitle used when there is no object; it stays empty except in the spa-without-object case.
     */
    private String altSubtitle = "";
    /**
     * Item being booked, taken from the launch intent; null when the activity is opened through
     * getStartForSpa.
     */
    private CategoryObject obj;
    private TextView titleTV, subtitleTV;


    private EditText nameEdit;
    private EditText emailEdit;
    private EditText birthEdit;
    private EditText dateEdit;
    private EditText hourEdit;
    private EditText checkInDate;
    private EditText checkInHour;
    private EditText checkoutDate;
    private EditText checkoutHour;
    private EditText requestEdit;
    private EditText commentsEdit;
    private EditText phoneEdit;

    private EditText memberEdit;
    private EditText nationField;
    private EditText roomEdit;
    private EditText attachEdit;
    private EditText lkdProfileEdit;
    private CheckBox memberCheck;

    private LinearLayout checkInOutLayout;

    private LinearLayout SpaFields;

    private LinearLayout dateLayout;
    private LinearLayout recruitmentFields;

    /////////////SPINNERS////////////
    private Spinner nationSpinner;
    private Spinner paxSpinner;
    private Spinner childrenSpinner;
    private Spinner genderSpinner;
    private Spinner terapistSpinner;


    /////////////////////////////

    //////////////BUTTONS
    private ImageButton closeBtn;

    //////////////IMAGES
    private ImageView bookImageV;

    /**
     * Notice shown only for objects whose is24HourBook returns true.
     */
    private TextView limitBookTv;

    /**
     * Mandatory inputs checked by validateFields: name and email, plus the date field once it has
     * text when the book button is pressed.
     */
    private ArrayList<EditText> edits;
    /**
     * Type-specific request values built by fillAvailableFields; performBook copies them into the
     * request and empties this map as it goes.
     */
    private HashMap<String, String> fields;

    private AnalyticsEventsHelper analyticsEventsHelper;

    /**
     * Resolves the category id to a display name through CategoryUtils, so the title shows the
     * name while bookType still comes from obj.category in onCreate.
     */
    public static Intent getStartIntentWithCat(Context pC, CategoryObject obj, int categoryId) {
        Intent i = new Intent(pC, BookPopupActivity.class);
        i.putExtra(KEY_OBJECT, obj);
        i.putExtra(KEY_CATEGORY, CategoryUtils.getCategoryNameFromId(pC, categoryId));
        return i;
    }

    /**
     * Same as the id variant, but the title text is given directly.
     */
    public static Intent getStartIntentWithCat(Context pC, CategoryObject obj, String categoryName) {
        Intent i = new Intent(pC, BookPopupActivity.class);
        i.putExtra(KEY_OBJECT, obj);
        i.putExtra(KEY_CATEGORY, categoryName);
        return i;
    }

    /**
     * Takes the title from the object's own category, so obj.category must be non-null here.
     */
    public static Intent getStartIntent(Context pC, CategoryObject obj) {
        Intent i = new Intent(pC, BookPopupActivity.class);
        i.putExtra(KEY_OBJECT, obj);
        i.putExtra(KEY_CATEGORY, obj.category.name);
        return i;
    }

    /**
     * Launches without an object; the "Spa" category name makes onCreate pick type 23, and
     * setBookTypeViews turns the image name into the header image URL.
     */
    public static Intent getStartForSpa(Context pC, String imageSpa) {
        Intent i = new Intent(pC, BookPopupActivity.class);
        i.putExtra(KEY_CATEGORY, "Spa");
        i.putExtra(SPA_IMAGE, imageSpa);
        return i;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().show();

        obj = getIntent().getParcelableExtra(KEY_OBJECT);
        category = getIntent().getStringExtra(KEY_CATEGORY);

        analyticsEventsHelper = new AnalyticsEventsHelper(this);

        // With no object, or no category on it, the type falls back on the category name: "Spa"
        // gives 23 (the spa form) and anything else gives 0, which reaches the default
        // message-only branch. Otherwise the category id decides; for example id 8 shows the
        // check-in/check-out form.
        if (obj == null || obj.category == null) {
            if (category.equals("Spa")) {
                bookType = 23;
            } else {
                bookType = 0;
            }
        } else {
            bookType = obj.category.id;
        }


        // setBookTypeViews must run before any click, because onClick and fillAvailableFields read
        // the views it assigns.
        setLimitBookTv();
        setBookTypeViews(bookType);
    }

    private void setLimitBookTv() {
        limitBookTv = (TextView) findViewById(R.id.limitBookTv);
        // Hidden when there is no object, since the 24-hour rule is read from the object.
        int visible = obj != null && obj.is24HourBook() ? View.VISIBLE : View.GONE;
        limitBookTv.setVisibility(visible);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_book_popup;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Slide animation applied as the activity comes forward.
        overridePendingTransition(R.anim.anim_slide_in_up, R.anim.anim_slide_in_down);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matching slide-out animation applied as the activity leaves.
        overridePendingTransition(R.anim.anim_slide_out_up, R.anim.anim_slide_out_down);

    }

    ////////////////////PROGRESS DIALOG

    ProgressDialog dialog;

    /**
     * Looks up and shows the inputs for the given booking type, sets their keyboard actions and
     * input types, fills the spinners and wires the picker fields to onClick. Views outside the
     * chosen branch are never looked up, so their fields stay null, and fillAvailableFields
     * follows the same branch structure to read only what was assigned here.
     */
    public void setBookTypeViews(long bookType) {
        titleTV = (TextView) findViewById(R.id.book_catTitle);

        titleTV.setText(category);
        bookImageV = (ImageView) findViewById(R.id.bookImage);

        // Spa opened through getStartForSpa: the header image comes from the SPA_IMAGE extra and a
        // fixed subtitle is used.
        if(bookType == 23 && obj == null){
            altSubtitle = "Serenity-Spa";
            String urlSpa = Utilities.getUrlForImage(getIntent().getStringExtra(SPA_IMAGE),
                    "www.resort.example", "mobile_card");
           Glide.with(this).load(urlSpa).diskCacheStrategy(DiskCacheStrategy.ALL).into(bookImageV);
        }
        subtitleTV = (TextView) findViewById(R.id.book_catSubTitle);
        // The object's name is the subtitle when there is one; otherwise altSubtitle, which is
        // empty outside the spa case.
        subtitleTV.setText(obj == null ? altSubtitle : obj.name);


        if (obj != null) {
            // The object's first photo is loaded through Glide with full disk caching into the
            // same header image view.
            String urlImage = Utilities.getUrlForImage(obj.getFirstPhoto(), "www.resort.example", "mobile_card");
            Glide.with(this).load(urlImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(bookImageV);
        }

        nameEdit = (EditText) findViewById(R.id.nameEdit);
        emailEdit = (EditText) findViewById(R.id.emailEdit);

        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        // Spinner label lists; only the branches that show a pax or children spinner fill them.
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> children = new ArrayList<String>();

        // Date-and-hour form with party size and room. Email moves focus to the next field, while
        // phone and room close the keyboard.
        if (bookType == 3)        {
            phoneEdit = (EditText) findViewById(R.id.phoneEdit);
            phoneEdit.setVisibility(View.VISIBLE);
            dateLayout = (LinearLayout) findViewById(R.id.dateLayout);
            dateLayout.setVisibility(View.VISIBLE);
            dateEdit = (EditText) findViewById(R.id.dateEdit);
            hourEdit = (EditText) findViewById(R.id.hourEdit);
            hourEdit.setVisibility(View.VISIBLE);
            paxSpinner = (Spinner) findViewById(R.id.paxSpinner);
            paxSpinner.setVisibility(View.VISIBLE);
            roomEdit = (EditText) findViewById(R.id.roomEdit);
            roomEdit.setVisibility(View.VISIBLE);

            emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);

            phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            roomEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            roomEdit.setInputType(InputType.TYPE_CLASS_TEXT);


            hourEdit.setOnClickListener(this);
            dateEdit.setOnClickListener(this);


            // Builds "1 adult", "2 adults" … "10 adults", then the bare "adults" label at index 10
            // as a placeholder. fillAvailableFields turns position p into p+1 adults and turns the
            // label into an empty value.
            for (int i = 1; i <= 11; i++) {
                if (i == 11) {
                    list.add(getResources().getString(R.string.adults));
                } else if (i == 1) {
                    list.add(i + " " + getResources().getString(R.string.adult));
                } else {
                    list.add(i + " " + getResources().getString(R.string.adults));
                }
            }
            ShowSpinner(paxSpinner, list);

        }else if(bookType ==4){
            Log.d(TAG,"BOOKING GOLF");
            phoneEdit = (EditText) findViewById(R.id.phoneEdit);
            phoneEdit.setVisibility(View.VISIBLE);
            dateLayout = (LinearLayout) findViewById(R.id.dateLayout);
            dateLayout.setVisibility(View.VISIBLE);
            dateEdit = (EditText) findViewById(R.id.dateEdit);
            roomEdit = (EditText) findViewById(R.id.roomEdit);
            roomEdit.setVisibility(View.VISIBLE);
            requestEdit = (EditText) findViewById(R.id.requestEdit);
            requestEdit.setVisibility(View.VISIBLE);

            emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);

            phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            roomEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Room is entered as a number here, while type 3 takes it as text.
            roomEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            dateEdit.setOnClickListener(this);
        } else if (bookType == 6 || bookType == 23) {
            phoneEdit = (EditText) findViewById(R.id.phoneEdit);
            phoneEdit.setVisibility(View.VISIBLE);
            nationSpinner = (Spinner) findViewById(R.id.nationSpinner);
            nationSpinner.setVisibility(View.VISIBLE);
            dateLayout = (LinearLayout) findViewById(R.id.dateLayout);
            dateLayout.setVisibility(View.VISIBLE);
            dateEdit = (EditText) findViewById(R.id.dateEdit);
            hourEdit = (EditText) findViewById(R.id.hourEdit);
            hourEdit.setVisibility(View.VISIBLE);
            //SPA SPECIFIC STUFF
            checkInOutLayout = (LinearLayout) findViewById(R.id.checkInOutLayout);
            checkInOutLayout.setVisibility(View.VISIBLE);
            checkInDate = (EditText) findViewById(R.id.checkInDate);
            checkInHour = (EditText) findViewById(R.id.checkInHour);
            checkoutHour = (EditText) findViewById(R.id.checkOutHour);
            checkoutDate = (EditText) findViewById(R.id.checkOutDate);

            commentsEdit = (EditText) findViewById(R.id.commentsEdit);
            commentsEdit.setHint(getResources().getString(R.string.message));
            commentsEdit.setVisibility(View.VISIBLE);

            emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);

            phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Country names followed by the "country" prompt, which fillAvailableFields maps to an
            // empty nationality.
            ShowSpinner(nationSpinner, getCountryList(getResources().getString(R.string.country)));

            hourEdit.setOnClickListener(this);
            dateEdit.setOnClickListener(this);

            checkoutHour.setOnClickListener(this);
            checkInDate.setOnClickListener(this);
            checkInHour.setOnClickListener(this);
            checkoutDate.setOnClickListener(this);

        } else if (bookType == 8) {
            phoneEdit = (EditText) findViewById(R.id.phoneEdit);
            phoneEdit.setVisibility(View.VISIBLE);
            checkInOutLayout = (LinearLayout) findViewById(R.id.checkInOutLayout);
            checkInOutLayout.setVisibility(View.VISIBLE);
            checkInDate = (EditText) findViewById(R.id.checkInDate);
            checkInHour = (EditText) findViewById(R.id.checkInHour);
            checkoutHour = (EditText) findViewById(R.id.checkOutHour);
            checkoutDate = (EditText) findViewById(R.id.checkOutDate);

            nationSpinner = (Spinner) findViewById(R.id.nationSpinner);
            nationSpinner.setVisibility(View.VISIBLE);

            childrenSpinner = (Spinner) findViewById(R.id.childrenSpinner);
            childrenSpinner.setVisibility(View.VISIBLE);

            paxSpinner = (Spinner) findViewById(R.id.paxSpinner);
            paxSpinner.setVisibility(View.VISIBLE);

            birthEdit = (EditText) findViewById(R.id.birthEdit);
            birthEdit.setVisibility(View.VISIBLE);


            commentsEdit = (EditText) findViewById(R.id.commentsEdit);
            commentsEdit.setHint(getResources().getString(R.string.message));

            commentsEdit.setVisibility(View.VISIBLE);


            emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);

            phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            checkoutHour.setOnClickListener(this);
            checkInDate.setOnClickListener(this);
            checkInHour.setOnClickListener(this);
            checkoutDate.setOnClickListener(this);
            birthEdit.setOnClickListener(this);


            ShowSpinner(nationSpinner, getCountryList(getResources().getString(R.string.country)));

            // Builds both lists in step: "1 adult"/"1 child" up to 10, then the plural labels as
            // placeholders at index 10.
            for (int i = 1; i <= 11; i++) {
                if (i == 11) {
                    list.add(getResources().getString(R.string.adults));
                    children.add(getResources().getString(R.string.children));
                } else if (i == 1) {
                    list.add(i + " " + getResources().getString(R.string.adult));
                    children.add(i + " " + getResources().getString(R.string.child));
                } else {
                    list.add(i + " " + getResources().getString(R.string.adults));
                    children.add(i + " " + getResources().getString(R.string.children));
                }
            }
            ShowSpinner(childrenSpinner, children);
            ShowSpinner(paxSpinner, list);

        } else if (bookType == 18) {
            commentsEdit = (EditText) findViewById(R.id.commentsEdit);
            commentsEdit.setHint(getResources().getString(R.string.message));
            commentsEdit.setVisibility(View.VISIBLE);
            childrenSpinner = (Spinner) findViewById(R.id.childrenSpinner);
            childrenSpinner.setVisibility(View.VISIBLE);

            emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);


            // Children labels here are the bare numbers "1" to "10" with the "children"
            // placeholder last, so position p still maps to p+1.
            for (int i = 1; i <= 11; i++) {
                if (i == 11) {
                    children.add(getResources().getString(R.string.children));
                } else {
                    children.add(String.valueOf(i));
                }
            }
            ShowSpinner(childrenSpinner, children);
        }else if (bookType == 13) {
            commentsEdit = (EditText) findViewById(R.id.commentsEdit);
            commentsEdit.setHint(getResources().getString(R.string.message));
            commentsEdit.setVisibility(View.VISIBLE);
            phoneEdit = (EditText) findViewById(R.id.phoneEdit);
            phoneEdit.setVisibility(View.VISIBLE);

            emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);

            phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            commentsEdit = (EditText) findViewById(R.id.commentsEdit);
            commentsEdit.setHint(getResources().getString(R.string.message));
            commentsEdit.setVisibility(View.VISIBLE);
            Log.d(TAG,"default behavior of switch case");
        }


        bookBtn = (Button) this.findViewById(R.id.bookBtn);
        bookBtn.setOnClickListener(this);

        // Name and email are mandatory for every type; the list is rebuilt each time this method
        // runs.
        edits = new ArrayList<EditText>(Arrays.asList(new EditText[]{nameEdit, emailEdit}));

    }

    /**
     * Routes view clicks by id: a picker field opens a date or time dialog that writes into that
     * field, and the book button runs the submit sequence.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthEdit:
                // Birth date passes its own dialog tag to DatePickerFragment, while the other date
                // fields pass DATE_DIALOG.
                ShowDatePicker(birthEdit, DatePickerFragment.BIRTH_DATE_DIALOG);
                break;
            case R.id.bookBtn:
                // The date becomes a checked field only once it already has text, so an empty date
                // does not block booking on its own.
                if (dateEdit != null && !dateEdit.getText().toString().isEmpty()) {
                    edits.add(dateEdit);
                }

                // Order matters: fields must be filled before performBook, which reads the fields
                // map and clears it.
                if (validateFields(edits)) {
                    fillAvailableFields();
                    performBook();
                }
                break;
            case R.id.checkInDate:
                ShowDatePicker(checkInDate, DatePickerFragment.DATE_DIALOG);
                break;
            case R.id.checkInHour:
                ShowTimePicker(checkInHour);
                break;
            case R.id.checkOutDate:
                ShowDatePicker(checkoutDate, DatePickerFragment.DATE_DIALOG);
                break;
            case R.id.checkOutHour:
                ShowTimePicker(checkoutHour);
                break;
            case R.id.dateEdit:
                ShowDatePicker(dateEdit, DatePickerFragment.DATE_DIALOG);
                break;
            case R.id.hourEdit:
                ShowTimePicker(hourEdit);
                break;
            default:
                break;
        }

    }


    /**
     * Shows a time picker that is handed the target field; every time picker uses the same
     * fragment-manager tag.
     */
    public void ShowTimePicker(EditText field) {
        TimePickerFragment newFragment = new TimePickerFragment(field);
        newFragment.show(getSupportFragmentManager(), "timePicker");

    }

    /**
     * The tag argument goes to the fragment itself, for example DATE_DIALOG or BIRTH_DATE_DIALOG,
     * and is separate from the fragment-manager tag.
     */
    public void ShowDatePicker(EditText field, String tag) {
        DatePickerFragment newFragment = new DatePickerFragment(field, tag);
        newFragment.show(getSupportFragmentManager(), "datePicker");

    }

    /**
     * Binds the labels and selects position adapter.getCount(). The lists built in this class put
     * their placeholder label last, and fillAvailableFields treats that label as no choice.
     */
    public void ShowSpinner(Spinner spinner, ArrayList<String> list) {
        SpinnerAdapter adapter = new SpinnerAdapter(this, list);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount());
    }


    /**
     * Collects the display country names of every installed locale, skipping locales without a
     * country and skipping repeats, since several locales share a country. It sorts the names
     * ignoring case and appends the prompt label last. For example, English-US and Spanish-US
     * locales yield a single entry for that country in the default display language.
     */
    public ArrayList<String> getCountryList(String country) {
        Locale[] locale = Locale.getAvailableLocales();
        ArrayList<String> countryList = new ArrayList<>();

        for (Locale loc : locale) {

            String iso = loc.getDisplayCountry();
            // Language-only locales give an empty display country and are skipped here.
            if (iso.length() > 0 && countryList.contains(iso) == false) {
                countryList.add(iso);
            }
        }

        // Sorting happens before the prompt is appended, so the prompt stays at the end, which is
        // where ShowSpinner looks for the placeholder.
        Collections.sort(countryList, String.CASE_INSENSITIVE_ORDER);

        //Add country at the end of the list
        countryList.add(country);


        return countryList;
    }


// BELOW VALIDATES FIELDS.
    public boolean validateFields(ArrayList<EditText> edits) {
        // Every field is checked even after a failure, so each empty one gets its error marker.
        // Whitespace-only text counts as empty, and a null list passes.
        boolean valid = true;

        if (edits != null) {
            for (int i = 0; i < edits.size(); i++) {
                if (edits.get(i).getText().toString().trim().equals("")) {
                    edits.get(i).setError("Mandatory field");
                    valid = false;
                }
            }
        }

        return valid;
    }


    /**
     * Builds the request values for the current bookType, reading only the views that
     * setBookTypeViews assigned for that same type. Text fields are sent as typed, even when
     * empty, and spinner placeholders become empty strings.
     */
    public void fillAvailableFields() {

        // A fresh map on each submit, so values from an earlier attempt do not carry over.
        fields = new HashMap<String, String>();
        if (bookType == 3) {
            fields.put("phone", phoneEdit.getText().toString());
            fields.put("start", dateEdit.getText().toString());
            fields.put("start_time", hourEdit.getText().toString());
            fields.put("room", roomEdit.getText().toString());
            // Position p means p+1 adults: "3 adults" sits at position 2 and sends "3", while the
            // trailing "adults" label sends "".
            fields.put("num_adults", paxSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.adults)) ? "" : String.valueOf(paxSpinner.getSelectedItemPosition() + 1));
        }else if (bookType == 4) {
            fields.put("phone", phoneEdit.getText().toString());
            fields.put("start", dateEdit.getText().toString());
            fields.put("room", roomEdit.getText().toString());
            fields.put("request", requestEdit.getText().toString());
        } else if (bookType == 6) {
            fields.put("phone", phoneEdit.getText().toString());
            // The prompt label sends an empty nationality; any other name is converted by
            // Utilities.getCountryCode.
            String nationalit = nationSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.country)) ?
                    "" : Utilities.getCountryCode(nationSpinner.getSelectedItem().toString());
            fields.put("nationality", nationalit);
            fields.put("start", checkInDate.getText().toString());
            fields.put("start_time", checkInHour.getText().toString());
            fields.put("end_time", checkoutHour.getText().toString());

            // spa_date joins the date and the hour with a space: date text "12/05" and hour
            // "10:00" give "12/05 10:00". With no date it is just the hour, which may also be
            // empty.
            String specialOffer = "";
            if (!dateEdit.getText().toString().isEmpty()) {
                specialOffer += dateEdit.getText().toString();

                if (!hourEdit.getText().toString().isEmpty()) {
                    specialOffer += " " + hourEdit.getText().toString();
                }
            } else {
                specialOffer += hourEdit.getText().toString();
            }
            fields.put("spa_date", specialOffer);

            fields.put("end", checkoutDate.getText().toString());
            fields.put("comments", commentsEdit.getText().toString());

        } else if (bookType == 23) {
            // Same keys and rules as type 6.
            fields.put("phone", phoneEdit.getText().toString());
            String nationalit = nationSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.country)) ?
                    "" : Utilities.getCountryCode(nationSpinner.getSelectedItem().toString());
            fields.put("nationality", nationalit);
            fields.put("start", checkInDate.getText().toString());
            fields.put("start_time", checkInHour.getText().toString());
            fields.put("end_time", checkoutHour.getText().toString());

            String specialOffer = "";
            if (!dateEdit.getText().toString().isEmpty()) {
                specialOffer += dateEdit.getText().toString();

                if (!hourEdit.getText().toString().isEmpty()) {
                    specialOffer += " " + hourEdit.getText().toString();
                }
            } else {
                specialOffer += hourEdit.getText().toString();
            }
            fields.put("spa_date", specialOffer);

            fields.put("end", checkoutDate.getText().toString());
            fields.put("comments", commentsEdit.getText().toString());

        } else if (bookType == 8) {
            Log.d(TAG, " Currenct Offer: " + nationSpinner.getSelectedItem().toString());
            fields.put("phone", phoneEdit.getText().toString());
            fields.put("start", checkInDate.getText().toString());
            fields.put("end", checkoutDate.getText().toString());
            fields.put("start_time", checkInHour.getText().toString());
            fields.put("end_time", checkoutHour.getText().toString());
            // Same placeholder rule as type 3: the "adults" label sends "" and position p sends
            // p+1.
            String adults = paxSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.adults)) ? "" : String.valueOf(paxSpinner.getSelectedItemPosition() + 1);
            fields.put("num_adults", adults);

            // Children map the same way: "1 child" at position 0 sends "1" and the "children"
            // label sends "".
            String children = childrenSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.children)) ? "" : String.valueOf(childrenSpinner.getSelectedItemPosition() + 1);
            fields.put("num_children", children);

            String nationalit = nationSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.country)) ?
                    "" : Utilities.getCountryCode(nationSpinner.getSelectedItem().toString());
            fields.put("nationality", nationalit);
            fields.put("comments", commentsEdit.getText().toString());
            fields.put("birthdate", birthEdit.getText().toString());

        } else if (bookType == 18) {
            // Here the labels are bare numbers, so "4" at position 3 sends "4"; the "children"
            // label sends "".
            String children = childrenSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.children)) ? "" : String.valueOf(childrenSpinner.getSelectedItemPosition() + 1);
            fields.put("num_children", children);
            fields.put("comments", commentsEdit.getText().toString());
        }else if (bookType == 13) {
            fields.put("phone",phoneEdit.getText().toString());
            fields.put("comments",commentsEdit.getText().toString());
        } else {
            // Default types send only the message text besides the common values added in
            // performBook.
            fields.put("comments", commentsEdit.getText().toString());
            Log.d(TAG,"default behavior of switch case");
        }
    }


    /**
     * Sends the booking only when the email passes Utilities.isValidEmailAddress; otherwise an
     * alert is shown and nothing is queued. The request carries the object id when there is an
     * object, the name text under both first_name and last_name, the email, and every entry of
     * fields.
     */
    public void performBook() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        if (Utilities.isValidEmailAddress(emailEdit.getText().toString())) {
            if (obj != null) {
                params.put("entity_object", obj.id);
            }
            params.put("first_name", nameEdit.getText().toString());
            params.put("last_name", nameEdit.getText().toString());
            params.put("email", emailEdit.getText().toString());


            // Each entry is copied into params and then removed through the iterator, which is the
            // removal allowed during iteration. fields is empty afterwards, so calling this again
            // without fillAvailableFields would send only the common values.
            Iterator<Map.Entry<String, String>> entries = fields.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                params.put(entry.getKey(), entry.getValue());
                Log.d(TAG," putting key: "+entry.getKey() + " and: "+entry.getValue());
                entries.remove();
            }

            // Analytics receives the same parameter map that is posted.
            analyticsEventsHelper.logBookHashMap(params);

            Log.d(TAG, "BOOKPARAMS: " + params);

            // Queues the post under DataTask.BOOK so that onSuccess can recognise its finish, then
            // starts the next queued task; this activity receives the request callbacks.
            TaskManager.newTask(
                    BookPopupActivity.this,
                    new RequestTask(BookPopupActivity.this, RequestTask.BOOK)
                            .setRequestListener(BookPopupActivity.this)
                            .setPostObject(params), DataTask.BOOK, true, params);
            TaskManager.executeNextTask(true);

            // Progress popup stored in dialog so that onSuccess and onError can dismiss it.
            dialog = ProgressDialog.show(BookPopupActivity.this, "",
                    "Booking. Please wait...", true);


        } else {
            // Invalid email: an alert with only an OK button, and the form stays open for
            // correction.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.email_invalid_title)).setMessage(getResources().getString(R.string.email_invalid_message))
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Nothing happens before the request starts; performBook shows the progress dialog instead.
     */
    @Override
    public void onPre() {

    }

    /**
     * Dismisses the progress dialog and reports the finish to TaskManager. The success popup
     * appears only when the finished task kind is DataTask.BOOK, and dismissing that popup
     * finishes the activity through onDismiss.
     */
    @Override
    public void onSuccess(JSONObject response) {
        if (dialog != null) {
            dialog.dismiss();
        }

        Log.d(TAG, " onSucess " + response.toString());
        if (TaskManager.notifyTaskFinish(response) == DataTask.BOOK) {
            AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.book_success_alertview, null);
            popDialog.setView(dialogView);
            TextView successBook = (TextView) dialogView.findViewById(R.id._book_success_tv);
            successBook.setText(getResources().getString(R.string.success_book_message));
            popDialog.setOnDismissListener(this);
            popDialog.setNegativeButton("Ok", null);

            popDialog.create();
            popDialog.show();
        }
    }


    /**
     * The error popup has no dismiss listener, so the activity stays open and the user can edit
     * the form and send it again.
     */
    @Override
    public void onError(int error) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // TaskManager is told the task ended, as in onSuccess.
        TaskManager.notifyTaskFinish(error);
        Log.d(TAG, "Error: " + error);


        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        popDialog.setTitle(getResources().getString(R.string.error_on_book))
                .setNegativeButton("Ok", null)
                .create()
                .show();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.memberCheck) {
            if (isChecked) memberEdit.setVisibility(View.VISIBLE);
            else memberEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the form when the success popup goes away, whether through its Ok button or by
     * another dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        this.finish();
    }
}
