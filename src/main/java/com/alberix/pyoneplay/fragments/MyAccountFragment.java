/*
 * Shows and edits the signed-in user's profile (name, gender, birthday and mobile number) on an
 * account screen. When the view is created it labels the form through I18N, wires the validation
 * hints for each field and starts loading the profile: depending on the Facebook SDK's current
 * access token it posts either a refresh-token request or an account-details request through a
 * shared Volley queue, and a refresh reply stores a new access token before details are requested.
 * Account details fill the form and a snapshot kept in the undo fields. The update menu action
 * validates the form, builds a pending edit and shows a snackbar; its undo action restores the
 * snapshot, while letting it time out sends the edit through the auth service, and a successful
 * reply replaces the snapshot.
 */
package com.alberix.pyoneplay.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.parsers.AcoountTokensParser;
import com.alberix.pyoneplay.parsers.VikiAccountDetailsParser;
import com.alberix.pyoneplay.pyoneplayimplementations.VikiAccountDetails;
import com.alberix.pyoneplay.pyoneplayimplementations.VolleyResponseInterface;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.VikiIdentityAuthService;
import com.alberix.pyoneplay.service.model.VikiAuthentication;
import com.alberix.pyoneplay.utils.I18N;
import com.google.android.material.snackbar.Snackbar;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.ThreadingTools;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.vson.Vson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network results arrive through the anonymous listeners built in executePostRequest and the
 * callbacks in updateAccountDetails, not through the interface methods, whose bodies are empty.
 */
public class MyAccountFragment extends Fragment implements VolleyResponseInterface {
    /**
     * Serves as the log tag and as the Volley request tag, so onDestroy can cancel every request
     * this fragment queued.
     */
    private String TAG = MyAccountFragment.class.getSimpleName();
    /**
     * Handle of the profile update started through the auth service; it is replaced on each update
     * and cancelled in onPause.
     */
    private Cancellable cancellable;
    /**
     * Created lazily by executePostRequest and torn down in onDestroy; null means no queue exists
     * yet.
     */
    private RequestQueue requestQueue;
    private RadioGroup radioGroupGender;
    private RadioButton radioButtonGenderMale, radioButtonGenderFemale;
    private EditText editTextName, editTextMobileNumber, editTextBirthday;
    private TextView textViewValidationName, textViewValidationGender, textViewValidationBirthday, textViewValidationMobileNumber;
    /**
     * Pending edit built by saveProfileLocal and sent by updateProfile only when the undo snackbar
     * times out.
     */
    private VikiAccountDetails editedAccountDetails;

    /**
     * Regex-escaped prefix: used as a pattern in replaceFirst to strip the prefix from server
     * numbers, and, once the backslash is removed, as the literal +95 put in front of typed
     * numbers.
     */
    String countryCode = "\\+95";

