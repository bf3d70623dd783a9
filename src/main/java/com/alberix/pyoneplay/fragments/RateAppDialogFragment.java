/*
 * Decides on each call to show() whether to ask the user to rate the app, and displays a
 * three-button dialog when it should. show() keeps a launch count, a first-display flag and the
 * last prompt time in a private preferences file. The dialog's rate and never buttons set a
 * disabled flag in the same file, which stops show() from prompting again. The number of days
 * between prompts comes from the app metadata held by ServiceHolder, with a default of seven.
 */
package com.alberix.pyoneplay.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.model.AppgridMetadata;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.Tools;

import java.util.Date;

public class RateAppDialogFragment extends DialogFragment {

    private static final String TAG = "RateAppDialogFragment";
    private static final String PREF_NAME = "APP_RATER";
    private static final String LAUNCHES = "LAUNCHES";
    private static final String DISPLAYED_FIRST_TIME = "DISPLAYED_FIRST_TIME";
    private static final String DISABLED = "DISABLED";
    private static final String LAST_PROMPT = "LAST_PROMPT";


    /**
     * show() prompts only when the incremented count is strictly greater than this, so with 1 the
     * second counted call is the first that can prompt.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 1;
    /**
     * Used when no metadata is available or its day value cannot be parsed as an integer.
     */
    private static final int DEFAULT_DAYS_UNTIL_PROMPT = 7;
    // milliseconds in one day
    private static final int MILLIS_CONVERSATION_MULTIPLIER = 1000 * 60 * 60 * 24;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rate and never both set DISABLED. Remind-later only dismisses, so it relies on the
        // counters that show() already reset before displaying the dialog.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(I18N.getString(R.string.app_rate_dialog_title))
                .setMessage(I18N.getString(R.string.app_rate_dialog_message))
                .setPositiveButton(I18N.getString(R.string.rate_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.d(TAG, "URI:" + "market://details?id=" + getActivity().getPackageName());

                        try {
                            // If no app handles the market scheme, startActivity throws and a
                            // toast appears instead. Rating is still disabled below in either
                            // case.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        } catch (android.content.ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "Play Store application not available.", Toast.LENGTH_LONG).show();
                        }
                        // commit() writes the flag synchronously before the dialog is dismissed.
                        getSharedPreferences(getActivity()).edit().putBoolean(DISABLED, true).commit();
                        dismiss();
                    }
                })
                .setNeutralButton(I18N.getString(R.string.rate_remind_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setNegativeButton(I18N.getString(R.string.rate_never), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSharedPreferences(getActivity()).edit().putBoolean(DISABLED, true).commit();
                        dismiss();
                    }
                })
                .create();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    public static void show(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        long currentTime = System.currentTimeMillis();
        long lastPromptTime = prefs.getLong(LAST_PROMPT, 0);
        Log.d(TAG, "lastPromptTime: " + new Date(lastPromptTime));
        Log.d(TAG, "currentTime: " + new Date(currentTime));

        // On the very first call, now is stored as the last prompt time, so the interval counts
        // from first use rather than from time zero.
        if (lastPromptTime == 0) {
            editor.putLong(LAST_PROMPT, currentTime);
            lastPromptTime = currentTime;
        }


        boolean showPrompt = false;

        boolean isRatingDisabled = prefs.getBoolean(DISABLED, false);
        if (!isRatingDisabled) {
            int promptAfterDay;
            AppgridMetadata agm = ServiceHolder.appInitService.getAppgridMetadata();
            if (agm != null) {
                String value = agm.getAppRatingPromptDay();
                try {
                    // A null or non-numeric value makes parseInt throw, and the catch falls back
                    // to the default.
                    promptAfterDay = Integer.parseInt(value);
                } catch (Exception e) {
                    promptAfterDay = DEFAULT_DAYS_UNTIL_PROMPT;
                    e.printStackTrace();
                    Log.d("TAG", "Parse exception for AppRatingPromptDay Appgrid metadata");
                }
            } else {
                promptAfterDay = DEFAULT_DAYS_UNTIL_PROMPT;
            }
            // The cast widens the multiplication to long. For example, 30 days is 2,592,000,000
            // ms, which is more than an int can hold.
            long daysUntilPrompt = promptAfterDay * (long) MILLIS_CONVERSATION_MULTIPLIER;
            int launchesUntilPrompt = LAUNCHES_UNTIL_PROMPT;
            long timeOffset = currentTime;
            int launches = prefs.getInt(LAUNCHES, 0) + 1;
            Log.d(TAG, "launches count: " + launches);
            // Example: the first call gives launches=1 and shows nothing. The second call gives 2,
            // and because the first-display flag is unset, the prompt appears at once, regardless
            // of elapsed days. After that, a prompt also needs the full interval to have passed
            // since LAST_PROMPT.
            if (launches > launchesUntilPrompt) {
                boolean isDisplayedFirstTime = prefs.getBoolean(DISPLAYED_FIRST_TIME, false);
                if (!isDisplayedFirstTime) {
                    showPrompt = true;
                    editor.putBoolean(DISPLAYED_FIRST_TIME, true);
                } else if (timeOffset > (lastPromptTime + daysUntilPrompt)) {
                    showPrompt = true;
                }

            }
            editor.putInt(LAUNCHES, launches);
        }

        // When prompting, the launch count resets to 0 and LAST_PROMPT is set to now, so the next
        // prompt needs two more calls and another full interval. apply() saves asynchronously. On
        // the other path, commit() stores the incremented count and any first LAST_PROMPT.
        if (showPrompt) {
            editor.putInt(LAUNCHES, 0)
                    .putLong(LAST_PROMPT, System.currentTimeMillis())
                    .apply();

            FragmentManager fm = Tools.getSupportFragmentManager(context);
            if (fm != null) {
                new RateAppDialogFragment().show(fm, null);
            } else {
                // The exception is raised only on the prompting path, after the preferences have
                // already been applied.
                throw new RuntimeException("Must be called with an AppCompatActivity context.");
            }
        } else {
            editor.commit();
        }
    }

    /**
     * The fragment's buttons and show() both use this one private file, so they see the same keys.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
