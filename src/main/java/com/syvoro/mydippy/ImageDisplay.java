/*
 * Shows one image, whose URL comes in the "picurl" intent extra, by loading it with Glide into an
 * ImageView while a progress spinner stays up until the load ends either way. The download and
 * favourite buttons pass that URL to DownloadManager, which saves it under mydippy or
 * mydippy/faverate on external storage. The share button works from the bitmap already in the
 * ImageView: addAppLogo draws the canwas drawable onto a copy held in resultBitmap, and
 * shareMyDippy then writes it as a JPEG to the cache and sends it through a FileProvider URI to
 * the com.whatsapp package.
 */
package com.syvoro.mydippy;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

    public class ImageDisplay extends AppCompatActivity {

    LinearLayout downloadPic;
    ImageView downloadableImage;
    LinearLayout favPic;
    LinearLayout sharePic;
    private ProgressBar mProgressCircle;

    /**
     * Name of the SharedPreferences file opened in onCreate with MODE_PRIVATE.
     */
    public static final String prefs = "fave_dippy";
    public static final String AppKey = "dippy_name";
    /**
     * Set by addAppLogo and read right after by shareMyDippy, so each share replaces it with a new
     * bitmap the size of the displayed image.
     */
    Bitmap resultBitmap;

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Intent i = getIntent();
        // String.valueOf turns a missing extra into the text "null" rather than a null reference,
        // so every later call gets a non-null string.
        final String strImage = String.valueOf(i.getStringExtra("picurl"));

        downloadPic = findViewById(R.id.imageButton1);
        downloadableImage=findViewById(R.id.goProDialogImage);
        favPic = findViewById(R.id.imageButton2);
        sharePic = findViewById(R.id.imageButton3);

        sharedpreferences = getSharedPreferences(prefs,Context.MODE_PRIVATE);

        mProgressCircle = findViewById(R.id.progress_circle2);

        Log.d("LOG_TAG", strImage);

        // The load runs in the background, and the listener is called on the main thread when it
        // ends; in this class it is the only place that hides the spinner.
        Glide.with(ImageDisplay.this)
                .load(strImage)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        mProgressCircle.setVisibility(View.INVISIBLE);

                        // Returning false tells Glide the listener did not handle the failure, so
                        // Glide goes on with its own failure handling on the target.
                        return false;    // <-- ensure this returns `false`
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mProgressCircle.setVisibility(View.INVISIBLE);

                        // Returning false lets Glide go on to put the drawable into
                        // downloadableImage; returning true would mark it handled and leave the
                        // view unset.
                        return false;    // <-- ensure this returns `false`
                    }
                })
                .into(downloadableImage);

        // Download and favourite use the intent URL itself, while share uses whatever bitmap the
        // view holds.
        downloadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(strImage);
            }
        });

        favPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFaverate(strImage);
            }
        });

        sharePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMyDippy();
            }
        });
    }

    private void downloadFile(String strImage) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/mydippy");

        // mkdirs also creates any missing parent folders.
        if (!direct.exists()) {
            direct.mkdirs();
        }

        // The pattern gives 14 digits: day, month, four-digit year, hour, minute, second. Two taps
        // within the same second therefore target the same file name.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
        String format = formatter.format(new Date());
        DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(strImage);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // Roaming is excluded, so a download waits while the device roams. The destination is a
        // file in the folder made above, so the file lands in mydippy/<timestamp>.jpg.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("My DP")
                .setDescription("Something useful. No, really.")
                .setDestinationUri(Uri.fromFile(new File(direct, format+".jpg")));


        // enqueue returns at once and the system service fetches the file later, so the toast and
        // dialog below show before the file exists.
        mgr.enqueue(request);
        Toast.makeText(ImageDisplay.this, "Downloading...", Toast.LENGTH_LONG).show();

        AlertDialog.Builder builder = new AlertDialog.Builder(ImageDisplay.this);
        builder.setTitle("DP Downloaded");
        builder.setMessage("DP Image save in storage/mydippy folder");

        builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the system list of downloads.
                Intent intent = new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void shareMyDippy() {
        // Nothing to share while the image is loading or after it failed to load.
        if (!(downloadableImage.getDrawable() instanceof BitmapDrawable)) {
            Toast.makeText(ImageDisplay.this, "Image not Picked", Toast.LENGTH_SHORT).show();
            return;
        }
        // addAppLogo casts the drawable to BitmapDrawable, so it has to run after the check above.
        // It also has to run before the compress below, which reads the resultBitmap it sets.
        addAppLogo();

        try {
            File cachePath = new File(getCacheDir(), "images");
            cachePath.mkdirs();
            // Fixed file name, so each share overwrites the last one; the URI below is built for
            // this same path.
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.jpeg");
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(ImageDisplay.this, "Image not Picked", Toast.LENGTH_SHORT).show();
            return;
        }

        File imagePath = new File(getCacheDir(), "images");
        // The authority must match a FileProvider declared for the app, and the cache images
        // folder must be one of its paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.syvoro.mydippy.fileprovider", new File(imagePath, "image.jpeg"));

        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            // Lets the receiving app read the content URI without holding any storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getContentResolver().getType(uri));

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Limits the intent to one package. If that package is not installed, startActivity
            // throws ActivityNotFoundException, which is caught below.
            intent.setPackage("com.whatsapp");

            try {
                startActivity(intent);
            }
            catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(ImageDisplay.this, "Whatsapp have not been installed",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ImageDisplay.this, "Image not Picked",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Draws the app logo into the bottom-right corner of the displayed image
    private void addAppLogo() {
        // The bitmap the view holds, at the size Glide decoded it.
        Bitmap bitmapOne = ((BitmapDrawable) downloadableImage.getDrawable()).getBitmap();
        Bitmap bitmapTwo = BitmapFactory.decodeResource(getResources(), R.drawable.canwas);
        // The logo is always 150 by 130 pixels whatever the image size; passing false skips
        // filtering while scaling.
        Bitmap resizedBitmapTwo = Bitmap.createScaledBitmap(bitmapTwo, 150, 130, false);

        // A separate bitmap of the same size and config, so the bitmap held by the view is left
        // unchanged.
        resultBitmap = Bitmap.createBitmap(bitmapOne.getWidth(), bitmapOne.getHeight(), bitmapOne.getConfig());

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmapOne, new Matrix(), null);
        // The logo sits 20 pixels in from the right and bottom edges. For a 1080 by 1080 image it
        // is drawn at (1080-150-20, 1080-130-20) = (910, 930). An image narrower than 170 pixels
        // gives a negative x, and the left part of the logo is cut off.
        canvas.drawBitmap(resizedBitmapTwo, bitmapOne.getWidth() - resizedBitmapTwo.getWidth() - 20, bitmapOne.getHeight() - resizedBitmapTwo.getHeight()-20, new Paint());
    }

    private void addFaverate(String strImage) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/mydippy/faverate");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
        String format = formatter.format(new Date());
        DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(strImage);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // Unlike downloadFile, this sets no roaming rule, title or description, and shows no
        // dialog.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationUri(Uri.fromFile(new File(direct, format+".jpg")));


        mgr.enqueue(request);
        Toast.makeText(ImageDisplay.this, "Add in Faverate...", Toast.LENGTH_LONG).show();

    }

}
