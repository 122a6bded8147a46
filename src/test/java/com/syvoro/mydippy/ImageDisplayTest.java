/*
 * Robolectric tests that start ImageDisplay with a "picurl" extra, as the Latest tab does, against
 * images that Harness serves from stubs/db. Each test first waits for the progress circle to
 * become invisible, which happens whether the image loads or not. The first test presses save,
 * favourite and share in that order and then share again with activity checks on. The second test
 * checks that a failed load leaves nothing to share. Native graphics mode lets bitmaps be decoded
 * and drawn for real, which the logo check on the shared JPEG needs.
 */
package com.syvoro.mydippy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** ImageDisplay opened the way the Latest tab opens it, on images of stubs/db. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDisplayTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, started before the activity so that its image request finds
        // it.
        server = Harness.database(new File("stubs/db"));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ImageDisplay open(String picurl) throws Exception {
        ImageDisplay display = Robolectric.buildActivity(ImageDisplay.class,
                new Intent().putExtra("picurl", picurl)).setup().get();
        View progress = display.findViewById(R.id.progress_circle2);
        // Waiting on visibility rather than on a drawable lets the same helper serve the failed
        // load too.
        Harness.await(() -> progress.getVisibility() == View.INVISIBLE);
        return display;
    }

    @Test
    public void showsTheImageSavesItAndSharesItWithTheLogoToWhatsapp() throws Exception {
        ImageDisplay display = open("http://localhost:8765/red.png");

        display.findViewById(R.id.imageButton1).performClick();
        // Save queues a download into mydippy under a fourteen-digit .jpg name, then shows a
        // dialog titled "DP Downloaded".
        assertTrue(shadowOf(Harness.lastDownload(display)).getDestination().getPath().matches(".*/mydippy/\\d{14}\\.jpg"));
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("DP Downloaded", title.getText().toString());
        display.findViewById(R.id.imageButton2).performClick();
        assertEquals(Uri.parse("http://localhost:8765/red.png"), shadowOf(Harness.lastDownload(display)).getUri());
        assertTrue(shadowOf(Harness.lastDownload(display)).getDestination().getPath().contains("/mydippy/faverate/"));

        display.findViewById(R.id.imageButton3).performClick();
        Intent sent = shadowOf(display).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.parse("content://com.syvoro.mydippy.fileprovider/images/image.jpeg"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        Harness.assertSharedWithLogo(display, Color.rgb(200, 40, 40));

        // With activity checks on, startActivity fails for any intent that no installed activity
        // resolves, so the second share reaches the "Whatsapp have not been installed" toast.
        shadowOf(display.getApplication()).checkActivities(true);
        display.findViewById(R.id.imageButton3).performClick();
        assertEquals("Whatsapp have not been installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadStillHidesTheProgressCircleAndSharesNothing() throws Exception {
        ImageDisplay display = open("http://localhost:8765/missing.png");
        // The missing file leaves the ImageView without a drawable; share then starts nothing and
        // shows "Image not Picked".
        assertNull(((ImageView) display.findViewById(R.id.goProDialogImage)).getDrawable());

        display.findViewById(R.id.imageButton3).performClick();
        assertNull(shadowOf(display).getNextStartedActivity());
        assertEquals("Image not Picked", ShadowToast.getTextOfLatestToast());
    }
}
