/*
 * Lists the images stored in a folder named after the app on external storage and opens the chosen
 * one in SaveActivity. onCreate creates the folder if it is missing and takes a one-time snapshot
 * of its contents into files. SavedFilesAdapter and the click listener both index into that array,
 * so files added later appear only after the activity is created again. A tapped file is decoded
 * and handed over through static CroppedImage fields rather than the intent. A native ad is
 * requested only when a connection exists.
 */
package com.lorvoza.iplphotoframes;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorvoza.iplphotoframes.cropper.CroppedImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;

public class ViewFiles extends AppCompatActivity {
    /**
     * Snapshot of the folder taken in onCreate; it is replaced by an empty array when listing
     * fails, so getCount can always read its length.
     */
    File files[];
    File outputDir;
    GridView fileGrid;
    int screenWidth;
    int screenHeight;
    ConnectionChecker connectionChecker;
    boolean isOnline;

    /**
     * Finds the ad view in this activity's layout, makes it visible and requests an ad with the
     * device's telephony id registered as a test device; each listener callback only defers to the
     * AdListener default.
     */
    private void loadAdInto() {
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tManager.getDeviceId();

        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.nativeadd2);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_files);
        fileGrid = (GridView) findViewById(R.id.gridView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("View Files");
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_name));


        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();

        }

        outputDir = mediaStorageDir;
        // listFiles returns null when the folder cannot be listed; the check below turns that into
        // an empty array, so the grid simply shows nothing.
        files = mediaStorageDir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        connectionChecker = new ConnectionChecker(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        isOnline = connectionChecker.isInterNetExist();

        if (isOnline) {
            loadAdInto();
        }


        fileGrid.setAdapter(new SavedFilesAdapter());
        fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Decodes the full file on tap and stores the bitmap and the file statically in
                // CroppedImage for SaveActivity to read; this activity stays open, so back returns
                // to the list.
                CroppedImage.imageBitmap = BitmapFactory.decodeFile(files[position].toString());
                CroppedImage.imageFile = files[position];

                Intent intent = new Intent(ViewFiles.this, SaveActivity.class);
                startActivity(intent);

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection returns true, marking it handled; only the home arrow acts, closing the
        // screen.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
            finish();
                break;
        }
        return true;
    }

    class SavedFilesAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built and the file decoded on every call without using
            // convertView, so scrolling back to a cell decodes its image again.
            ImageView imageView = new ImageView(ViewFiles.this);
            // Each cell is half the screen wide and a quarter high, e.g. 540 x 480 at 1080 x 1920,
            // with screenWidth / 20 (54 px there) of padding above and below.
            imageView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 2, screenHeight / 4));
            imageView.setPadding(0, screenWidth / 20, 0, screenWidth / 20);
            imageView.setImageBitmap(BitmapFactory.decodeFile(files[position].toString()));


            return imageView;
        }
    }
}
