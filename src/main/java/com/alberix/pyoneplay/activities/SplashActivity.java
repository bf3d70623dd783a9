/*
 * Startup screen that runs app initialisation and then opens MainActivity. onCreate locks
 * orientation, reads the deep-link URL and id, makes sure a persistent pulseUUID exists, records
 * the screen size and wires the retry and settings buttons. Each onResume starts fetchAppInit and
 * onPause cancels it. On success the language pack is set and MainActivity starts, getting the
 * deep-link extras only when both are non-empty; on failure a localized error and a retry button
 * appear. onRequestPermissionsResult asks for storage, location and reorder-task permissions one
 * after another, each only after the previous one is granted.
 */
package com.alberix.pyoneplay.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.model.AppInitException;
import com.alberix.pyoneplay.utils.AnimationUtils;
import com.alberix.pyoneplay.utils.AppUtils;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.ThreadingTools;
import hu.sydator.commons.tools.Callback;

import java.util.UUID;

public class SplashActivity extends AppCompatActivity {

    /**
     * Request codes 1 to 5 mark the steps of the permission chain in the order they are requested.
     */
    private final int REQUEST_CODE_READ_STORAGE = 1;
    private final int REQUEST_CODE_WRITE_STORAGE = 2;
    private final int REQUEST_CODE_ACCESS_COURSE_LOCATION = 3;
    private final int REQUEST_CODE_ACCESS_FINE_LOCATION = 4;
    private final int REQUEST_CODE_REORDER_TASK = 5;
    /**
     * Set true only when the last step of the chain, reorder tasks, is granted.
     */
    boolean permissionsGranted;


    private LinearLayout linearLayoutFailure;
    private TextView textViewFailure;
    private ProgressBar progressBar;
    private Button buttonFailure;

    /**
     * Handle to the running init request. It is cancelled on pause and before each new attempt, so
     * at most one attempt is in flight.
     */
    private Cancellable initCancellable;

    private String deepLinkUrl;
    private String deepLinkId;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private final String TAG = SplashActivity.class.getSimpleName();


    /**
     * Init starts on every resume, so coming back from SettingsActivity tries again on its own.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchAppInit();
    }


    /**
     * Stops a pending init so its callbacks don't start MainActivity while this screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ThreadingTools.tryCancel(initCancellable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Both deep-link parts are read once here and forwarded later only if both are non-empty.
        deepLinkUrl = AppUtils.getUrlFromDeepLinkUrl(this);
        deepLinkId = AppUtils.getIdFromDeepLinkUrl(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VikiApplication.getContext());
        editor = sharedPreferences.edit();

        // Must run after sharedPreferences and editor are assigned, since it reads and writes
        // through them.
        checkGenerateUUID();

        // Stores the display size in pixels globally for other screens to read.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        VikiApplication.setWidth(width);
        VikiApplication.setHeight(height);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        linearLayoutFailure = (LinearLayout) findViewById(R.id.linearLayoutFailure);
        textViewFailure = (TextView) findViewById(R.id.textViewFailure);

        buttonFailure = (Button) findViewById(R.id.buttonFailure);
        buttonFailure.setText(I18N.getString(R.string.error_tryagain));

        // Retry reruns the same init path. fetchAppInit disables the button until the next failure
        // turns it back on.
        buttonFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchAppInit();
            }
        });

        Button settings = (Button) findViewById(R.id.buttonSettings);
        settings.setText(I18N.getString(R.string.settings));
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, SettingsActivity.class));
            }
        });

    }


    /**
     * Each grant asks for the next permission: read storage, then write storage, then coarse
     * location, then fine location, then reorder tasks. A denial shows a toast and ends the chain.
     * Only grantResults[0] is read, since each request asks for one permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] paramses, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, paramses, grantResults);


        switch (requestCode) {
            case REQUEST_CODE_READ_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            SplashActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_WRITE_STORAGE
                    );
                } else {
                    Toast.makeText(this, "Please allow storage read permission", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_CODE_WRITE_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            SplashActivity.this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_CODE_ACCESS_COURSE_LOCATION
                    );
                } else {
                    Toast.makeText(this, "Please allow storage write permission", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_CODE_ACCESS_COURSE_LOCATION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            SplashActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_CODE_ACCESS_FINE_LOCATION
                    );

                } else {
                    Toast.makeText(this, "Please allow access course location permission", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_CODE_ACCESS_FINE_LOCATION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            SplashActivity.this,
                            new String[]{Manifest.permission.REORDER_TASKS},
                            REQUEST_CODE_REORDER_TASK
                    );

                } else {
                    Toast.makeText(this, "Please allow access fine location permission", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_CODE_REORDER_TASK:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    permissionsGranted = true;

                } else {
                    Toast.makeText(this, "Please allow reorder task permission", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    /**
     * Hides the failure panel, shows the spinner after a 300 ms delay and disables retry. It
     * cancels any earlier attempt before starting a new async init.
     */
    private void fetchAppInit() {
        AnimationUtils.animateInvisible(linearLayoutFailure);
        AnimationUtils.animateShow(progressBar).setStartDelay(300);

        buttonFailure.setClickable(false);
        ThreadingTools.tryCancel(initCancellable);
        initCancellable = ServiceHolder.appInitService.initAsync(this, new Callback<Void>() {
            @Override
            public void execute(Void result) {
                // The language pack is applied before MainActivity starts. Finishing removes the
                // splash from the back stack.
                ServiceHolder.appInitService.setLanguagePack(SplashActivity.this, null);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // Example: with only a URL and no id, MainActivity starts without either extra.
                if (!TextUtils.isEmpty(deepLinkUrl) && !TextUtils.isEmpty(deepLinkId)) {
                    intent.putExtra("deepLinkUrl", deepLinkUrl);
                    intent.putExtra("deepLinkId", deepLinkId);
                }
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }, new Callback<AppInitException>() {
            // Shows the localized error text, turns retry back on and swaps the spinner for the
            // failure panel after 300 ms.
            @Override
            public void execute(AppInitException exception) {
                Log.d(TAG, "AppGrid config fetch failed excep=" + exception.toString());
                ServiceHolder.appInitService.setLanguagePack(SplashActivity.this, null);
                textViewFailure.setText(I18N.getErrorMessage(exception));
                buttonFailure.setClickable(true);
                AnimationUtils.animateInvisible(progressBar);
                AnimationUtils.animateShow(linearLayoutFailure).setStartDelay(300);

            }
        });
    }

    /**
     * Reuses the stored UUID when the key exists. Otherwise it generates a random one, saves it
     * with apply and uses it at once, so the same id is kept across launches.
     */
    private void checkGenerateUUID() {
        if (sharedPreferences.contains("pulseUUID")) {
            VikiApplication.pulseUUID = sharedPreferences.getString("pulseUUID", "");
        } else {
            String pulseUUId = UUID.randomUUID().toString();
            editor.putString("pulseUUID", pulseUUId);
            editor.apply();
            VikiApplication.pulseUUID = pulseUUId;
        }
    }
}
