/*
 * Provides a username and password login dialog and a LoginChallenge that gates actions behind
 * being logged in. The challenge passes at once when the auth service reports a logged-in user,
 * otherwise it shows this dialog holding the challenge callback. login checks that both fields are
 * non-empty, marking the first empty one with an inline error, then switches to the loading state
 * and cancels any pending request. setUiLoading toggles dimming, input enabling and the progress
 * bar, and onPause cancels outstanding work and restores the idle state. The registration callback
 * fills in new credentials and calls login after a delay.
 */
package com.alberix.pyoneplay.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.AnimationUtils;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.Tools;

import hu.sydator.commons.challenges.Challenge;
import hu.sydator.commons.service.vikimap.model.Page;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.ThreadingTools;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class LoginFragment extends DialogFragment {

    private TextView textViewLegal;
    private EditText editTextUsername;
    private EditText editTextPassword;
    private Button buttonRegister;
    private Button buttonLogin;
    private ScrollView rootView;
    private ProgressBar progressBar;
    private Challenge.ChallengeCallback challengeCallback;
    private ModuleAdapter moduleAdapter;
    private Cancellable cancellable;
    private ModuleView moduleView;

    /**
     * Arguments key under which newInstance stores the serialized Page.
     */
    private static final String ARG_PAGE = "ARG_PAGE";
    private Page page;

    public LoginFragment() {
    }

    public static LoginFragment newInstance(Page _page) {
        final Bundle args = new Bundle();
        // Putting the page in the arguments lets the system restore it when it recreates the
        // fragment.
        args.putSerializable(ARG_PAGE, _page);
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(args);
        return loginFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending request so its callbacks do not run while the dialog is paused.
        ThreadingTools.tryCancel(cancellable);
        // The UI reset is skipped when the views are not bound.
        if (rootView != null) {
            setUiLoading(false);
        }
    }

    /**
     * Receives a (username, password) pair after registration, fills both fields, shows a toast,
     * then starts login 2000 ms later via a Runnable posted on rootView.
     */
    private Callback<Pair<String, String>> registrationCallback = new Callback<Pair<String, String>>() {
        @Override
        public void execute(final Pair<String, String> data) {
            editTextUsername.setText(data.first);
            editTextPassword.setText(data.second);

            setUiLoading(true);
            Toast.makeText(getActivity(), I18N.getString(R.string.register_success_autologin), Toast.LENGTH_LONG).show();
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 2000);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must precede adding content; the dialog returned by super has none yet.
        // STATE_HIDDEN keeps the keyboard closed on open and ADJUST_RESIZE shrinks the window when
        // it appears.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps this instance, including challengeCallback which is not stored in the arguments,
        // across configuration changes.
        setRetainInstance(true);
        return inflater.inflate(R.layout.fragment_page, null);
    }

    private void setUiLoading(boolean isLoading) {
        // For example, true gives alpha 0.5, disabled inputs, hidden buttons and a visible
        // progress bar; false reverses each of these.
        AnimationUtils.animate(rootView).alpha(isLoading ? 0.5f : 1f);
        editTextUsername.setEnabled(!isLoading);
        editTextPassword.setEnabled(!isLoading);
        buttonRegister.setEnabled(!isLoading);
        buttonLogin.setEnabled(!isLoading);
        buttonRegister.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        buttonLogin.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void login() {
        String username = editTextUsername.getText().toString();
        String password = editTextPassword.getText().toString();

        // Username is checked first, so when both fields are empty only the username error is
        // shown.
        if (TextUtils.isEmpty(username)) {
            setUiLoading(false);
            setError(editTextUsername, I18N.getString(R.string.error_login_username));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            setUiLoading(false);
            setError(editTextPassword, I18N.getString(R.string.error_login_password));
            return;
        }

        setUiLoading(true);
        // Any request still held in cancellable is cancelled at this point.
        ThreadingTools.tryCancel(cancellable);
    }

    private void setError(EditText editText, String error) {
        editText.setError(error);
        // Selecting all text and taking focus lets the user overwrite the rejected value directly.
        editText.selectAll();
        editText.requestFocusFromTouch();
    }

    public static class LoginChallenge implements Challenge {
        @Override
        public void runChallenge(Context context, ChallengeCallback callback) {
            // A logged-in user passes without any UI; a null callback is tolerated.
            if (ServiceHolder.authService.isLoggedIn()) {
                if (callback != null) {
                    callback.pass();
                }
            } else {
                // Showing the dialog requires a FragmentManager resolved from the context; without
                // one a RuntimeException is thrown.
                final FragmentManager fragmentManager = Tools.getSupportFragmentManager(context);

                if (fragmentManager != null) {
                    final LoginFragment loginFragment = new LoginFragment();
                    // The callback is assigned to the field directly rather than through
                    // arguments.
                    loginFragment.challengeCallback = callback;
                    loginFragment.show(fragmentManager, null);
                } else {
                    throw new RuntimeException("LoginChallenge must be called with an AppCompatActivity context.");
                }
            }
        }
    }
}
