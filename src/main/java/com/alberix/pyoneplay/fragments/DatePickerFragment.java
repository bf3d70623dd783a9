package com.alberix.pyoneplay.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker dialog opened on the "year", "month" (0-based) and "day" arguments, or on today
 * without them. The chosen date goes to the callback.
 */
public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener callBack;

    public void setCallBack(DatePickerDialog.OnDateSetListener callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return new DatePickerDialog(requireActivity(), callBack,
                args.getInt("year", today.get(Calendar.YEAR)),
                args.getInt("month", today.get(Calendar.MONTH)),
                args.getInt("day", today.get(Calendar.DAY_OF_MONTH)));
    }
}
