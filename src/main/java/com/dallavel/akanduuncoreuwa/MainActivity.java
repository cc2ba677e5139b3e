/*
 * Hosts the app's navigation: a toolbar, a drawer, and a navigation controller with five top-level
 * destinations. It also shows a chat button that leads to the chat screen when the stored
 * "isLoggedIn" flag is true and to the login screen otherwise. Up navigation is handled by hand:
 * on a top-level destination it opens the drawer, with more than one destination on the back stack
 * it defers to the controller, and with only one it relaunches the task through a deep link to the
 * parent destination. The public show, hide and fullscreen methods let hosted screens change the
 * window chrome, and the fullscreen pair reads sdkVersion, which onCreate sets.
 */
package com.dallavel.akanduuncoreuwa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.viewer.LoginSession;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MainActivity extends AppCompatActivity {
    /**
     * Built in onCreate and read again in onSupportNavigateUp for the drawer and the top-level
     * ids, so up navigation depends on onCreate having run.
     */
    public AppBarConfiguration appBarConfiguration;
    public int sdkVersion;
    /**
     * Created in onCreate. The chat button's listener reads its prefs on every click, so a login
     * made later is seen without rebuilding the listener.
     */
    public LoginSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        // Starts with opaque system bars, the same state that exitFullscreen restores.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // setNavigationBarColor exists only from API 21, hence the check on the stored version.
        if (this.sdkVersion >= 21)
            this.getWindow().setNavigationBarColor(Color.rgb(0, 0, 0));
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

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
        // Passing the drawer makes the toolbar show a drawer icon instead of an up arrow on each
        // top-level destination.
        appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinations).setDrawerLayout(drawer).build();
        // This must follow setContentView, since the controller is looked up from the
        // nav_host_fragment view in the inflated layout.
        final NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // This allows NavigationUI to decide what label to show in the action bar
        // By using appBarConfiguration, it will also determine whether to
        // show the back button or not
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        session = new LoginSession(this);
        FloatingActionButton fab = findViewById(R.id.fabChat);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read with a default of false, so a missing key sends the user to
                // login. When it is true, setLoggedIn(true) is called before moving to chat.
                if (session.prefs.getBoolean("isLoggedIn", false)) {
                    session.setLoggedIn(true);
                    navController.navigate(R.id.nav_chat, null, null);
                } else {
                    navController.navigate(R.id.nav_login, null, null);
                }

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        AppBarConfiguration configuration = this.appBarConfiguration;
        DrawerLayout drawer = configuration.getDrawerLayout();
        NavDestination currentDestination = navController.getCurrentDestination();
        Set<Integer> topLevelDestinations = configuration.getTopLevelDestinations();
        boolean handled;
        // matchDestinations also accepts a destination nested inside a top-level graph, so any
        // screen inside such a graph opens the drawer too.
        if (drawer != null && currentDestination != null && matchDestinations(currentDestination, topLevelDestinations)) {
            // On a top level destination the up button opens the drawer
            drawer.openDrawer(Gravity.START);
            handled = true;
        } else {
            boolean navigatedUp;
            navigateUp:
            {
                // A count of 1 means the nav host's child fragment manager holds no back stack
                // entries. Popping then has nothing to return to, so the parent is reached by
                // relaunching the task instead.
                if (getDestinationCountOnBackStack() == 1) {
                    // Only one entry on the back stack: find the parent destination
                    NavDestination destination = navController.getCurrentDestination();
                    int childId;
                    NavGraph parent;
                    // Climbs parents while the parent starts at the child's id. Reaching a null
                    // parent means there is nowhere to go, so it reports not handled.
                    do {
                        // Example: take a destination D that is the start of graph G, where G is
                        // not the start of the root R. The first pass moves to G and repeats
                        // because G starts at D. The second pass moves to R and stops, so R is the
                        // parent used below.
                        childId = destination.getId();
                        parent = destination.getParent();
                        destination = parent;
                        if (destination == null) {
                            navigatedUp = false;
                            break navigateUp;
                        }
                    } while (parent.getStartDestination() == childId);
                    // Relaunch the task with a deep link to the parent destination
                    Context context = this;
                    Intent intent;
                    if (context instanceof Activity) {
                        // The intent targets this activity's own class, so the relaunched task
                        // starts with this activity again.
                        intent = new Intent(context, context.getClass());
                    } else {
                        intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        if (intent == null) {
                            intent = new Intent();
                        }
                    }
                    // NEW_TASK with CLEAR_TASK makes the launch wipe the current task, so the
                    // rebuilt stack replaces it instead of sitting on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    NavGraph graph = navController.getGraph();
                    // destination now holds the parent found by the loop. It is never null here,
                    // because a null parent leaves the block earlier.
                    int parentId = destination.getId();
                    if (graph != null) {
                        // Breadth-first search of the graph for the node whose id equals parentId,
                        // expanding nested graphs. The first match wins. An unknown id throws
                        // IllegalArgumentException.
                        ArrayDeque<NavDestination> deque = new ArrayDeque<>();
                        deque.add(graph);
                        NavDestination found = null;
                        while (!deque.isEmpty() && found == null) {
                            NavDestination node = deque.poll();
                            if (node.getId() == parentId) {
                                found = node;
                                continue;
                            }
                            if (node instanceof NavGraph) {
                                NavGraph subGraph = (NavGraph) node;
                                Iterator<NavDestination> iterator = subGraph.iterator();
                                while (iterator.hasNext()) {
                                    deque.add(iterator.next());
                                }
                            }
                        }
                        if (found == null) {
                            String displayName = getDisplayName(context, parentId);
                            throw new IllegalArgumentException("navigation destination " + displayName
                                    + " is unknown to this NavController");
                        }
                        // Stores the id path from the graph root down to the found node, as built
                        // by buildDeepLinkIds, as the deep link to relaunch.
                        intent.putExtra("android-support-nav:controller:deepLinkIds", buildDeepLinkIds(found));
                    }
                    // Without a graph no id path was stored, and this throws IllegalStateException
                    // rather than launching an empty deep link.
                    if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                        if (graph == null) {
                            throw new IllegalStateException("You must call setGraph() before constructing the deep link");
                        }
                        throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                    }
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // addNextIntentWithParentStack first adds the activities declared in the
                    // manifest as parents of the intent's target, then adds a copy of the intent
                    // itself.
                    stackBuilder.addNextIntentWithParentStack(new Intent(intent));
                    // Every intent in the built stack gets the original intent as an extra, so
                    // each recreated activity can see the deep link that produced it.
                    for (int index = 0; index < stackBuilder.getIntentCount(); index++) {
                        stackBuilder.editIntentAt(index).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                    }
                    // Starts the rebuilt stack and then finishes this activity, so it does not
                    // stay behind the new task.
                    stackBuilder.startActivities();
                    Activity activity = this;
                    if (activity != null) {
                        activity.finish();
                    }
                    navigatedUp = true;
                } else {
                    // With more than one entry, the controller pops its own back stack.
                    navigatedUp = navController.navigateUp();
                }
            }
            // Returning false lets super.onSupportNavigateUp() try its own up handling.
            if (!navigatedUp) {
                handled = false;
            } else {
                handled = true;
            }
        }
        // super.onSupportNavigateUp() runs only when neither the drawer nor the navigation above
        // handled the press.
        return handled
                || super.onSupportNavigateUp();
    }

    public void hideChatButton() {
        FloatingActionButton fab = findViewById(R.id.fabChat);
        // GONE removes the button from the layout, but the click listener set in onCreate stays
        // attached, so showChatButton brings it back working.
        fab.setVisibility(View.GONE);
    }

    public void enterFullscreen() {
        // Hides both system bars using IMMERSIVE without sticky, so a swipe from an edge brings
        // the bars back and keeps them shown. The LAYOUT flags let content draw behind the bars.
        // This relies on sdkVersion having been set in onCreate.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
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
        // Setting SYSTEM_UI_FLAG_VISIBLE drops every flag that enterFullscreen set, and the
        // navigation bar goes back to the black set in onCreate.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (this.sdkVersion >= 21)
            this.getWindow().setNavigationBarColor(Color.rgb(0, 0, 0));
    }

    /** Whether the destination or one of its parents has an id in the given set. */
    private static boolean matchDestinations(NavDestination destination, Set<Integer> destinationIds) {
        // Example: with top-level ids {home, about} and a destination whose parent graph is about,
        // the first check fails and the second check, on the parent, returns true.
        for (NavDestination current = destination; current != null; current = current.getParent()) {
            if (destinationIds.contains(current.getId())) {
                return true;
            }
        }
        return false;
    }

    /** Destinations on the back stack: the nav host's fragment back stack plus its first screen. */
    private int getDestinationCountOnBackStack() {
        Fragment navHost = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The + 1 counts the start destination, which sits on no fragment back stack entry. This
        // assumes nav_host_fragment is present in the layout.
        return navHost.getChildFragmentManager().getBackStackEntryCount() + 1;
    }

    /** Ids of the destination and its parents, root first, without any parent's start destination. */
    private static int[] buildDeepLinkIds(NavDestination destination) {
        ArrayDeque<Integer> ids = new ArrayDeque<>();
        // Example: take D inside graph G inside root R, with R starting at G and G not starting at
        // D. The result is [R, D]: G is skipped as R's start, and addFirst puts R before D.
        for (NavDestination current = destination; current != null; current = current.getParent()) {
            NavGraph parent = current.getParent();
            if (parent == null || parent.getStartDestination() != current.getId()) {
                ids.addFirst(current.getId());
            }
        }
        int[] result = new int[ids.size()];
        int index = 0;
        for (int id : ids) {
            result[index++] = id;
        }
        return result;
    }

    /** The id's resource name, or the number when it names no resource. */
    private static String getDisplayName(Context context, int id) {
        try {
            return context.getResources().getResourceName(id);
        } catch (Resources.NotFoundException e) {
            return Integer.toString(id);
        }
    }

}
