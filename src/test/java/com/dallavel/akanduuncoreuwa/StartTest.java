/*
 * Launches the app from its launcher intent and checks the first screen. The toolbar must show its
 * title, CalamistTheRebirthFragment must be showing with its issue-one button and the chat button,
 * and the drawer must list three items in order. Then the whole window is drawn into a PNG under
 * target. The NATIVE graphics mode makes Robolectric draw real pixels, so the saved image has
 * content.
 */
package com.dallavel.akanduuncoreuwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dallavel.akanduuncoreuwa.ui.calamist.CalamistTheRebirthFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensTheSeriesListAndSavesAScreenshot() throws Exception {
        MainActivity activity = Screens.start();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("Calamist: The Rebirth", toolbar.getTitle().toString());
        assertEquals("Calamist: The Rebirth", activity.getSupportActionBar().getTitle().toString());
        assertSame(CalamistTheRebirthFragment.class, Screens.shown(activity).getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calamisttherebirthone).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabChat).getVisibility());

        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The drawer holds exactly three items, and their order is checked, so adding or moving an
        // item breaks this.
        assertEquals(3, drawer.size());
        assertEquals("Calamist: The Rebirth", drawer.getItem(0).getTitle().toString());
        assertEquals("About", drawer.getItem(1).getTitle().toString());
        assertEquals("Profile", drawer.getItem(2).getTitle().toString());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup has laid it out; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
