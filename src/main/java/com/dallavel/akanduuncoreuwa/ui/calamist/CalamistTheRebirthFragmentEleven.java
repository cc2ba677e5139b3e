/*
 * Presents a single issue as a pager of page addresses while holding the host MainActivity in
 * fullscreen with its chat button and action bar hidden, and it shows interstitial ads on a
 * repeating cycle. b(Bundle) sets up the one Handler that every timed task shares: the fullscreen
 * refresh loop and the ad reloads that onAdClosed() queues. hostActivity works as a flag:
 * a(Context) and l0() set it, b0() clears it, and a0() restores the chrome and stops the loop only
 * while it is set. l0() reverses a0() by hiding the chrome and restarting the loop, and b0()
 * clears every pending task at once.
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

public class CalamistTheRebirthFragmentEleven extends Fragment {

    /**
     * Found in the inflating method and handed to the adapter there; it is not read anywhere else.
     */
    public ViewPager2 viewPager;
    /**
     * Created in b(Bundle) and bound to the creating thread's Looper; a0(), b0(), l0() and
     * onAdClosed() all assume it already exists.
     */
    public Handler handler;
    /**
     * Kept in a field so a0() and l0() can remove this exact instance, since removeCallbacks
     * matches by identity.
     */
    public Runnable refreshRunnable;
    /**
     * Assigned in a(Bundle); the listener and the queued reload read this field rather than a
     * captured local.
     */
    public InterstitialAd interstitialAd;
    /**
     * Non-null between a(Context) or l0() and the next b0(); only a0() tests it.
     */
    public Activity hostActivity;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        ((MainActivity) g()).getSupportActionBar().hide();
        ((MainActivity) g()).hideChatButton();
        // Initializes the ads SDK with the application context before a(Bundle) builds its
        // interstitial.
        MobileAds.initialize(g().getApplicationContext(), "YOUR_ADMOB_APP_ID");
        handler = new Handler();
        // Re-applies fullscreen mode every five seconds while the viewer is open
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                ((MainActivity) g()).enterFullscreen();
                // The runnable re-posts itself with this, so it repeats every 5000 ms until some
                // code removes it from the handler.
                handler.postDelayed(this, 5000);
            }
        };
        handler.postDelayed(refreshRunnable, 5000);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_viewer, container, false);

        viewPager = root.findViewById(R.id.viewPager2);

        // The order of the list is the order of the pages: there are 39 entries at positions 0 to
        // 38, the three entries named 0, 00 and 000 come first, page 1 is at position 3 and page
        // 36 is at position 38.
        ArrayList<String> images = new ArrayList<>();

        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/0.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/00.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/000.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/1.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/2.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/3.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/4.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/5.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/6.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/7.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/8.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/9.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/10.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/11.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/12.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/13.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/14.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/15.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/16.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/17.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/18.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/19.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/20.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/21.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/22.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/23.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/24.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/25.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/26.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/27.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/28.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/29.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/30.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/31.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/32.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/33.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/34.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/35.php");
        images.add("https://www.comics.example/reader/calamist/the_rebirth/issue_eleven/36.php");


        // The adapter gets the list and the pager, so viewPager must already be assigned when this
        // line runs.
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
                // Shows the ad on every successful load, including each reload, so ads keep
                // appearing about every five minutes plus load time while the viewer stays open.
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                // The reload is queued on `handler`, so closing this viewer drops a pending
                // reload. 300000 ms is 5 × 60 × 1000.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // Loads into the same interstitialAd instance, so the listener set above
                        // receives this load too and shows the result.
                        interstitialAd.loadAd(adRequest);

                    }
                }, 300000);
            }
        });
    }

    @Override
    public void a0() {
        F = true;
        // If b0() has run and neither l0() nor a(Context) has run since, this skips the whole
        // block, leaving fullscreen and the refresh loop as they are.
        if (hostActivity != null) {
            ((MainActivity) g()).exitFullscreen();
            ((MainActivity) g()).showChatButton();
            ((MainActivity) g()).getSupportActionBar().show();
            // Stops only the fullscreen loop and leaves any queued ad reload in place, unlike
            // b0().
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
        // A null token removes every callback and message on the handler, so the refresh loop and
        // any waiting 300000 ms ad reload both stop here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void l0() {
        F = true;
        // Lets a following a0() restore the chrome again.
        hostActivity = g();
        ((MainActivity) g()).enterFullscreen();
        ((MainActivity) g()).hideChatButton();
        ((MainActivity) g()).getSupportActionBar().hide();
        // a0() removed the fullscreen loop; start it again.
        handler.removeCallbacks(refreshRunnable);
        // Removing before posting keeps a single pending copy; posting twice would start two
        // chains that each re-post every 5000 ms.
        handler.postDelayed(refreshRunnable, 5000);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Set right after super.a(context), so a0() is able to restore the chrome even before l0()
        // has run.
        hostActivity = g();
    }
}
