/*
 * Robolectric tests of the five tabs inside a real MainActivity, each reading stubs/db, or an
 * empty folder, through Harness's server. openTab starts the server and the activity, moves the
 * pager to a tab and returns the first fragment of the requested class. awaitImages waits until a
 * grid has exactly the expected number of attached children and its last child has a drawable.
 * tapImage clicks one child and returns the intent it started. Each tap is checked against the
 * newest-first order.
 */
package com.syvoro.mydippy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The tabs read the sample database in stubs/db; each node holds three records, -Lx01 to -Lx03. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void stopServer() {
        // Each test starts a server through openTab.
        server.stop(0);
    }

    private <T extends Fragment> T openTab(File database, int index, Class<T> tab) throws Exception {
        server = Harness.database(database);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        // The pager creates the chosen page and, by default, its neighbours, so the wanted
        // fragment is among those the manager lists.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return tab.cast(fragment);
            }
        }
        throw new AssertionError("no " + tab);
    }

    private RecyclerView awaitImages(Fragment tab, int count) throws Exception {
        RecyclerView grid = (RecyclerView) tab.getView();
        // Only the last child's drawable is checked, which marks the list as arrived and its final
        // image as loaded.
        Harness.await(() -> grid.getChildCount() == count
                && ((ImageView) grid.getChildAt(count - 1)).getDrawable() != null);
        return grid;
    }

    private Intent tapImage(Fragment tab, int count, int position) throws Exception {
        awaitImages(tab, count).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void latestTabShowsUploadsNewestFirstAndOpensOneInImageDisplay() throws Exception {
        Fragment01 latest = openTab(new File("stubs/db"), 0, Fragment01.class);
        // The uploads records hold red, green and blue in key order, so newest first reads blue,
        // green, red.
        String[] newestFirst = {"blue.png", "green.png", "red.png"};
        for (int i = 0; i < newestFirst.length; i++) {
            Intent started = tapImage(latest, 3, i);
            assertEquals(ImageDisplay.class.getName(), started.getComponent().getClassName());
            assertEquals("http://localhost:8765/" + newestFirst[i], started.getStringExtra("picurl"));
        }
    }

    @Test
    public void categoryTabListsTheTenCategoriesAndOpensTheSliderOnOne() throws Exception {
        Fragment02 category = openTab(new File("stubs/db"), 1, Fragment02.class);
        ListView list = (ListView) category.getView();
        // Ten categories; row 7 is "08Friends", and the intent must carry that text with position
        // 0.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("01Love", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(7);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderView.class.getName(), started.getComponent().getClassName());
        assertEquals("08Friends", started.getStringExtra("category"));
        assertEquals(0, started.getIntExtra("position", -1));
    }

    @Test
    public void statusAndTrendingTabsOpenTheSliderAtTheTappedImage() throws Exception {
        Fragment03 status = openTab(new File("stubs/db"), 2, Fragment03.class);
        Intent started = tapImage(status, 3, 2);
        assertEquals(SliderView.class.getName(), started.getComponent().getClassName());
        assertEquals("status", started.getStringExtra("category"));
        assertEquals(2, started.getIntExtra("position", -1));

        // Trending at index 3 was already created as a neighbour of Status, so it is read from the
        // manager without moving the pager; index 3 follows the order in which the fragments were
        // added.
        Fragment04 trending = (Fragment04) activity.getSupportFragmentManager().getFragments().get(3);
        started = tapImage(trending, 3, 1);
        assertEquals("trending", started.getStringExtra("category"));
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void aNodeThatDoesNotExistGivesAnEmptyGrid() throws Exception {
        // A new empty folder has no "uploads" node, so the listener gets an empty snapshot rather
        // than an error: the grid stays empty and no toast is shown.
        Fragment01 latest = openTab(Files.createTempDirectory("empty").toFile(), 0, Fragment01.class);
        // There is nothing to wait for, so the looper runs for a fixed second before the check.
        long end = System.currentTimeMillis() + 1000;
        Harness.await(() -> System.currentTimeMillis() > end);
        assertEquals(0, ((RecyclerView) latest.getView()).getAdapter().getItemCount());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void favouritesTabShowsTheFavouriteFolderAgainOnResume() throws Exception {
        Fragment05 favourites = openTab(new File("stubs/db"), 4, Fragment05.class);
        // Before any file is copied, the tab shows nothing.
        assertEquals(0, ((RecyclerView) favourites.getView()).getAdapter().getItemCount());

        File folder = new File(Environment.getExternalStorageDirectory(), "mydippy/faverate");
        folder.mkdirs();
        Files.copy(new File("stubs/db/red.png").toPath(), new File(folder, "1.jpg").toPath());
        Files.copy(new File("stubs/db/blue.png").toPath(), new File(folder, "2.jpg").toPath());
        // Pausing and resuming the activity resumes the fragment, whose onResume reads the folder
        // again and finds the two copied files.
        controller.pause().resume();
        awaitImages(favourites, 2);
    }
}
