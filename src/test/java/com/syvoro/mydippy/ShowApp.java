/*
 * Runs as a Robolectric test so the app can be driven without a device. It serves a database
 * folder, starts MainActivity and visits each ViewPager page in turn, running the main looper for
 * two seconds before reading that page's view. A ListView page is reported by its row count; any
 * other page is treated as a RecyclerView and reported by how many of its attached ImageViews have
 * a drawable.
 */
package com.syvoro.mydippy;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command's example, not a test: serves the database folder -Ddatabase (stubs/db by
 * default) on loopback, starts MainActivity, opens each tab and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowApp {

    @Test
    public void show() throws Exception {
        HttpServer server = Harness.database(new File(System.getProperty("database", "stubs/db")));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            long end = System.currentTimeMillis() + 2000;
            Harness.await(() -> System.currentTimeMillis() > end);
            View tab = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
            String shows;
            if (tab instanceof ListView) {
                shows = ((ListView) tab).getCount() + " categories";
            } else {
                RecyclerView grid = (RecyclerView) tab;
                int loaded = 0;
                // Only attached children are counted, so images outside the visible area are not
                // included.
                for (int c = 0; c < grid.getChildCount(); c++) {
                    loaded += ((ImageView) grid.getChildAt(c)).getDrawable() != null ? 1 : 0;
                }
                shows = loaded + " images loaded";
            }
            System.out.println("Tab " + (i + 1) + ", " + pager.getAdapter().getPageTitle(i) + ": " + shows);
        }
        server.stop(0);
    }
}
