/*
 * Opens issue one's reader through MainActivity and checks the first PageAdapter page. It covers
 * the WebView settings and progress bar, the bundled error page with its reload button, links that
 * stay in the viewer, and the two seek bars that fake-drag the ViewPager2. openIssueOne runs
 * before each case and fills the four fields from position 0's holder, so every case acts on that
 * page only.
 */
package app.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.dallavel.akanduuncoreuwa.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The page viewer as issue one's reader shows it. */
@RunWith(RobolectricTestRunner.class)
public class PageViewerTest {
    private ViewPager2 pager;
    private RecyclerView pages;
    private PageAdapter adapter;
    private PageAdapter.PageViewHolder page;

    @Before
    public void openIssueOne() {
        MainActivity activity = Screens.start();
        activity.findViewById(R.id.calamisttherebirthone).performClick();
        pager = Screens.shown(activity).getView().findViewById(R.id.viewPager2);
        // Without these frames the pager has not laid out, and findViewHolderForAdapterPosition(0)
        // could return null.
        Screens.frames();
        pages = (RecyclerView) pager.getChildAt(0);
        adapter = (PageAdapter) pager.getAdapter();
        page = (PageAdapter.PageViewHolder) pages.findViewHolderForAdapterPosition(0);
    }

    private ShadowWebView web() {
        return shadowOf(page.webView);
    }

    private static void touch(SeekBar bar, int action, float x) {
        // Both event times are the same current clock value, and y is the bar's vertical middle;
        // the 50 ms sleep stamps the next event later.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
        SystemClock.sleep(50);
    }

    /** Presses the bar at its start, moves to half its width and returns where the finger is. */
    private static float slideHalfway(SeekBar bar) {
        // x is the middle of the track between the paddings: with 10 px of padding on each side
        // and a width of 220, x = 10 + 200 / 2 = 110.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        // The press lands on the track's start, so the move to the middle leaves about half the
        // bar's range as progress.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft());
        touch(bar, MotionEvent.ACTION_MOVE, x);
        return x;
    }

    @Test
    public void pageLoadsItsUrlWithAProgressBar() {
        WebSettings settings = page.webView.getSettings();
        assertTrue(settings.getUseWideViewPort() && settings.getLoadWithOverviewMode() && settings.getBuiltInZoomControls());
        assertFalse(settings.getDisplayZoomControls());
        assertEquals(adapter.urls.get(0), web().getLastLoadedUrl());

        // Progress 100 hides the bar and a lower value shows it again as indeterminate; hiding
        // first proves the visibility comes from the call and not from the starting state.
        web().getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, page.progressBar.getVisibility());
        web().getWebChromeClient().onProgressChanged(page.webView, 40);
        assertTrue(page.progressBar.isIndeterminate());
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
    }

    @Test
    public void loadErrorShowsTheErrorPageReloadReloadsAndLinksStayInTheViewer() {
        // An error for the page's own URL makes ViewerWebViewClient stop loading, load the bundled
        // error page and show that holder's reload button.
        web().getWebViewClient().onReceivedError(page.webView, -2, "offline", adapter.urls.get(0));
        assertEquals("file:///android_asset/error.html", web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.reloadButton.getVisibility());

        // Reload hides its button and loads the adapter's URL again, not the error page.
        page.reloadButton.performClick();
        assertEquals(View.GONE, page.reloadButton.getVisibility());
        assertEquals(adapter.urls.get(0), web().getLastLoadedUrl());

        // InAppWebViewClient returns true and loads the clicked URL into the same WebView, so
        // getLastLoadedUrl changes.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(page.webView, adapter.urls.get(5)));
        assertEquals(adapter.urls.get(5), web().getLastLoadedUrl());
    }

    @Test
    public void seekBarsFakeDragThePagerAndSettlingLocksInput() {
        // A quarter of the pager's width is the scale: progress p drags by quarter / 100 * p
        // pixels, so a width of 400 and progress 50 give 100 / 100 * 50 = 50 px.
        int quarter = pager.getWidth() / 4;

        // seekBarTwo drags towards the next page by its progress over a quarter of the width.
        float x = slideHalfway(page.reverseSeekBar);
        assertTrue(pager.isFakeDragging());
        // The cast truncates toward zero, as the drag offset must.
        int expected = (int) (quarter / 100.0 * page.reverseSeekBar.getProgress());
        assertTrue(expected > 0);
        assertEquals(expected, pages.computeHorizontalScrollOffset());
        // The adapter keeps the same pixel amount it last dragged by.
        assertEquals(expected, adapter.lastProgress);
        assertTrue("dragging leaves input on", pager.isUserInputEnabled());

        // Lifting the finger ends the fake drag, resets both lastProgress and the bar to 0 and
        // leaves the pager settling, with user input turned off while it settles.
        touch(page.reverseSeekBar, MotionEvent.ACTION_UP, x);
        assertFalse(pager.isFakeDragging());
        assertEquals(0, adapter.lastProgress);
        assertEquals(0, page.reverseSeekBar.getProgress());
        assertEquals(ViewPager2.SCROLL_STATE_SETTLING, pager.getScrollState());
        assertFalse("settling locks input", pager.isUserInputEnabled());

        // seekBarOne drags the other way: back towards the previous page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Input is turned back on by hand here before the second drag.
        pager.setUserInputEnabled(true);
        // Moving to page 1 without animation leaves room to drag back towards page 0; start is the
        // offset there.
        pager.setCurrentItem(1, false);
        Screens.frames();
        int start = pages.computeHorizontalScrollOffset();
        x = slideHalfway(page.forwardSeekBar);

        expected = (int) (quarter / 100.0 * page.forwardSeekBar.getProgress());
        // The forward bar lowers the scroll offset by the same quarter-based amount.
        assertEquals(start - expected, pages.computeHorizontalScrollOffset());
        touch(page.forwardSeekBar, MotionEvent.ACTION_UP, x);
        assertEquals(0, page.forwardSeekBar.getProgress());
    }
}
