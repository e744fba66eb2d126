/*
 * A dialog that starts at the current time and writes the chosen time into an EditText. The
 * field's id is saved in the arguments, so a dialog that the system re-creates finds the field
 * again through the activity.
 */
package com.jalredor.pinecliffs.Fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.jalredor.pinecliffs.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    EditText meditText;
    private static final String KEY_FIELD = "field";

    // Used by the system when it re-creates the dialog: the field comes back from the arguments
    public TimePickerFragment() {
    }

    /**
     * Only the view id goes into the arguments, because a view reference does not survive
     * re-creation.
     */
    public TimePickerFragment(EditText editText){
        meditText = editText;
        Bundle args = new Bundle();
        args.putInt(KEY_FIELD, editText.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This lookup replaces the constructor's reference every time the dialog is built. The
        // field must be in the activity's layout with a unique id.
        meditText = getActivity().findViewById(getArguments().getInt(KEY_FIELD));
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        return new TimePickerDialog(getActivity(),R.style.DialogTheme,TimePickerFragment.this,hour,minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The hour is written unpadded and in 24-hour form, and the minute is padded to two
        // digits. For example, 2:05 PM becomes "14:05".
        meditText.setText(hourOfDay+":"+String.format("%02d",minute));
    }
}
