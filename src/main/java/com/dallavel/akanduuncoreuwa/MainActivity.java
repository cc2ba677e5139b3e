package com.dallavel.akanduuncoreuwa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import app.viewer.LoginSession;

import a.a.b.a.a_2;

import b.b.k.m;
import b.i.e.n;
import b.s.i;
import b.s.j;
import b.s.j$a;
import b.s.x.b_2;
import b.s.x.c_2;
import b.s.x.d_2;
import b.s.x.e_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Host activity that wires the drawer, toolbar and navigation, and toggles the chat button and
 * fullscreen mode for its fragments.
 */
public class MainActivity extends m {
    public c_2 appBarConfiguration;
    public int sdkVersion;
    public LoginSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        // Translucent flags must be cleared, or the navigation bar color set below has no effect.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // setNavigationBarColor exists only from API 21.
        if (this.sdkVersion >= 21)
            this.getWindow().setNavigationBarColor(Color.rgb(0, 0, 0));
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setFitsSystemWindows(true);
        navigationView.requestFitSystemWindows();
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        int[] topLevelIds = {R.id.nav_home, R.id.nav_about, R.id.nav_privacy, R.id.nav_profile, R.id.nav_calamist_the_rebirth};
        Set<Integer> topLevelDestinations = new HashSet<>();
        for (int topLevelId : topLevelIds) {
            topLevelDestinations.add(topLevelId);
        }
        appBarConfiguration = new c_2(topLevelDestinations, drawer, null, null);
        final NavController navController = a_2.a(this, R.id.nav_host_fragment);
        // This allows NavigationUI to decide what label to show in the action bar
        // By using appBarConfiguration, it will also determine whether to
        // show the back button or not
        navController.a(new b_2(this, appBarConfiguration));
        navigationView.setNavigationItemSelectedListener(new d_2(navController, navigationView));
        // The listener gets only a weak reference, so it never keeps the NavigationView reachable
        // on its own.
        WeakReference<NavigationView> weakReference = new WeakReference<>(navigationView);
        navController.a(new e_2(weakReference, navController));
        session = new LoginSession(this);
        FloatingActionButton fab = findViewById(R.id.fabChat);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing "isLoggedIn" key counts as logged out and leads to the login
                // destination.
                if (session.prefs.getBoolean("isLoggedIn", false)) {
                    session.setLoggedIn(true);
                    navController.a(R.id.nav_chat, null, null);
                } else {
                    navController.a(R.id.nav_login, null, null);
                }

            }
        });
    }

    @Override
    public boolean q() {
        NavController navController = a_2.a(this, R.id.nav_host_fragment);
        c_2 configuration = this.appBarConfiguration;
        DrawerLayout drawer = configuration.a();
        i currentDestination = navController.b();
        Set<Integer> topLevelDestinations = configuration.c();
        boolean handled;
        if (drawer != null && currentDestination != null && a_2.a(currentDestination, topLevelDestinations)) {
            // On a top level destination the up button opens the drawer
            drawer.d(Gravity.START);
            handled = true;
        } else {
            boolean navigatedUp;
            navigateUp:
            {
                if (navController.c() == 1) {
                    // Only one entry on the back stack: find the parent destination
                    i destination = navController.b();
                    int childId;
                    j parent;
                    // Climbs parents while the parent's k equals the child's id. Reaching a null
                    // parent means there is nowhere to go, so it reports not handled.
                    do {
                        childId = destination.d;
                        parent = destination.c_4;
                        destination = parent;
                        if (destination == null) {
                            navigatedUp = false;
                            break navigateUp;
                        }
                    } while (parent.k == childId);
                    // Relaunch the task with a deep link to the parent destination
                    Context context = navController.a;
                    Intent intent;
                    // An Activity context relaunches its own class. Otherwise the package's launch
                    // intent is used, or an empty intent when there is none.
                    if (context instanceof Activity) {
                        intent = new Intent(context, context.getClass());
                    } else {
                        intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        if (intent == null) {
                            intent = new Intent();
                        }
                    }
                    // The relaunch replaces the current task instead of stacking onto it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    j graph = navController.d();
                    int parentId = destination.d;
                    if (graph != null) {
                        // Breadth-first search of the graph for the node whose d equals parentId,
                        // expanding nested j graphs. The first match wins. An unknown id throws
                        // IllegalArgumentException.
                        ArrayDeque<i> deque = new ArrayDeque<>();
                        deque.add(graph);
                        i found = null;
                        while (!deque.isEmpty() && found == null) {
                            i node = deque.poll();
                            if (node.d == parentId) {
                                found = node;
                                continue;
                            }
                            if (node instanceof j) {
                                j subGraph = (j) node;
                                Iterator iterator = new j$a(subGraph);
                                while (iterator.hasNext()) {
                                    deque.add((i) iterator.next());
                                }
                            }
                        }
                        if (found == null) {
                            String displayName = i.a(context, parentId);
                            throw new IllegalArgumentException("navigation destination " + displayName
                                    + " is unknown to this NavController");
                        }
                        intent.putExtra("android-support-nav:controller:deepLinkIds", found.c());
                    }
                    // The extra is absent when there is no graph, so building the stack is refused
                    // here.
                    if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                        if (graph == null) {
                            throw new IllegalStateException("You must call setGraph() before constructing the deep link");
                        }
                        throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                    }
                    n stackBuilder = new n(context);
                    stackBuilder.a(new Intent(intent));
                    // Every intent on the synthetic stack carries the original deep-link intent,
                    // not only the last one.
                    for (int index = 0; index < stackBuilder.b_4.size(); index++) {
                        stackBuilder.b_4.get(index).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                    }
                    stackBuilder.c();
                    // The old activity is finished after the new task starts.
                    Activity activity = navController.b_4;
                    if (activity != null) {
                        activity.finish();
                    }
                    navigatedUp = true;
                } else {
                    navigatedUp = navController.e();
                }
            }
            // Returning false lets super.q() try its own up handling.
            if (!navigatedUp) {
                configuration.b();
                handled = false;
            } else {
                handled = true;
            }
        }
        return handled
                || super.q();
    }

    public void hideChatButton() {
        FloatingActionButton fab = findViewById(R.id.fabChat);
        fab.setVisibility(View.GONE);
    }

    /**
     * Non-sticky immersive mode: the hidden bars come back when the user swipes from an edge.
     * exitFullscreen undoes these flags.
     */
    public void enterFullscreen() {
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The bar color setters exist only from API 21.
        if (this.sdkVersion >= 21) {
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            this.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public void showChatButton() {
        FloatingActionButton fab = findViewById(R.id.fabChat);
        fab.setVisibility(View.VISIBLE);
    }

    public void exitFullscreen() {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag set in enterFullscreen at once.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (this.sdkVersion >= 21)
            this.getWindow().setNavigationBarColor(Color.rgb(0, 0, 0));
    }

}
