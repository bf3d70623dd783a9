package com.alberix.pyoneplay.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.utils.Tools;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Full-screen player of one stream URL (the "play" action of CMS items).
 * The URL may carry, as query parameters, {@code mediaType} (dash, hls, smooth streaming;
 * otherwise the type is inferred from the URL), {@code drmScheme} (widevine, playready),
 * {@code licenseUrl} and {@code customData} (a JSON object of license request headers).
 * The {@link ExoPlayerView} keeps its state across rotation and releases its player on leave.
 */
public class ExoActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "extra_url";

    protected ExoPlayerView exoPlayerView;

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, ExoActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_exo);
        exoPlayerView = findViewById(R.id.exo_activity_player);

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        Uri uri = Uri.parse(url);
        boolean hasQuery = uri.isHierarchical();
        exoPlayerView.createPlaylist()
                .add(url, Tools.getMediaType(url, hasQuery ? uri.getQueryParameter("mediaType") : null))
                .play();

        UUID drmScheme = Tools.getDrmSchemeUUID(hasQuery ? uri.getQueryParameter("drmScheme") : null);
        if (drmScheme != null) {
            exoPlayerView.setupDrm()
                    .setCustomDrmSchemeUuid(drmScheme)
                    .setLicenseUrl(uri.getQueryParameter("licenseUrl"))
                    .setKeyRequestProperties(Tools.parseDrmCustomData(parseJson(uri.getQueryParameter("customData"))))
                    .apply();
        }

        exoPlayerView.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                L.w("ExoActivity", "Playback failed: " + error.getCause());
                Toast.makeText(ExoActivity.this, R.string.error_playback, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * The view prepares its player when its window is shown and saves its state and releases the
     * player when hidden; the screen's start and stop tell it so (a repeat only applies the kept
     * state again), so the player lives exactly while the screen is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        exoPlayerView.dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        exoPlayerView.dispatchWindowVisibilityChanged(View.GONE);
        super.onStop();
    }

    private static JSONObject parseJson(String json) {
        try {
            return json != null ? new JSONObject(json) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
