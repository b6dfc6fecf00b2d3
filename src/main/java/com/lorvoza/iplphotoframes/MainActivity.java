/*
 * Home screen offering three actions: take a photo, pick one from the gallery, or open the
 * saved-files list. Camera output and gallery picks both land in tempFile, which is then handed to
 * CropImage; a successful crop opens SelectImage. A ViewPager of four banner fragments advances
 * every three seconds through a Handler. Interstitial and native ads load only when
 * ConnectionChecker reports a connection, and the activity stores itself in a static field that
 * SaveActivity reads to reach middleAd.
 */
package com.lorvoza.iplphotoframes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.lorvoza.iplphotoframes.cropper.CropImage;
import com.lorvoza.iplphotoframes.cropper.InternalStorageContentProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public final String TAG = "MainActivity";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct.
     */
    public final int REQUEST_PICK = 1;
    public final int REQUEST_CAMERA = 2;
    public final int REQUEST_CROP = 3;

    RelativeLayout cameraRel, galleryRel, viewFilesRel;
    ImageButton galleryButton, cameraButton, viewFilesButton;
    /**
     * Single working image path: camera output, gallery copies and the crop input all use it.
     */
    private File tempFile;
    ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    ArrayList<Integer> bannerIds;
    ArrayList<Fragment> bannerFragments;
    /**
     * Next page the slideshow will show; it runs from 0 up to bannerFragments.size(), where it
     * wraps.
     */
    int bannerIndex;
    Handler handler = new Handler();
    public InterstitialAd interstitialAd;
    public InterstitialAd middleAd;
    /**
     * Set once in onCreate; when false, interstitialAd and middleAd stay null.
     */
    public boolean hasInternet = false;
    /**
     * Points to the most recently created MainActivity and is never cleared here; SaveActivity
     * reads middleAd through it.
     */
    public static MainActivity instance;
    int screenWidth, screenHeight;
    LinearLayout iconsLayout;

    /**
     * Serves the prebuilt banner fragments by position, so the page count follows bannerFragments.
     */
    public class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return bannerFragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return bannerFragments.get(i);
        }
    }

    /**
     * Each tick shows page bannerIndex, increments it, then reposts itself after 3000 ms. With
     * four banners the pages go 0, 1, 2, 3; the reset tick then shows 0 without incrementing, so
     * the next tick shows 0 again before moving to 1.
     */
    Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            if (bannerIndex == bannerFragments.size()) {
                bannerIndex = 0;
                viewPager.setCurrentItem(bannerIndex);
            } else {
                viewPager.setCurrentItem(bannerIndex);
                bannerIndex++;
            }
            handler.postDelayed(slideshowRunnable, 3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_main);
    	MainActivity.instance = this;

        // Screen size in pixels drives the sizing below; for example, a 1920-pixel-tall screen
        // gives the icons row and the pager 640 pixels each.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        bannerIds = new ArrayList<Integer>();
        bannerFragments = new ArrayList<Fragment>();
        bannerIds.add(R.drawable.banner1);
        bannerIds.add(R.drawable.banner2);
        bannerIds.add(R.drawable.banner3);
        bannerIds.add(R.drawable.banner4);

        // Fragments are built in the same order as bannerIds, so page 0 shows banner1 and page 3
        // shows banner4.
        bannerFragments.add(new PagerFragment(bannerIds.get(0)));
        bannerFragments.add(new PagerFragment(bannerIds.get(1)));
        bannerFragments.add(new PagerFragment(bannerIds.get(2)));
        bannerFragments.add(new PagerFragment(bannerIds.get(3)));

        ConnectionChecker checker = new ConnectionChecker(this);
        hasInternet = checker.isInterNetExist();

        // Ads are requested only with a connection. Both interstitials start loading now, so each
        // can already be loaded by the time back is pressed here or SaveActivity opens.
        if (hasInternet) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.intersitional));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });

            middleAd = new InterstitialAd(this);
            middleAd.setAdUnitId(getResources().getString(R.string.middlead));
            AdRequest adRequest2 = new AdRequest.Builder().build();
            middleAd.loadAd(adRequest2);

            middleAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });
            loadNativeAd();
        }

        
        cameraRel = (RelativeLayout) findViewById(R.id.cameraRel);
        galleryRel = (RelativeLayout) findViewById(R.id.galleryRel);
        viewFilesRel = (RelativeLayout) findViewById(R.id.viewFilesRel);
        cameraButton = (ImageButton) findViewById(R.id.cameraButton);
        galleryButton = (ImageButton) findViewById(R.id.galleryButton);
        viewFilesButton = (ImageButton) findViewById(R.id.viewFilesButton);
        iconsLayout = (LinearLayout) findViewById(R.id.iconsLayout);

        iconsLayout.getLayoutParams().height = screenHeight / 3;

        cameraButton.setBackgroundResource(R.drawable.camera);
        galleryButton.setBackgroundResource(R.drawable.gallery);
        viewFilesButton.setBackgroundResource(R.drawable.viewfiles);

        // Uses external storage when it is mounted, else the app's files directory; takePhoto
        // repeats this check to choose between a file URI and the content provider URI.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            this.tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        else
            this.tempFile = new File(getFilesDir(), "temp_photo.jpg");

        // The buttons are sized and then disabled and made non-clickable, so taps fall through to
        // the enclosing layouts, which carry the click listener.
        sizeButton(cameraButton);
        sizeButton(galleryButton);
        sizeButton(viewFilesButton);
        cameraRel.setOnClickListener(this);
        galleryRel.setOnClickListener(this);
        viewFilesRel.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.getLayoutParams().height = screenHeight / 3;
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Starts the slideshow at once; onDestroy and onBackPressed remove it.
        handler.postDelayed(slideshowRunnable, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sessions are paired: onStart opens one with the key from resources, and onStop ends it.
        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    private void takePhoto() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri imageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            // With storage mounted, the camera writes straight to tempFile; otherwise its output
            // is directed to InternalStorageContentProvider's URI.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                imageCaptureUri = Uri.fromFile(this.tempFile);
            }
            else {
                imageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // Without a camera app nothing starts, and the failure is only logged.
            Log.d(TAG, "cannot take picture", e);
        }
    }

    private void loadNativeAd() {
    	// The device id is registered as a test device on the ad request.
    	final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final String deviceId = tm.getDeviceId();
        @SuppressWarnings({ "deprecation", "static-access" })
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
        final NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.nativeadd2);
        nativeExpressAdView.setVisibility(View.VISIBLE);
        nativeExpressAdView.loadAd(adRequest);
        // Every listener callback only defers to the base class.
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

    private void pickImage() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        // Accepts any image type; the chosen content URI is copied into tempFile in
        // onActivityResult.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void cropImage() {
        final Intent intent = new Intent(this, CropImage.class);
        // CropImage receives tempFile's path, along with scale and zero aspect values.
        intent.putExtra("image-path", this.tempFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, REQUEST_CROP);
    }

    void sizeButton(View v) {
        // Square side of one seventh of the screen width; for example, 1080 / 7 = 154 pixels with
        // integer division.
        v.getLayoutParams().height = screenWidth / 7;
        v.getLayoutParams().width = screenWidth / 7;
        v.setClickable(false);
        v.setEnabled(false);
    }

    public void copyStream(final InputStream input, final OutputStream output) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
        // caller must close both.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while (true) {
            bytesRead = input.read(buffer);
            if (bytesRead == -1) break;
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Cancelled or failed results are ignored entirely, including the super call.
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case REQUEST_PICK: {
                    try {
                        // A gallery pick is copied into tempFile so cropping always reads a single
                        // local path; failure is logged and shown, and no crop starts.
                        InputStream fileIs = getContentResolver().openInputStream(intent.getData());
                        FileOutputStream fileOut = new FileOutputStream(this.tempFile);
                        copyStream(fileIs, fileOut);
                        fileOut.close();
                        fileIs.close();
                        cropImage();
                    } catch (final Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                        Toast.makeText(this, "Cannot open this image", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // The capture was directed at tempFile or the provider URI, and cropping reads
                // tempFile's path.
                case REQUEST_CAMERA: {
                    cropImage();
                    break;
                }
                case REQUEST_CROP: {
                    startActivity(new Intent(this, SelectImage.class));
                    break;
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting slideshow so the handler's queue no longer holds a runnable
        // bound to this destroyed activity.
        handler.removeCallbacks(slideshowRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (hasInternet) {
            // The interstitial is shown only if it has finished loading; the back press still
            // proceeds right after.
            if ((interstitialAd != null) && (interstitialAd.isLoaded())) {
                interstitialAd.show();
            }
        }
        handler.removeCallbacks(slideshowRunnable);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the three layouts; the disabled buttons
        // inside them never arrive here.
        if (v == cameraRel) {
            takePhoto();
        }
        else if (v == galleryRel) {
            pickImage();
        }
        else if (v == viewFilesRel) {
            Intent i = new Intent(this, ViewFiles.class);
            startActivity(i);
        }
    }
}
