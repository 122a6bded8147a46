package com.syvoro.mydippy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dbserver.DatabaseServer;

/** Serves a database folder at the database URL of the settings, and runs the main looper. */
final class Harness {

    static HttpServer database(File folder) throws Exception {
        // Each test has its own cache folder, and FileProvider keeps the first one it saw.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        String url = RuntimeEnvironment.getApplication().getString(R.string.firebase_database_url);
        return DatabaseServer.start(folder, Uri.parse(url).getPort());
    }

    /** Runs the main looper, its clock too, until done holds; fails after ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static DownloadManager.Request lastDownload(Activity activity) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1);
    }

    /** Checks that the shared file holds the orange logo 20 px from the bottom-right corner of the image. */
    static void assertSharedWithLogo(Activity activity, int imageColor) throws IOException {
        byte[] jpeg = Files.readAllBytes(new File(activity.getCacheDir(), "images/image.jpeg").toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int logo = shared.getPixel(shared.getWidth() - 20 - 75, shared.getHeight() - 20 - 65);
        int image = shared.getPixel(10, 10);
        assertTrue(Color.red(logo) > 200 && Color.green(logo) > 100 && Color.blue(logo) < 60);
        assertTrue(Math.abs(Color.red(image) - Color.red(imageColor)) < 30
                && Math.abs(Color.blue(image) - Color.blue(imageColor)) < 30);
    }
}
