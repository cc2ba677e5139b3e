/*
 * Presents one comic issue as a ViewPager2 whose PageAdapter gets a fixed list of page addresses,
 * and toggles MainActivity's fullscreen mode, chat button and action bar from the fragment's
 * callbacks. b(Bundle) must run before l0, a0, b0 or the ad close callback, since it alone assigns
 * handler and refreshTask. That handler queues both the five-second fullscreen loop and the
 * delayed ad reload. a0 stops only the loop, and only while activity is non-null; b0 clears
 * activity and drops everything queued.
 */
package com.dallavel.akanduuncoreuwa.ui.calamist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavel.akanduuncoreuwa.ui.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.viewer.PageAdapter;
import app.common.ads.requests.AdRequestFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;

public class CalamistTheRebirthFragmentNine extends Fragment {

    public ViewPager2 viewPager;
    public Handler handler;
    /**
     * The same instance is used to post and to remove, because Handler.removeCallbacks matches the
     * exact Runnable object.
     */
    public Runnable refreshTask;
    public InterstitialAd interstitialAd;
    public Activity activity;

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;
        // Ad cycle: this first load, an immediate show in onAdLoaded, and after each close a
        // reload queued on handler.
        interstitialAd = new InterstitialAd(g());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(AdRequestFactory.create());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
            @Override
            public void onAdClosed() {
                // 300000 ms is five minutes. It is queued on handler, so b0() drops it when the
                // reader is left.
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                // Same InterstitialAd, same listener: closing at t = 0 starts this
                                // load at t = 300 s, and its completion shows the next ad through
                                // onAdLoaded.
                                interstitialAd.loadAd(AdRequestFactory.create());
                            }
                        },
                        300000);
            }
        });
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_viewer, viewGroup, false);
        viewPager = root.findViewById(R.id.viewPager2);

        // Entries land in argument order across add and Collections.addAll: 23 addresses, those
        // ending 0, 00 and 000 first, then 1 through 20.
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add("https://www.comics.example/reader/calamist/the_rebirth/issue_nine/0.php");
        urlList.add("https://www.comics.example/reader/calamist/the_rebirth/issue_nine/00.php");
        urlList.add("https://www.comics.example/reader/calamist/the_rebirth/issue_nine/000.php");
        urlList.add("https://www.comics.example/reader/calamist/the_rebirth/issue_nine/1.php");
        urlList.add("https://www.comics.example/reader/calamist/the_rebirth/issue_nine/2.php");
        Collections.addAll(urlList, "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/3.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/4.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/5.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/6.php");
        Collections.addAll(urlList, "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/7.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/8.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/9.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/10.php");
        Collections.addAll(urlList, "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/11.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/12.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/13.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/14.php");
        Collections.addAll(urlList, "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/15.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/16.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/17.php", "https://www.comics.example/reader/calamist/the_rebirth/issue_nine/18.php");
        urlList.add("https://www.comics.example/reader/calamist/the_rebirth/issue_nine/19.php");
        urlList.add("https://www.comics.example/reader/calamist/the_rebirth/issue_nine/20.php");

        PageAdapter pageAdapter = new PageAdapter(g(), urlList, viewPager);
        viewPager.setAdapter(pageAdapter);

        return root;
    }

    @Override
    public void a0() {
        F = true;
        // activity is null after b0 or before a(Context) or l0 has set it, and then nothing is
        // restored. Removing only refreshTask leaves any queued ad reload in place.
        if (activity != null) {
            ((MainActivity) g()).exitFullscreen();
            ((MainActivity) g()).showChatButton();
            ((MainActivity) g()).getSupportActionBar().show();
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void l0() {
        F = true;
        // Refreshed here so a0 works again after b0 has set the field to null.
        activity = g();
        ((MainActivity) g()).enterFullscreen();
        ((MainActivity) g()).hideChatButton();
        ((MainActivity) g()).getSupportActionBar().hide();
        // a0() removed the fullscreen loop; start it again.
        handler.removeCallbacks(refreshTask);
        // Removing first keeps one chain alive; a second post of the self-reposting refreshTask
        // would double the enterFullscreen calls every five seconds.
        handler.postDelayed(refreshTask, 5000);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Stored here as well, so a0 passes its null check even if l0 has not run yet.
        activity = g();
    }

    @Override
    public void b0() {
        F = true;
        activity = null;
        ((MainActivity) g()).exitFullscreen();
        ((MainActivity) g()).showChatButton();
        ((MainActivity) g()).getSupportActionBar().show();
        // The null token clears every pending runnable on this handler, not only refreshTask.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        ((MainActivity) g()).getSupportActionBar().hide();
        ((MainActivity) g()).hideChatButton();
        MobileAds.initialize(g().getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // The no-argument constructor ties the Handler to the calling thread's Looper, so both
        // refreshTask and the ad reload run on that thread.
        handler = new Handler();
        // Reposts itself every five seconds until removed in a0() or b0()
        refreshTask = new Runnable() {
            public void run() {
                ((MainActivity) g()).enterFullscreen();
                handler.postDelayed(this, 5000);
            }
        };
        // l0 removes and reposts the task because this first post may still be pending when it
        // runs.
        handler.postDelayed(refreshTask, 5000);
    }
}
