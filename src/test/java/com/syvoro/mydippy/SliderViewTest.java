/*
 * Robolectric tests of SliderView opened with the "category" and "position" extras that
 * NodeGridFragment sends, here for the "status" node of stubs/db, where position 0 is purple, 1 is
 * blue and 2 is green. Each scenario checks which image Save, Favourite and Share act on: the
 * tapped one, the one scrolled into view, or the first when the position is out of range. Two
 * tests start no server. One checks that a refused connection is reported and leaves nothing to
 * save or share. The other checks that a slider destroyed before its read fails shows no toast.
 */
package com.syvoro.mydippy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

/** The slider on node "status" of stubs/db: newest first it shows purple, blue, green. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliderViewTest {

    private HttpServer server;
    private SliderView slider;
    private RecyclerView pages;

    @After
    public void stopServer() {
        // The server is still null when a test never called openStatusAt, as in the tests without
        // a database.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Opens the slider the way the Status tab does on a tap of its Nth image. */
    private void openStatusAt(int position) throws Exception {
        // The server starts before the activity so the first read finds it; Harness also clears
        // FileProvider's cached paths so this test's cache folder is used.
        server = Harness.database(new File("stubs/db"));
        Intent intent = new Intent().putExtra("category", "status").putExtra("position", position);
        slider = Robolectric.buildActivity(SliderView.class, intent).setup().get();
        pages = slider.findViewById(R.id.recycler_view_s);
        // Ends once the database list has arrived and Glide has filled the first attached page.
        Harness.await(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
    }

    private Dialog openSharePreview() throws Exception {
        // Share opens a preview dialog first, and the helper waits for the preview image so that
        // its buttons are pressed only after it has loaded.
        slider.findViewById(R.id.slide_share).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        ImageView image = preview.findViewById(R.id.share_dialog_image);
        Harness.await(() -> image.getDrawable() != null);
        return preview;
    }

    @Test
    public void opensAtTheTappedImageAndSavesIt() throws Exception {
        openStatusAt(2);
        assertEquals(2, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());

        slider.findViewById(R.id.slide_save).performClick();
        DownloadManager.Request request = Harness.lastDownload(slider);
        assertEquals(Uri.parse("http://localhost:8765/green.png"), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().matches(".*/mydippy/\\d{14}\\.jpg"));
        // Saving shows a "Downloading..." toast and then a dialog whose positive button opens the
        // system list of downloads.
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click reaches its listener through the main looper, so the looper is idled
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(slider).getNextStartedActivity().getAction());
    }

    @Test
    public void afterASwipeFavouriteActsOnThePageInView() throws Exception {
        openStatusAt(2);
        // Scrolls from green back to purple, so Favourite must act on the page now in view rather
        // than on the page the slider opened at.
        pages.smoothScrollToPosition(0);
        Harness.await(() -> pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);

        slider.findViewById(R.id.slide_fave).performClick();
        DownloadManager.Request request = Harness.lastDownload(slider);
        assertEquals(Uri.parse("http://localhost:8765/purple.png"), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().matches(".*/mydippy/faverate/\\d{14}\\.jpg"));
    }

    @Test
    public void shareSendsTheImageWithTheLogoToWhatsappAndToFacebookWhenInstalled() throws Exception {
        openStatusAt(1);
        openSharePreview().findViewById(R.id.button_share_whatsapp).performClick();
        Intent sent = shadowOf(slider).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.parse("content://com.syvoro.mydippy.fileprovider/images/image.jpeg"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Position 1 is the blue image, so the corner of the shared JPEG must be near rgb(40, 80,
        // 200) while the logo sits near the bottom-right.
        Harness.assertSharedWithLogo(slider, Color.rgb(40, 80, 200));

        openSharePreview().findViewById(R.id.button_share_facebook).performClick();
        // With no package named com.facebook.katana installed, the Facebook button starts nothing;
        // once one is installed, it sends there.
        assertNull(shadowOf(slider).getNextStartedActivity());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(slider.getPackageManager()).installPackage(facebook);
        openSharePreview().findViewById(R.id.button_share_facebook).performClick();
        assertEquals("com.facebook.katana", shadowOf(slider).getNextStartedActivity().getPackage());
    }

    @Test
    public void opensAtTheFirstImageWhenTheTappedOneIsGone() throws Exception {
        // Position 5 is past the node's three records, so the slider shows index 0, and Favourite
        // downloads purple.
        openStatusAt(5);
        assertEquals(0, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        slider.findViewById(R.id.slide_fave).performClick();
        assertEquals(Uri.parse("http://localhost:8765/purple.png"), shadowOf(Harness.lastDownload(slider)).getUri());
    }

    @Test
    public void anUnreachableDatabaseShowsTheReasonAndLeavesNothingToSaveOrShare() throws Exception {
        // No server is started, so the read is refused; the intent carries no position extra.
        slider = Robolectric.buildActivity(SliderView.class, new Intent().putExtra("category", "status")).setup().get();
        Harness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));

        slider.findViewById(R.id.slide_save).performClick();
        slider.findViewById(R.id.slide_fave).performClick();
        DownloadManager downloads = (DownloadManager) slider.getSystemService(Context.DOWNLOAD_SERVICE);
        // Neither Save nor Favourite queued a download when no image list arrived.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        slider.findViewById(R.id.slide_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_share_whatsapp).performClick();
        assertNull(shadowOf(slider).getNextStartedActivity());
        assertEquals("Image not Picked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedSliderIsNoLongerCalledBack() throws Exception {
        // The activity is built and destroyed while this socket holds the port, then the socket
        // closes; the sleep and the idle give any late failure callback time to run, and no toast
        // may appear.
        try (ServerSocket database = new ServerSocket(8765)) {
            Robolectric.buildActivity(SliderView.class, new Intent().putExtra("category", "status")).setup().destroy();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
