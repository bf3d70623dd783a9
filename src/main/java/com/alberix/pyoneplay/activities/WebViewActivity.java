/*
 * Shows one web page under a toolbar titled by the caller. The static startActivity puts the URL
 * and title into intent extras. onCreate reads them back, sets the toolbar title in place of its
 * image and loads the page in a WebView with JavaScript enabled. The toolbar's up arrow acts like
 * back.
 */
package com.alberix.pyoneplay.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alberix.pyoneplay.R;

public class WebViewActivity extends AppCompatActivity {

    /**
     * These extra keys must match the ones onCreate reads, or the title and URL arrive null.
     */
    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_terms_url", url);
        intent.putExtra("webActivity", title);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(getResources().getBoolean(R.bool.isTablet)){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String title = getIntent().getStringExtra("webActivity");
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The action bar exists here because setSupportActionBar was just given the layout's
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        TextView mtitle =  myToolbar.findViewById(R.id.toolbar_title);
        ImageView toolbar_image =  myToolbar.findViewById(R.id.toolbar_image);
        mtitle.setText(title);
        toolbar_image.setVisibility(View.GONE);
        mtitle.setVisibility(View.VISIBLE);

        String url = getIntent().getStringExtra("extra_terms_url");

        WebView w = ((WebView) findViewById(R.id.webview));

        WebSettings s = w.getSettings();

        s.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        w.setWebViewClient(new WebViewClient());
        w.loadUrl(url);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow runs the same back handling as the system back key, closing this
            // screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
