/*
 * Shows one issue as a swipeable pager of page addresses, keeps the host MainActivity in
 * fullscreen with its action bar and chat button hidden, and shows interstitial ads. b(Bundle)
 * creates the shared handler and a self-reposting runnable; the ad listener set in a(Bundle)
 * queues its reloads on that same handler. hostActivity is set by a(Context) and l0() and cleared
 * by b0(), and a0() restores the activity's normal chrome only while it is set. l0() hides the
 * chrome again and restarts the loop, and b0() restores it and clears every pending callback.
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

import com.google.android.gms.ads.MobileAds;
import app.viewer.PageAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;

import java.util.ArrayList;

public class CalamistTheRebirthFragmentEight extends Fragment {

    public ViewPager2 viewPager;
    /**
     * Created in b(Bundle), which must run before a0(), b0(), l0() or the ad close callback use
     * it; new Handler() binds to the Looper of the creating thread, so every runnable posted here
     * runs on that thread.
     */
    public Handler handler;
    public Runnable refreshRunnable;
    public InterstitialAd interstitialAd;
    /**
     * Non-null from a(Context) or l0() until b0() runs; a0() reads it to decide whether to restore
     * the chrome.
     */
    public Activity hostActivity;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        ((MainActivity) g()).getSupportActionBar().hide();
        ((MainActivity) g()).hideChatButton();
        MobileAds.initialize(g().getApplicationContext(), "YOUR_ADMOB_APP_ID");
        handler = new Handler();
        // Re-applies fullscreen mode every five seconds while the viewer is open
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                ((MainActivity) g()).enterFullscreen();
                // Re-posting from inside run() is what keeps the loop going; it stops only when
                // the runnable is removed from the handler.
                handler.postDelayed(this, 5000);
            }
        };
        handler.postDelayed(refreshRunnable, 5000);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_viewer, container, false);

        viewPager = root.findViewById(R.id.viewPager2);

        // List order is page order: there are 22 entries at positions 0 to 21, the entries named
        // 0, 00 and 000 take positions 0 to 2, and page 1 sits at position 3.
        ArrayList<String> images = new ArrayList<>();

        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/0.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/00.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/000.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/1.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/2.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/3.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/4.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/5.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/6.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/7.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/8.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/9.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/10.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/11.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/12.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/13.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/14.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/15.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/16.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/17.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/18.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eight/19.php");


        // The adapter receives both the list and the pager itself, so the pager must be looked up
        // before this line.
        PageAdapter adapter = new PageAdapter(g(), images, viewPager);
        viewPager.setAdapter(adapter);

        return root;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;

        interstitialAd = new InterstitialAd(g());
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Shows the interstitial once loaded and reloads it five minutes after it is closed
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The cycle runs load, show, close, 300000 ms wait, load again, so the gap between
                // ads is five minutes plus however long the load takes.
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                // This reload is queued on `handler`, so b0 cancels it when the viewer is left.
                // 300000 ms is 5 × 60 × 1000.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // Loads into the same interstitialAd field whose listener was set above,
                        // so a successful load ends in onAdLoaded() again.
                        interstitialAd.loadAd(adRequest);
                    }

                }, 300000);
            }
        });
    }

    @Override
    public void a0() {
        F = true;
        // This is false after b0() until l0() or a(Context) sets hostActivity again, and in that
        // state a0() leaves both the activity and the fullscreen loop untouched.
        if (hostActivity != null) {
            ((MainActivity) g()).exitFullscreen();
            ((MainActivity) g()).showChatButton();
            ((MainActivity) g()).getSupportActionBar().show();
            // Removes only refreshRunnable, so an ad reload that is waiting stays queued.
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void b0() {
        F = true;
        hostActivity = null;
        ((MainActivity) g()).exitFullscreen();
        ((MainActivity) g()).showChatButton();
        ((MainActivity) g()).getSupportActionBar().show();
        // A null token matches everything on this handler, so the fullscreen loop also stops here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void l0() {
        F = true;
        // Recorded so that a later a0() restores the chrome.
        hostActivity = g();
        ((MainActivity) g()).enterFullscreen();
        ((MainActivity) g()).hideChatButton();
        ((MainActivity) g()).getSupportActionBar().hide();
        // a0() removed the fullscreen loop; start it again.
        handler.removeCallbacks(refreshRunnable);
        // Removing first keeps at most one copy pending; without it, calling l0() while the loop
        // still runs would start a second chain, each copy re-posting itself.
        handler.postDelayed(refreshRunnable, 5000);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Set as soon as super.a(context) returns, so a0() can act even before l0() has run.
        hostActivity = g();
    }
}
