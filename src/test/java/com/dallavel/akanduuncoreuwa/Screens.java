package com.dallavel.akanduuncoreuwa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: from its launcher intent, through MainActivity's nav host. */
public final class Screens {

    /** Opens the app from its launcher intent. */
    public static MainActivity start() {
        return launch().get();
    }

    /** Opens the app from its launcher intent, keeping the controller that pauses and resumes it. */
    public static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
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

    /** Waits for the background tasks started so far, then runs what they posted back. */
    public static void tasksDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("background tasks not done in time", done.await(15, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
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