    public static MyAccountFragment newInstance() {
        MyAccountFragment myAccountFragment = new MyAccountFragment();

        return myAccountFragment;
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view is focused
     * or the input service is unavailable, and only prints any exception.
     */
    public static void hideKeyboard(Activity ctx) {
        try {
            InputMethodManager inputManager = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = ctx.getCurrentFocus();
            if (v == null || inputManager == null)
                return;

            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called, which add the
        // update action and hide search.
        setHasOptionsMenu(true);
    }


    /**
     * Last known server state of the form, filled by updateUI and by a successful update, and
     * written back into the fields by revertProfileLocal; undoMob holds the number without the
     * country prefix.
     */
    private String undo_Name , undoDob,undoMob,undoGender;
    private SharedPreferences.Editor editor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the fragment instance, and with it the pending edit and the snapshot fields,
        // across configuration changes while the view is rebuilt.
        setRetainInstance(true);
        // Marks that the account page has been opened, both in a static MainActivity flag and,
        // just below, in the default preferences.
        MainActivity.accountPageLaunchStatus = true;
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_account, null);
        // The editor must be assigned before addAccounLaunchedStatusInPref runs, since that method
        // writes through it.
        editor = PreferenceManager.getDefaultSharedPreferences(VikiApplication.getContext()).edit();
        addAccounLaunchedStatusInPref();
        // Logs a page view for this screen under the name Account.
        FirebaseAnalyticsService.logPageLoad(FirebaseAnalyticsService.getmFirebaseAnalytics(getActivity()), MyAccountFragment.class.getSimpleName(), "Account");

        ((TextView) v.findViewById(R.id.textViewName)).setText(I18N.getString(R.string.name_text));
        ((TextView) v.findViewById(R.id.textViewGender)).setText(I18N.getString(R.string.gender_text));
        ((TextView) v.findViewById(R.id.textViewBirthday)).setText(I18N.getString(R.string.birthday_text));
        ((TextView) v.findViewById(R.id.textViewMobileNumber)).setText(I18N.getString(R.string.mobile_number_text));
        // The version label is optional: if the package lookup fails, the label keeps its layout
        // text and only a stack trace is printed.
        PackageInfo pInfo;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            ((TextView) v.findViewById(R.id.textViewVersion)).setText("V: " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        ((TextView) v.findViewById(R.id.textViewRequiredFieldTitle)).setText(I18N.getString(R.string.my_account_required_field_text));

        radioButtonGenderMale = (RadioButton) v.findViewById(R.id.radioButtonGenderMale);
        radioButtonGenderFemale = (RadioButton) v.findViewById(R.id.radioButtonGenderFemale);
        radioButtonGenderMale.setText(I18N.getString(R.string.gender_text_male));
        radioButtonGenderFemale.setText(I18N.getString(R.string.gender_text_female));

        textViewValidationName = (TextView) v.findViewById(R.id.textViewValidationName);
        textViewValidationGender = (TextView) v.findViewById(R.id.textViewValidationGender);
        textViewValidationBirthday = (TextView) v.findViewById(R.id.textViewValidationBirthday);
        textViewValidationMobileNumber = (TextView) v.findViewById(R.id.textViewValidationMobileNumber);

        // Validation labels get their texts once here; the listeners below only toggle their
        // visibility, while isFormInputValid can swap the mobile label's text.
        textViewValidationName.setText(I18N.getString(R.string.validation_error_empty_name));
        textViewValidationGender.setText(I18N.getString(R.string.validation_error_empty_gender));
        textViewValidationBirthday.setText(I18N.getString(R.string.validation_error_empty_birthday));
        textViewValidationMobileNumber.setText(I18N.getString(R.string.validation_error_empty_mobile_number));

        editTextName = (EditText) v.findViewById(R.id.editTextName);
        editTextMobileNumber = (EditText) v.findViewById(R.id.editTextMobileNumber);
        editTextBirthday = (EditText) v.findViewById(R.id.editTextBirthday);
        // The hint text comes from I18N, but showDatePickerFragment only parses, and setDate only
        // writes, dates in dd/MM/yyyy form.
        String birthDateFormat = I18N.getString(R.string.birthday_date_format_hint_text);
        editTextBirthday.setHint(birthDateFormat);

        // One watcher serves both the name and mobile fields; it only hides a label once the text
        // is non-empty, and showing a label again is left to focus loss and validation.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !editable.toString().equalsIgnoreCase("") && editable.toString().length() > 0) {
                    // Identifies which field changed by comparing the changed Editable's hash code
                    // with each field's current text.
                    if (editTextName.getText().hashCode() == editable.hashCode()) {
                        textViewValidationName.setVisibility(View.GONE);
                    } else if (editTextMobileNumber.getText().hashCode() == editable.hashCode()) {
                        textViewValidationMobileNumber.setVisibility(View.GONE);
                    }
                }
            }
        };

        // Tapping the birthday field opens a picker seeded with the current text; setDate writes
        // the chosen date back.
        editTextBirthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerFragment(editTextBirthday.getText().toString());
            }
        });

        radioGroupGender = (RadioGroup) v.findViewById(R.id.radioGroupGender);
        radioButtonGenderFemale = (RadioButton) v.findViewById(R.id.radioButtonGenderFemale);
        editTextName.addTextChangedListener(textWatcher);
        editTextMobileNumber.addTextChangedListener(textWatcher);
        // Losing focus with blank or whitespace-only text shows the name hint; gaining focus with
        // text hides it.
        editTextName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (editTextName.getText().toString().trim().length() == 0) {
                        textViewValidationName.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (editTextName.getText().toString().trim().length() > 0) {
                        textViewValidationName.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Same focus rule as the name field, applied to the mobile number.
        editTextMobileNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (editTextMobileNumber.getText().toString().trim().length() == 0) {
                        textViewValidationMobileNumber.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (editTextMobileNumber.getText().toString().trim().length() > 0) {
                        textViewValidationMobileNumber.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Any selection satisfies the gender rule, so the hint is hidden on every change.
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                textViewValidationGender.setVisibility(View.GONE);
            }
        });

        // Loading runs each time the view is created, so a rebuilt view is refilled from the
        // server.
        fetchAccountDetailsLatest();
        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancels the profile update started by updateAccountDetails, if one is still tracked,
        // when the screen pauses.
        ThreadingTools.tryCancel(cancellable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with TAG and stops the queue; nulling it lets
        // executePostRequest build a new queue if it is called again.
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
            requestQueue.stop();
            requestQueue = null;
        }
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_account, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The inflated menu has to contain action_search, because findItem returns null otherwise
        // and setVisible would then throw.
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Validation shows the hints and, when it passes, saveProfileLocal shows the undo
            // snackbar; nothing is sent to the server at this point.
            case R.id.update_profile: {
                hideKeyboard(getActivity());
                validateFormInput();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Chooses the first request: with no Facebook SDK token, or an expired one, it refreshes the
     * stored auth first; otherwise it asks for account details, which falls back to a refresh
     * itself when no access token is stored.
     */
    private void fetchAccountDetailsLatest() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken == null || accessToken.isExpired()) {
            getRefreshToken();
        } else {
            getAccountDetails();
        }
    }

    private void updateAccountDetails(final VikiAccountDetails accountDetails) {
        try {
            // Cancels any earlier update, so only the latest edit stays tracked in cancellable.
            ThreadingTools.tryCancel(cancellable);
            VikiAuthentication vikiAuth = ServiceHolder.authService.readVikiAuthentication();
            // Without stored auth nothing is sent and no message is shown.
            if (vikiAuth != null) {
                cancellable = ServiceHolder.authService.updateAccountDetails(vikiAuth.getAccessToken(), accountDetails.getName(), accountDetails.getGender(), accountDetails.getBirthdate(), accountDetails.getPhoneNumber(),
                        new Callback<String>() {
                            @Override
                            public void execute(String data) {
                                // Both strings start empty, so a null, empty or unparsable reply
                                // falls into the success branch below. Example:
                                // {"error":"true","message":"m"} shows m in a toast; with
                                // {"error":"false"}, getString("message") throws, but errorString
                                // is already "false", so the snapshot is still updated.
                                String errorString = "", message = "";
                                if (data != null && !data.isEmpty()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        errorString = jsonObject.getString("error");
                                        message = jsonObject.getString("message");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (errorString != null) {
                                    if (errorString.equalsIgnoreCase("true")) {
                                        if (message != null) {
                                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                                        }
                                    } else {

                                        // On success the sent values become the new undo snapshot;
                                        // the phone number is stored without its prefix to match
                                        // how updateUI fills the field.
                                        undo_Name = accountDetails.getName();
                                        undoDob = accountDetails.getBirthdate();
                                        undoMob = accountDetails.getPhoneNumber().replaceFirst(countryCode, "");
                                        undoGender = accountDetails.getGender();

                                    }
                                }
                            }
                        },
                        new Callback<Exception>() {
                            @Override
                            public void execute(Exception e) {
                                // Any service failure shows the generic registration error and
                                // leaves the snapshot unchanged.
                                Toast.makeText(getActivity(), I18N.getString(R.string.error_register), Toast.LENGTH_LONG).show();
                            }
                        }
                );
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    /**
     * The local save only happens when every rule in isFormInputValid passes; otherwise the hints
     * stay visible.
     */
    private void validateFormInput() {
        if (isFormInputValid()) {
            saveProfileLocal();
        }
    }

    private void saveProfileLocal() {
        String name = editTextName.getText().toString().trim();
        String dob = editTextBirthday.getText().toString().trim();
        String gender = "";
        String age = "";
        // Validation guarantees that a button is checked, so anything other than male is taken as
        // female.
        if (radioGroupGender.getCheckedRadioButtonId() == radioButtonGenderMale.getId()) {
            gender = "male";
        } else {
            gender = "female";
        }
        if (editTextMobileNumber.getText() != null && editTextMobileNumber.getText().toString() != "") {
            String mbl_num = editTextMobileNumber.getText().toString().trim();
            // A number typed without a plus gets the prefix, e.g. 912345678 becomes +95912345678
            // once the backslash is removed. Validation already rejects trimmed input that starts
            // with a plus, because the prefixed string would then contain a second plus.
            if ((!editTextMobileNumber.getText().toString().startsWith("+"))) {
                mbl_num = countryCode + mbl_num;
                mbl_num = mbl_num.replace("\\", "");
            } else {
                textViewValidationMobileNumber.setText(I18N.getString(R.string.contryCodeError));
            }

            // Age and the fifth field are left empty; the pending edit waits for the snackbar's
            // outcome.
            editedAccountDetails = new VikiAccountDetails(name, age, dob, gender, "", mbl_num);

            showUndoBar();
        } else {
            textViewValidationMobileNumber.setText((I18N.getString(R.string.validation_error_empty_mobile_number)));
        }
    }


    /**
     * Puts the snapshot back into the form. A null undoGender, as when no gender has ever been
     * loaded or saved, makes the switch throw; the catch then logs it after the three text fields
     * have already been restored.
     */
    private void revertProfileLocal() {
        try {

            editTextName.setText(undo_Name);
            editTextBirthday.setText(undoDob);
            editTextMobileNumber.setText(undoMob);
            switch (undoGender) {
                case "male":
                    radioButtonGenderMale.setChecked(true);
                    radioButtonGenderFemale.setChecked(false);
                    break;
                case "female":
                    radioButtonGenderMale.setChecked(false);
                    radioButtonGenderFemale.setChecked(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Excep inside revertProfileLocal" + e.toString());
        }
    }


    /**
     * Sends the pending edit; it is called only from the snackbar's timeout branch.
     */
    private void updateProfile() {
        updateAccountDetails(editedAccountDetails);
    }

    private void showUndoBar() {
        // How the snackbar closes decides what happens to the pending edit.
        Snackbar snackbar = Snackbar.make(getView(), I18N.getString(R.string.profile_updated_text), Snackbar.LENGTH_LONG)
                .addCallback(new Snackbar.Callback() {

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        switch (event) {
                            // Pressing undo reverts the form to the snapshot without sending any
                            // request.
                            case Snackbar.Callback.DISMISS_EVENT_ACTION:
                                revertProfileLocal();
                                break;

                            // Only a timeout sends the edit; other dismiss events, such as a swipe
                            // or a newer snackbar replacing this one, leave it neither sent nor
                            // reverted.
                            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                updateProfile();
                                break;
                        }

                        super.onDismissed(snackbar, event);
                    }
                })
                .setAction(I18N.getString(R.string.undo_button_text), new View.OnClickListener() {
                    // The listener is empty but still needed, since Snackbar hides the action
                    // button when given a null listener; the undo work itself runs in onDismissed
                    // under DISMISS_EVENT_ACTION.
                    @Override
                    public void onClick(View v) {
                    }
                });
        // Forces the snackbar's message text to white.
        TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        text.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Every rule is checked instead of stopping at the first failure, so all failing hints are
     * shown together.
     */
    private boolean isFormInputValid() {
        boolean validFlag = true;

        // Requires a plus followed by at least three digits, hyphens or underscores. The country
        // prefix is added before matching, so a one-digit entry such as 1 passes as +951, while an
        // empty entry fails because +95 has only two characters after the plus.
        Pattern mblNum = Pattern.compile("^\\+[-0-9_]{3,}$");

        if (editTextName.getText().toString().trim().length() == 0) {
            textViewValidationName.setVisibility(View.VISIBLE);
            validFlag = false;
        }

        String textFieldNumber = countryCode + editTextMobileNumber.getText().toString().trim();
        textFieldNumber = textFieldNumber.replace("\\", "");
        Matcher mMbl = mblNum.matcher(textFieldNumber);
        if (!mMbl.find()) {
            textViewValidationMobileNumber.setVisibility(View.VISIBLE);
            validFlag = false;
        }


        // Separately, the raw untrimmed entry must be 5 to 15 characters long, inclusive: 1234
        // fails and 912345678 passes. A failure here also replaces the mobile label's text with
        // the invalid-number message.
        if (editTextMobileNumber.getText().toString().length() < 5 || editTextMobileNumber.getText().toString().length() > 15) {
            textViewValidationMobileNumber.setVisibility(View.VISIBLE);
            textViewValidationMobileNumber.setText(I18N.getString(R.string.invalidMobileNumber));
            validFlag = false;
        }


        if (editTextBirthday.getText().toString().trim().length() == 0) {
            textViewValidationBirthday.setVisibility(View.VISIBLE);
            validFlag = false;
        }
        // -1 is RadioGroup's value for no checked button.
        if (radioGroupGender.getCheckedRadioButtonId() == -1) {
            textViewValidationGender.setVisibility(View.VISIBLE);
            validFlag = false;
        } else {
            textViewValidationGender.setVisibility(View.GONE);
        }
        return validFlag;
    }

    public void showDatePickerFragment(String initialDate) {
        DatePickerFragment dialog = new DatePickerFragment();

        Bundle args = new Bundle();
        // The text is parsed as dd/MM/yyyy; if parsing fails, for example on an empty field, the
        // dialog gets no arguments. On success the month is stored zero-based, so month 03 becomes
        // 2, which is what DatePickerDialog expects.
        if (initialDate != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            try {
                Date date = dateFormat.parse(initialDate);
                Calendar c = Calendar.getInstance();
                c.setTime(date);

                args.putInt("year", c.get(Calendar.YEAR));
                args.putInt("month", c.get(Calendar.MONTH));
                args.putInt("day", c.get(Calendar.DAY_OF_MONTH));
                dialog.setArguments(args);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The chosen date comes back through onDateSetListener.
        dialog.setCallBack(onDateSetListener);

        dialog.show(getFragmentManager(), "DatePickerFragment");
    }

    /**
     * Receives the picker's zero-based month and turns the chosen date into a calendar for
     * setDate.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    Calendar c = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    setDate(c);
                }
            };

    /**
     * Writes the date in the same dd/MM/yyyy form that showDatePickerFragment parses, so reopening
     * the picker starts on the saved date; it also hides the birthday hint.
     */
    private void setDate(Calendar c) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String date = dateFormat.format(c.getTime());
        editTextBirthday.setText(date);
        textViewValidationBirthday.setVisibility(View.GONE);
    }


    @Override
    public void success(String result) {

    }

    @Override
    public void failure(String error) {

    }

    /**
     * Fills the form and the undo snapshot from server details; it is called from the
     * account-details reply, which Volley delivers on the main thread.
     */
    public void updateUI(VikiAccountDetails accountDetails) {
        String name = accountDetails.getName();
        undo_Name = name;

        String dob = accountDetails.getBirthdate();
        undoDob = dob;

        // replaceFirst treats the prefix as a regex and strips its first match, e.g. +95912345678
        // is shown as 912345678; a number without the prefix is left as it is.
        String mob = accountDetails.getPhoneNumber().replaceFirst(countryCode, "");
        undoMob = mob;

        String gender = accountDetails.getGender();

        editTextName.setText(name);
        editTextBirthday.setText(dob);
        editTextMobileNumber.setText(mob);

        // An empty gender leaves the radio buttons and undoGender untouched; any value other than
        // male, ignoring case, selects female.
        if (!gender.isEmpty()) {
            if (accountDetails.getGender().equalsIgnoreCase("male")) {
                undoGender = "male";
                radioButtonGenderMale.setChecked(true);
            } else {
                undoGender = "female";
                radioButtonGenderFemale.setChecked(true);
            }
        }
    }

    /**
     * Posts the stored refresh token to the refreshAuth path; without stored auth nothing is sent.
     * The reply handler saves the new access token and then asks for account details.
     */
    private void getRefreshToken() {//fetch for refresh token
        String url = "refreshAuth";
        VikiAuthentication vikiAuth = ServiceHolder.authService.readVikiAuthentication();
        if (vikiAuth != null) {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("refreshToken", vikiAuth.getRefreshToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            executePostRequest(getUrl(url), jsonBody, "getRefreshToken");
        }
    }

    /**
     * Asks for details with the stored access token, or falls back to a refresh when only a
     * refresh token is stored; with neither, nothing happens.
     */
    private void getAccountDetails() {
        String url = "getAccountDetails";
        VikiAuthentication vikiAuth = ServiceHolder.authService.readVikiAuthentication();
        if (vikiAuth != null && vikiAuth.getAccessToken() != null) {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("accessToken", vikiAuth.getAccessToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            executePostRequest(getUrl(url), jsonBody, "getAccountDetails");

        } else if (vikiAuth != null && vikiAuth.getRefreshToken() != null) {
            getRefreshToken();
        }
    }


    /**
     * The path is appended directly to the base URL from the app grid metadata, e.g. refreshAuth
     * comes right after the base URL.
     */
    private String getUrl(String urlPath) {
        return ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + urlPath;
    }


    //Used by getRefreshToken and getAccountDetails to make API calls
    public void executePostRequest(String url, JSONObject jsonBody, String service) {
        // One request queue is created on first use and reused by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(VikiApplication.getContext());
        }
        RequestQueue queue = requestQueue;
        // The service name passed in selects how the reply is handled.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {

                            // Process the response unless authentication failed; refresh token responses are always processed
                            if (!response.toString().toLowerCase().contains("unauthorized") && !response.toString().toLowerCase().contains("expired")
                                    || service.equalsIgnoreCase("getRefreshToken")) {
                                switch (service) {
                                    case "getRefreshToken": {
                                        // The token reply is mapped onto AcoountTokensParser with
                                        // Vson's Gson; only the access token is written, into the
                                        // auth preferences file, before account details are
                                        // requested again.
                                        AcoountTokensParser tokenParser = new Vson().toGson().fromJson(response.toString(), AcoountTokensParser.class);
                                        if (tokenParser != null) {
                                            SharedPreferences.Editor editor = VikiApplication.getContext().getSharedPreferences(VikiIdentityAuthService.SHARED_PREF_AUTH, Context.MODE_PRIVATE).edit();
                                            editor.putString(VikiIdentityAuthService.SHARED_PREF_AUTH_ACCESS_TOKEN, tokenParser.getAccessToken());
                                            editor.apply();
                                            getAccountDetails();
                                        }
                                        break;
                                    }
                                    case "getAccountDetails": {
                                        try {
                                            // Parsing errors are only printed, and the form then
                                            // keeps its current contents.
                                            VikiAccountDetailsParser parser = new VikiAccountDetailsParser();
                                            VikiAccountDetails accountDetails = parser.parse(response.toString());
                                            if (accountDetails != null) {
                                                updateUI(accountDetails);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                    case "updateAccountDetails": {
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            } else {
                                // get fresh access token if there is an authentication failure
                                getRefreshToken();
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, and the form stays as it was.
                if (error != null) {
                    Log.d("VolleyRequestClass", "inside executePostRequest exce:" + error.toString());
                }
            }
        });
        // The tag lets onDestroy cancel all of this fragment's requests at once.
        jsonRequest.setTag(TAG);
        queue.add(jsonRequest);
    }


    /**
     * Records in the default preferences that the account page was opened; editor has to be set
     * first, as onCreateView does.
     */
    private void addAccounLaunchedStatusInPref() {
        editor.putBoolean("accountPageLaunched", true);
        editor.apply();
    }

}
