/*
 * Shows the images of one category as a horizontal pager, one image per page, starting at the
 * index in the "position" extra. The "category" extra picks a Realtime Database node. A value
 * listener on that node refills mUploads newest first, rebuilds the adapter, and keeps
 * currentImageUrl on the page the pager snapped to. Save and favourite queue DownloadManager
 * downloads of that URL. Share opens a dialog that loads the URL into loadShareImage; its two
 * buttons call addAppLogo, which stamps the canwas drawable onto that bitmap and writes
 * cache/images/image.jpeg, then send it through a FileProvider URI to com.facebook.katana or
 * com.whatsapp.
 */
package com.syvoro.mydippy;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SliderView extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private SliderAdapter mAdapter;

    private DatabaseReference mDatabaseRef;
    private ValueEventListener mDBListener;
    /**
     * One list object reused for the whole activity; each data change clears and refills it, and
     * the adapter and the scroll listener both index into it.
     */
    private List<Upload> mUploads;
    Bitmap resultBitmap;
    /**
     * Null until the first data arrives or after a snap; the save and favourite listeners skip a
     * null value.
     */
    String currentImageUrl;

    /**
     * Set each time the share dialog opens; addAppLogo reads the bitmap Glide put into it.
     */
    ImageView loadShareImage;

    private LinearLayout downloadPic,favPic,sharePic;

    LinearLayoutManager mLayoutManager;
    /**
     * Adapter index of the page most recently snapped to.
     */
    int snapItemPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_image_in_slider);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        downloadPic=findViewById(R.id.slide_save);
        favPic=findViewById(R.id.slide_fave);
        sharePic=findViewById(R.id.slide_share);

        mRecyclerView =findViewById(R.id.recycler_view_s);

        // Makes sure the default Firebase app exists before FirebaseDatabase.getInstance is called
        // below.
        FirebaseApp.initializeApp(this);

        sharePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here. A null URL leaves the dialog image without a
                // bitmap, so addAppLogo later shows its toast and returns false.
                shareMyDippy(currentImageUrl);
            }
        });

        downloadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentImageUrl != null) {
                    downloadFile(currentImageUrl);
                }
            }
        });

        favPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentImageUrl != null) {
                    addFaverate(currentImageUrl);
                }
            }
        });

        // Horizontal and not reversed, so index 0 is the leftmost page.
        mLayoutManager = new LinearLayoutManager(SliderView.this,RecyclerView.HORIZONTAL,false);



        mRecyclerView.setLayoutManager(mLayoutManager);

        final Intent i = getIntent();
        // Defaults to 0 when the extra is missing.
        final int position =i.getIntExtra("position", 0);
        final String category =i.getStringExtra("category");
        mUploads =new ArrayList<>();

        // Makes each fling stop on exactly one page, which is what findSnapView in the scroll
        // listener depends on.
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);


        // Each category extra maps to one database node name. Calling equals on the literal lets a
        // null category fall through every branch without an exception, leaving mDatabaseRef
        // unset.
        if ("01Love".equals(category)){
            mDatabaseRef= FirebaseDatabase.getInstance().getReference("01_love");
        }
        else if ("02Attitude".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("02_attitude");
        }
        else if ("03Romantic".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("03_romantic");
        }
        else if ("04Cute".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("04_cute");
        }
        else if ("05Sad".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("05_sad");
        }
        else if ("06BHeart".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("06_bheart");
        }
        else if ("07Family".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("07_family");
        }
        else if ("08Friends".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("08_friend");
        }
        else if ("09Morning".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("09_morning");
        }
        else if ("10Night".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("10_night");
        }
        else if ("uploads".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("uploads");
        }
        else if ("status".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("status");
        }
        else if ("trending".equals(category)){
            mDatabaseRef=FirebaseDatabase.getInstance().getReference("trending");
        }

        // addValueEventListener fires once with the current data and again on every change under
        // the node, so this body reruns and rebuilds the adapter each time. The registration
        // handle is kept in mDBListener, which onDestroy removes.
        mDBListener = mDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first stops a later callback from adding duplicates onto the previous
                // list.
                mUploads.clear();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                    // getValue maps the child's fields onto Upload, one entry per child in the
                    // snapshot's order.
                    Upload upload =postSnapshot.getValue(Upload.class);
                    mUploads.add(upload);
                }
                // Newest first, the order of the grids, so "position" names the tapped image.
                Collections.reverse(mUploads);

                // A new adapter on each update resets the pager, and the next line scrolls it back
                // to the starting position each time the node changes.
                mAdapter =new SliderAdapter(SliderView.this, mUploads);

                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.getLayoutManager().scrollToPosition(position);

                // These settings are applied again on every data callback; the item cache keeps up
                // to 20 off-screen pages without rebinding them.
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setItemViewCacheSize(20);
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                // Sets the current URL from the starting page, so the buttons work before any
                // scroll happens. A position past the end is not scrolled to, so page 0 shows.
                if (!mUploads.isEmpty()) {
                    // Example: with 5 uploads and position 7, index 0 is used, matching the page
                    // that stays shown.
                    Upload upload =mUploads.get(position < mUploads.size() ? position : 0);
                    currentImageUrl=upload.getImageUrl();
                }

                // A new listener is added on each data callback, so after several updates several
                // listeners run on each idle state, and each sets the same value.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // Track the image that the pager snapped to
                        if (newState==RecyclerView.SCROLL_STATE_IDLE){
                            // For PagerSnapHelper this is the page centred in the view.
                            // getPosition gives its adapter index, which lines up with mUploads
                            // because the adapter was built from that list.
                            View centerView=snapHelper.findSnapView(mLayoutManager);

                            snapItemPostion =mLayoutManager.getPosition(centerView);
                            Upload snapUpload =mUploads.get(snapItemPostion);
                            currentImageUrl=snapUpload.getImageUrl();


                        }
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On failure the message is shown and the current list and adapter are left as
                // they are.
                Toast.makeText(SliderView.this,databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Without this, the registration stays live and callbacks would keep touching this
        // activity's views after it is gone.
        mDatabaseRef.removeEventListener(mDBListener);
        super.onDestroy();
    }

    /**
     * Saves to mydippy/<timestamp>.jpg on external storage; mkdirs also creates missing parents.
     */
    private void downloadFile(String strImage) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/mydippy");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        // 14 digits: day, month, four-digit year, hour, minute, second. Two saves in the same
        // second target the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
        String format = formatter.format(new Date());
        DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(strImage);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("My DP")
                .setDescription("Something useful. No, really.")
                .setDestinationUri(Uri.fromFile(new File(direct, format+".jpg")));


        // Returns at once; the system service fetches the file later, so the dialog below shows
        // while the file is still queued.
        mgr.enqueue(request);
        Toast.makeText(SliderView.this, "Downloading...", Toast.LENGTH_LONG).show();

        AlertDialog.Builder builder = new AlertDialog.Builder(SliderView.this);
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

    /**
     * Same flow as downloadFile but into mydippy/faverate, with no roaming rule, title or dialog,
     * only a toast.
     */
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

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationUri(Uri.fromFile(new File(direct, format+".jpg")));


        mgr.enqueue(request);
        Toast.makeText(SliderView.this, "Add in Faverate...", Toast.LENGTH_LONG).show();

    }

    private void shareMyDippy(String strImage) {
        LayoutInflater inflater = LayoutInflater.from(SliderView.this);
        // A fresh view is inflated on each tap with no parent, since the dialog supplies the
        // container.
        View view= inflater.inflate(R.layout.share_dialog_image, null);

        loadShareImage=view.findViewById(R.id.share_dialog_image);
        Button fbPost=view.findViewById(R.id.button_share_facebook);
        Button wpPost=view.findViewById(R.id.button_share_whatsapp);

        // Glide loads in the background, so a button tapped before it finishes finds no
        // BitmapDrawable and gets addAppLogo's toast.
        Glide.with(SliderView.this).load(strImage).into(loadShareImage);

        AlertDialog.Builder alertDialog=new AlertDialog.Builder(SliderView.this);
        alertDialog.setView(view)
                .setCancelable(true);

        // The button listeners below are set after show and still work, because they hold
        // alertDialog1 and are only called on a later tap.
        final AlertDialog alertDialog1=alertDialog.create();
        alertDialog1.show();

        fbPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares first and then dismisses; loadShareImage keeps its bitmap after the
                // dialog closes.
                shareMyDippyViaFacebook();
                alertDialog1.dismiss();
            }
        });

        wpPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMyDippyViaWhatsapp();
                alertDialog1.dismiss();
            }
        });
    }

    /**
     * addAppLogo both stamps the image and writes the cache file; on false nothing is sent, so the
     * URI below is only used after a fresh write.
     */
    private void shareMyDippyViaFacebook() {
        if (!addAppLogo()) {
            return;
        }

        File imagePath = new File(getCacheDir(), "images");
        // The authority must match a FileProvider declared for the app, with the cache images
        // folder among its paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.syvoro.mydippy.fileprovider", new File(imagePath, "image.jpeg"));

        if (uri != null) {
            PackageManager pm = getPackageManager();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI; the type comes from the provider, based
            // on the .jpeg name.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getContentResolver().getType(uri));

            intent.putExtra(Intent.EXTRA_STREAM, uri);

            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so
                // setPackage and startActivity run only when it is installed; otherwise only a
                // stack trace is printed and the user sees nothing.
                pm.getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);
                // means that the application is installed so we can call this intent

                intent.setPackage("com.facebook.katana");
                startActivity(intent);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other share path, this one tries startActivity directly and relies on
     * ActivityNotFoundException when the package is missing.
     */
    private void shareMyDippyViaWhatsapp() {
        if (!addAppLogo()) {
            return;
        }

        File imagePath = new File(getCacheDir(), "images");
        Uri uri = FileProvider.getUriForFile(this, "com.syvoro.mydippy.fileprovider", new File(imagePath, "image.jpeg"));

        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getContentResolver().getType(uri));

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setPackage("com.whatsapp");

            try {
                startActivity(intent);
            }
            catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(SliderView.this, "Whatsapp have not been installed",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SliderView.this, "Image not Picked",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Draws the app logo into the bottom-right corner and caches the result for sharing; false
    // after a toast when there is no image to share
    private boolean addAppLogo() {
        if (!(loadShareImage.getDrawable() instanceof BitmapDrawable)) {
            Toast.makeText(SliderView.this, "Image not Picked", Toast.LENGTH_SHORT).show();
            return false;
        }
        Bitmap bitmapOne = ((BitmapDrawable) loadShareImage.getDrawable()).getBitmap();
        Bitmap bitmapTwo = BitmapFactory.decodeResource(getResources(), R.drawable.canwas);
        // The logo is always scaled to 150 by 130 pixels, unfiltered, whatever the image size.
        Bitmap resizedBitmapTwo = Bitmap.createScaledBitmap(bitmapTwo, 150, 130, false);

        resultBitmap = Bitmap.createBitmap(bitmapOne.getWidth(), bitmapOne.getHeight(), bitmapOne.getConfig());

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmapOne, new Matrix(), null);
        // The logo sits 20 pixels in from the right and bottom edges. For a 720 by 1280 image it
        // lands at (720-150-20, 1280-130-20) = (550, 1130).
        canvas.drawBitmap(resizedBitmapTwo, bitmapOne.getWidth() - resizedBitmapTwo.getWidth() - 20, bitmapOne.getHeight() - resizedBitmapTwo.getHeight()-20, new Paint());

        try {
            File cachePath = new File(getCacheDir(), "images");
            cachePath.mkdirs();
            // Fixed name, so each share overwrites the last file, which both share paths then
            // read.
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.jpeg");
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            // true only once the JPEG is written and the stream closed.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(SliderView.this, "Image not Picked", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
