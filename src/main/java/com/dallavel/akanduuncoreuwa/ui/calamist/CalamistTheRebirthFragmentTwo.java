/*
 * Shows issue two as a swipeable pager of web pages, built by PageAdapter from a fixed URL list.
 * While the fragment is on screen, the host MainActivity stays fullscreen with its action bar and
 * chat button hidden; onPause and onDetach bring them back. A single Handler from onCreate runs
 * both the 5-second fullscreen loop and the five-minute ad reload, so every other callback depends
 * on onCreate having run first. Each interstitial is shown the moment it loads, and a new one is
 * requested five minutes after it closes.
 */
package com.dallavel.akanduuncoreuwa.ui.calamist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.viewer.PageAdapter;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class CalamistTheRebirthFragmentTwo extends Fragment {

    public ViewPager2 pager;
    public Runnable autoScrollRunnable;
    /**
     * Shared by the fullscreen loop and the ad reload, so clearing it in onDetach stops both.
     */
    public Handler autoScrollHandler;
    /**
     * Non-null from onAttach or onResume until onDetach; it gates the restore work in onPause.
     */
    public Activity attachedActivity;
    public InterstitialAd interstitialAd;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Reloads from onAdClosed also land here, so a new ad appears roughly every five
                // minutes while the fragment stays attached.
                interstitialAd.show();
            }
            @Override
            public void onAdClosed() {
                // Load the next ad five minutes after this one was closed.
                autoScrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                }, 300000);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once onDetach has cleared the reference, pausing leaves the host UI alone.
        if (attachedActivity != null) {
            ((MainActivity) getActivity()).exitFullscreen();
            ((MainActivity) getActivity()).showChatButton();
            ((MainActivity) getActivity()).getSupportActionBar().show();
            // The queued ad reload is not removed here, only the fullscreen loop.
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedActivity = null;
        ((MainActivity) getActivity()).exitFullscreen();
        ((MainActivity) getActivity()).showChatButton();
        ((MainActivity) getActivity()).getSupportActionBar().show();
        // Null as the token clears all pending posts on this handler, ads included.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        attachedActivity = getActivity();
        ((MainActivity) getActivity()).enterFullscreen();
        ((MainActivity) getActivity()).hideChatButton();
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        // onPause removed the fullscreen loop; start it again.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        // Removing first keeps exactly one copy queued; on the first resume onCreate has already
        // posted one, so two would otherwise run side by side.
        autoScrollHandler.postDelayed(autoScrollRunnable, 5000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer, container, false);
        pager =  view.findViewById(R.id.viewPager2);

        // Entries are shown in insertion order: 0, 00 and 000 lead, then 1 through 16, for 19
        // pages in all.
        ArrayList<String> urls = new ArrayList<>();
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/0.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/00.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/000.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/1.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/2.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/3.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/4.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/5.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/6.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/7.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/8.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/9.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/10.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/11.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/12.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/13.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/14.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/15.php");
        urls.add("https://www.comic-reader.example/reader/calamist/the_rebirth/issue_two/16.php");

        PageAdapter pageAdapter = new PageAdapter(getActivity(), urls, pager);
        pager.setAdapter(pageAdapter);

        return view;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        attachedActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        ((MainActivity) getActivity()).hideChatButton();
        // The ads SDK is initialized here, before onActivityCreated creates and loads the
        // interstitial.
        MobileAds.initialize(getActivity().getApplicationContext(),"YOUR_ADMOB_APP_ID");

        // Bound to the main thread's looper because onCreate runs there, so the runnables can call
        // into the activity's UI.
        autoScrollHandler = new Handler();
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).enterFullscreen();
                // Schedules its next run 5000 ms later, repeating until removeCallbacks or
                // removeCallbacksAndMessages drops it.
                autoScrollHandler.postDelayed(this,5000);
            }
        };
        // The loop starts 5 seconds after creation.
        autoScrollHandler.postDelayed(autoScrollRunnable, 5000);
    }
}
