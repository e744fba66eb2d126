/*
 * Shows a date picker that opens on today's date and writes the chosen date into an EditText as
 * day/month/year. The two-argument constructor stores the field's view id and a tag in the
 * arguments. onCreateDialog looks the field up in the host activity by that id and reads the tag
 * back, so the field needs an id and must be part of the activity's layout.
 */
package com.jalredor.pinecliffs.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.jalredor.pinecliffs.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    EditText meditText ;
    String mTag ;

    /**
     * Tag values; only BIRTH_DATE_DIALOG changes how the picker behaves.
     */
    public static final String DATE_DIALOG = "DATE_DIALOG" ;
    public static final String BIRTH_DATE_DIALOG = "BIRTH_DATE_DIALOG" ;
    private static final String KEY_FIELD = "field" ;
    private static final String KEY_TAG = "tag" ;

    // Used by the system when it re-creates the dialog: the field and tag come back from the arguments
    public DatePickerFragment() {
    }

    public DatePickerFragment(EditText meditText , String mTag ) {
        super();
        this.meditText = meditText ;
        this.mTag = mTag ;
        Bundle args = new Bundle();
        args.putInt(KEY_FIELD, meditText.getId());
        args.putString(KEY_TAG, mTag);
        setArguments(args);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is found again by id each time, so after recreation the dialog writes into the
        // view of the current activity.
        meditText = getActivity().findViewById(getArguments().getInt(KEY_FIELD));
        mTag = getArguments().getString(KEY_TAG);
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, year, month, day);

        // Birth dates cannot lie in the future: the picker's maximum is c's time, the moment the
        // dialog was built.
        if(mTag.equals(BIRTH_DATE_DIALOG)) {
            Date date = new Date();
            Calendar maxAgeCalendar = Calendar.getInstance();
            maxAgeCalendar.setTime(date);
            long max_age = c.getTime().getTime();
            dateDialog.getDatePicker().setMaxDate(max_age);
        }

        return dateDialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, hence the +1. There is no zero padding, so day 5 with
        // month index 2 gives "5/3/" followed by the year.
        meditText.setText(new StringBuilder().append(day).append("/").append((month + 1)).append("/").append(year));

    }


}
