/*
 * Preview screen for the cropped result: it shows CroppedImage.imageBitmap and lets the user set
 * it as wallpaper or share CroppedImage.imageFile. Both static fields must be filled before this
 * activity starts. When connected, it loads a native ad and shows MainActivity's middle
 * interstitial if that has loaded, which requires MainActivity.instance to be set. Layout heights
 * and widths are fractions of the screen size read in onCreate.
 */
package com.lorvoza.iplphotoframes;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvoza.iplphotoframes.cropper.CroppedImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.FileInputStream;
import java.io.IOException;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {

	ImageView savedImage, setWallpaperButton, shareButton, deleteButton;
    int screenWidth, screenHeight;
    ConnectionChecker connectivity;
    RelativeLayout shareMainRel, shareRel;
    RelativeLayout imagesInnerRel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Preview");
        // Connectivity is queried twice, once for the native ad and once for the interstitial.
        connectivity = new ConnectionChecker(this);
        
        if (connectivity.isInterNetExist()) {
        	loadNativeAd();
        	}

        if (connectivity.isInterNetExist()) {
            // The ad is shown only when already loaded; an unloaded ad is not retried here.
            if (MainActivity.instance.middleAd != null) {
                if (MainActivity.instance.middleAd.isLoaded()) {
                    MainActivity.instance.middleAd.show();
                }
            }
        }
        setWallpaperButton = (ImageView) findViewById(R.id.setwallBtn);
        shareButton = (ImageView) findViewById(R.id.shareBtn);
        deleteButton = (ImageView) findViewById(R.id.deleteBtn);
        savedImage = (ImageView) findViewById(R.id.savedImage);
        // The share button is not resized, and the delete button gets no listener.
        sizeButton(setWallpaperButton);
        sizeButton(deleteButton);
        savedImage.setImageBitmap(CroppedImage.imageBitmap);
        setWallpaperButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // On a 1080 x 1920 screen: the image is 864 px tall (45%), the share bar 240 px (1/8), the
        // image area 960 px (50%) and the share area 432 px wide (40%).
        savedImage.getLayoutParams().height = (screenHeight * 45) / 100;
        shareMainRel = (RelativeLayout) findViewById(R.id.shareMainRel);
        shareMainRel.getLayoutParams().height = screenHeight / 8;
        imagesInnerRel = (RelativeLayout) findViewById(R.id.imagesInnerRel);
        imagesInnerRel.getLayoutParams().height = (screenHeight * 50) / 100;
        shareRel = (RelativeLayout) findViewById(R.id.shareRel);
        shareRel.getLayoutParams().width = (screenWidth * 40) / 100;
        shareRel.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes this screen and falls through to break; every item is reported as
        // handled by returning true.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
            default: 		break;

        }
        return true;
    }

    private void loadNativeAd() {
    	// Same request setup as MainActivity's native ad, but targeting the nativeadd1 view.
    	final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final String deviceId = tm.getDeviceId();
        @SuppressWarnings({ "deprecation", "static-access" })
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
        final NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.nativeadd1);
        nativeExpressAdView.setVisibility(View.VISIBLE);
        nativeExpressAdView.loadAd(adRequest);
        nativeExpressAdView.setAdListener(new AdListener() {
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
    

    void sizeButton(View v) {
        // Square side of screenWidth / 12; for example, 1080 / 12 = 90 px. Unlike MainActivity's
        // buttons, these stay enabled.
        v.getLayoutParams().height = screenWidth / 12;
        v.getLayoutParams().width = screenWidth / 12;
    }

    void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Shares a file URI of the cropped image through a chooser titled "Share using".
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(CroppedImage.imageFile));
        startActivity(Intent.createChooser(share, "Share using"));
    }

    void setWallpaper() {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(CroppedImage.imageFile.getAbsolutePath());
            stream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Scales the bitmap to a square with screenWidth on each side, for example 1080 x 1080,
        // then asks for screen-sized wallpaper dimensions with a single offset step on each axis.
        Bitmap source = CroppedImage.imageBitmap;
        int newHeight = screenWidth;
        int newWidth = screenWidth;
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
        WallpaperManager wm = WallpaperManager.getInstance(this);
        wm.setWallpaperOffsetSteps(1, 1);
        wm.suggestDesiredDimensions(screenWidth, screenHeight);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
          // On IOException the stack trace is printed and no toast appears.
          wallpaperManager.setBitmap(resizedBitmap);
          wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
          Toast.makeText(getApplicationContext(), "Wallpaper set Successfully..", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // setWallpaperButton sets the wallpaper, and shareButton or shareRel shares; any other
        // view, including deleteButton, does nothing.
        if (view == setWallpaperButton) {
            setWallpaper();
        } else if (view != deleteButton && (view == shareButton || view == shareRel)) {
            shareImage();
        }
    }
}
