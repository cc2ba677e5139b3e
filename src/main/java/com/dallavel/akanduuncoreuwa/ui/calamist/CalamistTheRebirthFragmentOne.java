/*
 * Shows a comic issue as pages in a ViewPager2 built from 22 page addresses, keeps the host in
 * fullscreen, and cycles interstitial ads. An ad is requested in a(Bundle) and shown the moment it
 * loads. Each time an ad closes, another load is queued five minutes later on the shared handler.
 * b(Bundle) hides the action bar and chat button and starts refreshRunnable, which re-enters
 * fullscreen every 5 s. a0 and b0 undo those changes and stop the loop; l0 reapplies them and
 * restarts it, with hostActivity deciding whether a0 acts.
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

import app.common.ads.requests.AdRequestFactory;
import app.viewer.PageAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class CalamistTheRebirthFragmentOne extends Fragment
{
    public ViewPager2 viewPager;
    
    /**
     * Created in b(Bundle). The fullscreen loop and the delayed ad reloads share it, so clearing
     * its queue stops both.
     */
    public Handler handler;
    
    public Runnable refreshRunnable;

    public InterstitialAd interstitialAd;
    
    /**
     * Used as a flag, never read for its value: a(Context) and l0 set it, b0 clears it, and a0
     * tears down only while it is non-null.
     */
    public Activity hostActivity;
    
    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);
        
        interstitialAd = new InterstitialAd(g());
        // The unit id has to be set before loadAd is called on this object.
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        AdRequest adRequest = AdRequestFactory.create();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener(){
                // show runs on every load, so each reload queued after a close also ends with the
                // ad on screen: load, show, close, wait five minutes, load again.
                @Override
                public void onAdLoaded()
                {
                    // Show the interstitial as soon as it has loaded
                    interstitialAd.show();
                }
                
                @Override
                public void onAdClosed()
                {
                    // Load the next interstitial some time after this one was closed
                    // Queued on the fragment's handler, so b0 drops it when the reader is left.
                    final Runnable r = new Runnable()
                        {
                            public void run()
                            {
                                AdRequest adRequest = AdRequestFactory.create();
                                interstitialAd.loadAd(adRequest);
                            }
                        };
                    // Needs handler to have been created in b(Bundle) before any ad closes; 300000
                    // ms is 300 s.
                    handler.postDelayed(r, 300000); // 5 min.
                }
          });
    }
        
    @Override
    public void a0()
    {
        super.a0();
        // The empty branch makes a0 skip the teardown once b0 has nulled the flag, so the bars are
        // not restored twice.
        if (hostActivity == null) {
        } else {
            ((MainActivity)g()).exitFullscreen();
            ((MainActivity)g()).showChatButton();
            ((MainActivity)g()).getSupportActionBar().show();
            // Removes only refreshRunnable; an ad reload already waiting on the handler stays
            // queued.
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void b0()
    {
        super.b0();
        // Nulled first, so any later a0 finds null and skips its teardown.
        hostActivity = null;
        
        ((MainActivity)g()).exitFullscreen();
            ((MainActivity)g()).showChatButton();
            ((MainActivity)g()).getSupportActionBar().show();
        // Same teardown as a0; if both run, the second removeCallbacks finds nothing left to
        // remove. A queued ad reload goes too.
        handler.removeCallbacksAndMessages(null);
        
    }
    
     @Override
    public void l0()
    {
        super.l0();
        // Set again here so a0's null check lets its teardown run.
        this.hostActivity = g();
        
        ((MainActivity)g()).enterFullscreen();
            ((MainActivity)g()).hideChatButton();
        ((MainActivity)g()).getSupportActionBar().hide();
        // a0 removed the fullscreen loop; start it again.
        handler.removeCallbacks(refreshRunnable);
        // Removing first keeps at most one copy queued. If the loop were still pending, a second
        // post would leave two self-reposting copies, and enterFullscreen would run twice every 5
        // s.
        handler.postDelayed(refreshRunnable, 5000);
        
    }
    
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_viewer, container, false);
        
        // The layout must hold a view with this id; otherwise viewPager is null and setAdapter
        // below throws NullPointerException.
        viewPager = root.findViewById(R.id.viewPager2);
        // Holds 22 entries in this order: 0, 00, then 1 through 20. So 1.php sits at index 2 and
        // 20.php at index 21.
        ArrayList<String> list = new ArrayList<>();
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/0.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/00.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/1.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/2.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/3.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/4.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/5.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/6.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/7.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/8.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/9.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/10.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/11.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/12.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/13.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/14.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/15.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/16.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/17.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/18.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/19.php");
        list.add("https://www.comics.example/reader/calamist/the_rebirth/issue_one/20.php");
        
        PageAdapter pageAdapter = new PageAdapter(g(), list , viewPager);
        viewPager.setAdapter(pageAdapter);
        
        return root;
    }
    
    @Override
    public void a(Context context)
    {
        super.a(context);
        // Setting the flag here lets a0's check pass even if l0 has not run yet.
        hostActivity = g();
    }
    
    @Override
    public void b(Bundle savedInstanceState)
    {
        super.b(savedInstanceState);
        ((MainActivity)g()).getSupportActionBar().hide();
        ((MainActivity)g()).hideChatButton();
        // Initialized with the application context, not the object g() returns.
        MobileAds.initialize(g().getApplicationContext(), "YOUR_ADMOB_APP_ID");
        
        // Keep the activity in fullscreen while this page is shown
        handler = new Handler();
        // A self-repeating task. Each run re-enters fullscreen and queues itself again, so it
        // fires at 5 s, 10 s, 15 s and onward. It stops only when removeCallbacks or
        // removeCallbacksAndMessages takes it off the handler.
        refreshRunnable = new Runnable() {
            public void run()
            {
                ((MainActivity)g()).enterFullscreen();
                handler.postDelayed(this, 5000);
            }
        };
        // The first run comes after 5000 ms, not at once; the action bar and chat button were
        // already hidden above.
        handler.postDelayed(refreshRunnable, 5000);
    }
    
}
