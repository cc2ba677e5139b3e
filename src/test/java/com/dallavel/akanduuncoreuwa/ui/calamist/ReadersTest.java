/*
 * Robolectric tests that drive MainActivity's series list through all eleven issue readers.
 * ISSUES, BUTTONS and READERS are parallel arrays: entry i gives the issue word used in the page
 * URLs, the list button for that issue, and the reader fragment class it opens. Each test opens a
 * reader by clicking its button and leaves with onBackPressed, so every loop pass starts again
 * from the list. The checks cover which fragment is shown, the URLs in the reader's ViewPager2,
 * the fullscreen state (action bar, chat button, system UI flags) and when the interstitial ad
 * reload is scheduled.
 */
package com.dallavel.akanduuncoreuwa.ui.calamist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.viewer.PageAdapter;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.dallavel.akanduuncoreuwa.Screens;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest {
    /**
     * Index i must mean the same issue in ISSUES, BUTTONS and READERS, so the three arrays keep
     * the same length and order.
     */
    static final String[] ISSUES = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven"};
    static final int[] BUTTONS = {R.id.calamisttherebirthone, R.id.calamisttherebirthtwo, R.id.calamisttherebirththree,
            R.id.calamisttherebirthfour, R.id.calamisttherebirthfive, R.id.calamisttherebirthsix,
            R.id.calamisttherebirthseven, R.id.calamisttherebirtheight, R.id.calamisttherebirthnine,
            R.id.calamisttherebirthten, R.id.calamisttherebirtheleven};
    static final Class<?>[] READERS = {CalamistTheRebirthFragmentOne.class, CalamistTheRebirthFragmentTwo.class,
            CalamistTheRebirthFragmentThree.class, CalamistTheRebirthFragmentFour.class,
            CalamistTheRebirthFragmentFive.class, CalamistTheRebirthFragmentSix.class,
            CalamistTheRebirthFragmentSeven.class, CalamistTheRebirthFragmentEight.class,
            CalamistTheRebirthFragmentNine.class, CalamistTheRebirthFragmentTen.class,
            CalamistTheRebirthFragmentEleven.class};

    /**
     * Returns the decor view's system UI flag bits; callers mask them with
     * SYSTEM_UI_FLAG_FULLSCREEN or expect 0 once no flags are set.
     */
    private static int systemUi(MainActivity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void seriesListShowsElevenIssuesAndEachButtonOpensItsReader() {
        MainActivity activity = Screens.start();
        for (int i = 0; i < ISSUES.length; i++) {
            View button = activity.findViewById(BUTTONS[i]);
            assertEquals(ISSUES[i], View.VISIBLE, button.getVisibility());
            button.performClick();
            assertSame(READERS[i], Screens.shown(activity).getClass());
            // The next pass looks up its button on the list screen, so a failed return shows up in
            // this assertion rather than as a null button.
            activity.onBackPressed();
            assertSame(CalamistTheRebirthFragment.class, Screens.shown(activity).getClass());
        }
    }

    @Test
    public void eachReaderPagesItsIssueFullscreenWithAnInterstitial() throws Exception {
        MainActivity activity = Screens.start();
        for (int i = 0; i < ISSUES.length; i++) {
            activity.findViewById(BUTTONS[i]).performClick();
            Fragment reader = Screens.shown(activity);
            // Runs before the pager is inspected, because the view holder for position 0 is looked
            // up a few lines below.
            Screens.frames();

            ViewPager2 pager = reader.getView().findViewById(R.id.viewPager2);
            List<String> urls = ((PageAdapter) pager.getAdapter()).urls;
            // For "three" this is "/the_rebirth/issue_three/"; the first URL must end in
            // ".../issue_three/0.php" and every page URL must contain the segment.
            String issue = "/the_rebirth/issue_" + ISSUES[i] + "/";
            assertTrue(urls.get(0), urls.get(0).endsWith(issue + "0.php"));
            for (String url : urls) {
                assertTrue(url, url.contains(issue));
            }
            // ViewPager2 holds its pages in an internal RecyclerView, which is its first child.
            RecyclerView pages = (RecyclerView) pager.getChildAt(0);
            PageAdapter.PageViewHolder first = (PageAdapter.PageViewHolder) pages.findViewHolderForAdapterPosition(0);
            assertEquals(urls.get(0), shadowOf(first.webView).getLastLoadedUrl());

            assertFalse(activity.getSupportActionBar().isShowing());
            assertEquals(View.GONE, activity.findViewById(R.id.fabChat).getVisibility());
            assertTrue((systemUi(activity) & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
            // After fullscreen is dropped, five seconds of main-looper time must be enough for the
            // reader to set the fullscreen flag again.
            activity.exitFullscreen();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(ISSUES[i], (systemUi(activity) & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

            // getField finds only public fields, so each reader class must expose interstitialAd
            // publicly for this reflection to work.
            InterstitialAd ad = (InterstitialAd) READERS[i].getField("interstitialAd").get(reader);
            assertNotNull(ad.getAdUnitId());
            assertTrue("the reader's request is loading", ad.isLoading());
            ad.getAdListener().onAdLoaded();
            long closedAt = SystemClock.uptimeMillis();
            ad.getAdListener().onAdClosed();
            // The close must schedule a task exactly 300000 ms (five minutes) after closedAt, and
            // that task must be the latest one queued on the main looper.
            assertEquals(closedAt + 300000, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());

            activity.onBackPressed();
            Screens.shown(activity);
            assertTrue(activity.getSupportActionBar().isShowing());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fabChat).getVisibility());
            assertEquals(0, systemUi(activity));
            // Idling again shows that leaving the reader stops it from restoring fullscreen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(ISSUES[i], 0, systemUi(activity));
        }
    }

    @Test
    public void eachReaderGoesBackToFullscreenOnResumeAndDropsItsAdReloadWhenLeft() throws Exception {
        ActivityController<MainActivity> app = Screens.launch();
        MainActivity activity = app.get();
        for (int i = 0; i < ISSUES.length; i++) {
            activity.findViewById(BUTTONS[i]).performClick();
            Fragment reader = Screens.shown(activity);
            // Pausing and resuming while the reader is shown must keep the action bar hidden.
            app.pause().resume();
            assertFalse(ISSUES[i], activity.getSupportActionBar().isShowing());
            activity.exitFullscreen();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(ISSUES[i], (systemUi(activity) & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

            InterstitialAd ad = (InterstitialAd) READERS[i].getField("interstitialAd").get(reader);
            // Taken before the close, so any five-minute reload scheduled by onAdClosed falls at
            // or after this time.
            long reloadAt = SystemClock.uptimeMillis() + 300000;
            ad.getAdListener().onAdClosed();
            activity.onBackPressed();
            Screens.shown(activity);
            // After leaving the reader, the latest queued task must be earlier than reloadAt, so
            // the reload queued by onAdClosed is no longer pending.
            assertTrue(ISSUES[i], shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < reloadAt);
        }
    }
}
