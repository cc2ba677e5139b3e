/*
 * Checks MainActivity's navigation. Drawer items open the top-level screens, and the toolbar's up
 * button opens the drawer on a top-level screen and goes back below one. Up from a lone non-top
 * screen relaunches the activity at the graph's root. The About screen's bundled page is checked
 * as well. The helpers choose, up and drawerOpen find views by id, while Screens supplies the
 * start, navigation and looper idling.
 */
package com.dallavel.akanduuncoreuwa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavOptions;

import app.viewer.LoginSession;

import com.dallavel.akanduuncoreuwa.ui.about.AboutFragment;
import com.dallavel.akanduuncoreuwa.ui.auth.LoginFragment;
import com.dallavel.akanduuncoreuwa.ui.auth.ProfileFragment;
import com.dallavel.akanduuncoreuwa.ui.auth.RegisterFragment;
import com.dallavel.akanduuncoreuwa.ui.calamist.CalamistTheRebirthFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * performIdentifierAction runs the menu item as a tap on it would, without opening the drawer
     * first.
     */
    private static void choose(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Clicks the toolbar's up (or drawer) button, which goes through MainActivity's up handler. */
    private static void up(MainActivity activity) {
        // The toolbar takes the click once a frame has drawn its menu.
        Screens.frames();
        // Every ImageButton child of the toolbar is clicked, and the navigation button is among
        // them.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Draws a second of frames: the drawer slides as it is drawn.
        View window = activity.getWindow().getDecorView();
        // Sixty steps of 16 ms come to 960 ms of looper time, with a full draw of the window into
        // one reused bitmap before each step.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            window.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static boolean drawerOpen(MainActivity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
    }

    @Test
    public void drawerOpensAboutAndProfile() {
        MainActivity activity = Screens.start();
        choose(activity, R.id.nav_about);
        assertSame(AboutFragment.class, Screens.shown(activity).getClass());
        // Profile is chosen only after logging in; the logged-out case sends the user to Login
        // instead.
        new LoginSession(activity).setLoggedIn(true);
        choose(activity, R.id.nav_profile);
        assertSame(ProfileFragment.class, Screens.shown(activity).getClass());
        // The first drawer item brings back the series list.
        choose(activity, R.id.nav_calamist_the_rebirth);
        assertSame(CalamistTheRebirthFragment.class, Screens.shown(activity).getClass());
    }

    @Test
    public void upOnATopLevelScreenOpensTheDrawer() {
        MainActivity activity = Screens.start();
        // The start screen is top level, so up opens the drawer rather than leaving.
        up(activity);
        assertTrue(drawerOpen(activity));

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
        choose(activity, R.id.nav_about);
        Screens.shown(activity);
        up(activity);
        assertTrue(drawerOpen(activity));
        // The screen is unchanged: About is top level too, so up only opened the drawer.
        assertSame(AboutFragment.class, Screens.shown(activity).getClass());
    }

    @Test
    public void upBelowTheTopLevelGoesBack() {
        MainActivity activity = Screens.start();
        // Login and Register are stacked above the start screen; each up pops one, ending at the
        // series list with the drawer still closed.
        Screens.open(activity, R.id.nav_login);
        Screens.open(activity, R.id.nav_register);
        up(activity);
        assertSame(LoginFragment.class, Screens.shown(activity).getClass());
        up(activity);
        assertSame(CalamistTheRebirthFragment.class, Screens.shown(activity).getClass());
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void upFromTheOnlyScreenOnTheBackStackRelaunchesAtItsParent() {
        MainActivity activity = Screens.start();
        // popUpTo the start destination, inclusive, removes the series list, so Login becomes the
        // only entry on the back stack.
        NavOptions replaceStart = new NavOptions.Builder().setPopUpTo(R.id.nav_calamist_the_rebirth, true).build();
        Screens.nav(activity).navigate(R.id.nav_login, null, replaceStart);
        Screens.shown(activity);
        up(activity);

        // With nothing to pop, up starts MainActivity again with the clear-task flag and the
        // graph's id as the deep link ids, then finishes this activity.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertArrayEquals(new int[] {R.id.mobile_navigation},
                relaunch.getIntArrayExtra("android-support-nav:controller:deepLinkIds"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheBundledPage() {
        MainActivity activity = Screens.start();
        choose(activity, R.id.nav_about);
        AboutFragment about = Screens.shown(activity);
        // About loads the bundled asset page with JavaScript on, and keeps the action bar and chat
        // button visible.
        ShadowWebView web = shadowOf(about.webView);
        assertEquals("file:///android_asset/about.html", web.getLastLoadedUrl());
        assertTrue(about.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabChat).getVisibility());

        // Progress 30 shows the bar and 100 hides it.
        web.getWebChromeClient().onProgressChanged(about.webView, 30);
        assertEquals(View.VISIBLE, about.progressBar.getVisibility());
        web.getWebChromeClient().onProgressChanged(about.webView, 100);
        assertEquals(View.GONE, about.progressBar.getVisibility());
    }
}
