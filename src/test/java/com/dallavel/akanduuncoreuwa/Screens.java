package com.dallavel.akanduuncoreuwa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: from its launcher intent, through MainActivity's nav host. */
public final class Screens {

    /** Opens the app from its launcher intent. */
    public static MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    public static NavController nav(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    /** The screen the nav host shows now. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Navigates as a click on a link to the destination would, and returns the screen. */
    public static <T extends Fragment> T open(MainActivity activity, int destination) {
        nav(activity).navigate(destination);
        return shown(activity);
    }

    /** Lets 100 ms of frames pass: layout, drawing of menus, and posted animation steps. */
    public static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, for answers of background tasks. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
