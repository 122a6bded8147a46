/*
 * Robolectric tests of MainActivity that start no database server. The first checks that the
 * ViewPager's adapter reports five pages with their titles in tab order. The second checks that
 * the privacy menu item starts PrivacyPolicy, then builds PrivacyPolicy from that exact intent and
 * checks that it loads privacy.html from the app's assets into its WebView.
 */
package com.syvoro.mydippy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheFiveTabsInOrder() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        String[] titles = {"Latest", "Category", "Status", "Trending", "Favourite"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
    }

    @Test
    public void menuOpensThePrivacyPolicyPage() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.privacy_policy);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), started.getComponent().getClassName());

        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, started).setup().get();
        WebView webView = policy.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset directly proves the file is packaged, since getLastLoadedUrl only
        // records the URL handed to the WebView.
        assertNotNull(policy.getAssets().open("privacy.html"));
    }
}
