/*
 * Shows the bundled about page in a zoomable WebView, with a progress bar that tracks loading and
 * a banner ad that loads alongside it. Several overrides cast the object returned by g() to
 * MainActivity to show its chat button and action bar, so this fragment works only while that cast
 * holds.
 */
package com.dallavel.akanduuncoreuwa.ui.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dallavel.akanduuncoreuwa.ui.Fragment;

import app.viewer.InAppWebViewClient;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.google.android.gms.ads.AdView;

public class AboutFragment extends Fragment {

    public String aboutUrl = "file:///android_asset/about.html";
    public WebView webView;
    public AdView adView;

    public ProgressBar progressBar;

    @Override
    public void b0() {
        F = true;
    }

    @Override
    public void l0() {
        F = true;
        g();
        ((MainActivity) g()).showChatButton();
        ((MainActivity) g()).getSupportActionBar().show();
    }

    @Override
    public View a(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        adView = view.findViewById(R.id.adViewAbout);
        webView = view.findViewById(R.id.webViewerAbout);
        webView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        webView.getSettings().setJavaScriptEnabled(true);
        // Together with the wide viewport, overview mode lays the page out at its declared width
        // and zooms out until it fits the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().supportZoom();
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // false clears only the in-memory cache and keeps cached files on disk.
        webView.clearCache(false);
        webView.setWebViewClient(new InAppWebViewClient());
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(aboutUrl);

        progressBar = view.findViewById(R.id.spin_kit_about);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                progressBar.setProgress(progress);

                // Example: at 40 the bar stays visible as an indeterminate spinner, so the numeric
                // progress is not shown. Only 100 hides it.
                if (progress == 100) {
                    progressBar.setIndeterminate(false);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // A default request with no targeting, so an ad load starts each time this view is
        // created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return view;
    }

    @Override
    public void a(@androidx.annotation.NonNull Context context) {
        super.a(context);
        g();
        ((MainActivity) g()).showChatButton();
        ((MainActivity) g()).getSupportActionBar().show();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        ((MainActivity) g()).showChatButton();
        // This runs on every call of this override, after super.b and the chat button call, and
        // passes the application context rather than the activity.
        MobileAds.initialize(g().getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

    }

}
