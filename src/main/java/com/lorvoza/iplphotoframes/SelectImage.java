/*
 * Shows the selectable photo frames and opens EditActivity with the index of the chosen frame.
 * onCreate builds frameIds, a list of drawable ids in which 0 marks an ad slot when the device is
 * online. Every adapter and row builder reads that shared list along with screenWidth, both
 * measured there first. Frames are laid out through a GridView with FrameGridAdapter and through
 * hand-built two-frame rows in framesLayout, and a RecyclerView adapter is also created. Because
 * ad markers shift positions, both click paths subtract one past index 4, so EditActivity receives
 * an index within the eight frames.
 */
package com.lorvoza.iplphotoframes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvoza.iplphotoframes.cropper.CroppedImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class SelectImage extends AppCompatActivity {
    /**
     * Drawable ids in display order; a 0 entry stands for an ad slot rather than a frame, and
     * every adapter indexes into this list directly.
     */
    ArrayList<Integer> frameIds;
    int screenWidth;
    int screenHeight;
    ConnectionChecker connectionChecker;
    /**
     * Read once in onCreate; it decides whether ad markers are inserted, and the click handlers'
     * index shift relies on it matching the list's actual contents.
     */
    boolean isOnline;
    RecyclerView recyclerView;
    FrameRecyclerAdapter recyclerAdapter;
    GridView frameGrid;
    GridLayoutManager layoutManager;
    LinearLayout framesLayout;

    /**
     * Loads a native ad into the given view, registering the phone's telephony device id as a test
     * device on the request; each listener callback only defers to the AdListener default.
     */
    private void loadAdInto(NativeExpressAdView adView) {
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tManager.getDeviceId();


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


    /**
     * Opens EditActivity for the frame at the given frameIds index and finishes this screen, so
     * back does not return here; unlike the grid click handler it passes the index only as an
     * intent extra and leaves CroppedImage.framePosition as it was.
     */
    void setFrameClickListener(final View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectImage.this, EditActivity.class);
                // when online an ad row sits at index 4, so later positions are shifted by one
                if (isOnline && position >= 4) {
                    intent.putExtra("position", position - 1);
                } else {
                    intent.putExtra("position", position);
                }

                startActivity(intent);
                finish();


            }
        });
    }


    /**
     * Builds the rows in framesLayout by walking frameIds: a 0 entry becomes an ad row, and any
     * other entry starts a row holding it and the next entry. Online, with ten entries, i visits
     * 0, 2, 4 (ad), 5, 7 and 9 (ad); offline, with eight, it visits 0, 2, 4 and 6, so with this
     * list the frames pair up between the ad markers.
     */
    void populateFrames() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);


        for (int i = 0; i < frameIds.size(); i++) {

            if (frameIds.get(i)==0){
                View adRow = layoutInflater.inflate(R.layout.custom_grid, null);
                NativeExpressAdView nativeAdView = (NativeExpressAdView) adRow.findViewById(R.id.nativeadd);
                loadAdInto(nativeAdView);
                framesLayout.addView(adRow);

            }else {
                View frameRow = layoutInflater.inflate(R.layout.custom_grid, null);
                ImageView image1 = (ImageView) frameRow.findViewById(R.id.showFrame1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
                // The side length leaves room for the margins, so one image plus its horizontal
                // margins fills half the width: at 1080 px, 540 - (72 + 54) = 414, and 414 + 72 +
                // 54 = 540.
                layoutParams.height = screenWidth / 2 - (screenWidth / 15 + screenWidth / 20);
                layoutParams.width = screenWidth / 2 - (screenWidth / 15 + screenWidth / 20);
                layoutParams.setMargins(screenWidth / 15, screenWidth / 20, screenWidth / 20, screenWidth / 20);

                image1.setLayoutParams(layoutParams);
                image1.setBackgroundResource(frameIds.get(i));
                setFrameClickListener(image1, i);

                // each row holds two frames
                i += 1;

                ImageView image2 = (ImageView) frameRow.findViewById(R.id.showFrame2);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
                layoutParams2.height = screenWidth / 2 - (screenWidth / 15 + screenWidth / 20);
                layoutParams2.width = screenWidth / 2 - (screenWidth / 15 + screenWidth / 20);
                layoutParams2.setMargins(screenWidth / 15, screenWidth / 20, screenWidth / 20, screenWidth / 20);
                image2.setLayoutParams(layoutParams2);
                image2.setBackgroundResource(frameIds.get(i));

                // Receives the already advanced index, so the second image opens the frame that
                // follows the first one.
                setFrameClickListener(image2, i);

                framesLayout.addView(frameRow);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_image);

        frameIds = new ArrayList<>();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        connectionChecker = new ConnectionChecker(this);
        isOnline = connectionChecker.isInterNetExist();

        // The interstitial prepared by MainActivity is shown on entry only when online, when it
        // exists and when it has finished loading; otherwise the screen opens without it.
        if (isOnline) {
            if (MainActivity.instance.interstitialAd != null) {
                if (MainActivity.instance.interstitialAd.isLoaded()) {
                    MainActivity.instance.interstitialAd.show();
                }
            }
        }

        frameIds.add(R.drawable.delhithumb);
        frameIds.add(R.drawable.gujarat);
        frameIds.add(R.drawable.kkr);
        frameIds.add(R.drawable.mumbaithumb);
        frameIds.add(R.drawable.punjab);
        frameIds.add(R.drawable.rcbthumb);
        frameIds.add(R.drawable.rpsthumb);
        frameIds.add(R.drawable.sunrisers_thumb);

        // 0 marks an ad slot
        if (isOnline) {
            // Gives frames at 0-3, an ad marker at 4, frames at 5-8 and a trailing ad marker at 9,
            // ten entries in all.
            frameIds.add(4, 0);
            frameIds.add(0);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        frameGrid = (GridView) findViewById(R.id.gridView);
        FrameGridAdapter gridAdapter = new FrameGridAdapter();
        frameGrid.setAdapter(gridAdapter);


        framesLayout = (LinearLayout) findViewById(R.id.framesLin);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(SelectImage.this, 2);
        // Only a starting value; onBindViewHolder sets the span count again for each bound item.
        layoutManager.setSpanCount(2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new FrameRecyclerAdapter();

        // The grid position is shifted past the ad marker at index 4, as in setFrameClickListener,
        // and an ad slot opens nothing. The frame index is also stored in CroppedImage.framePosition.
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, online, position 5 (punjab) becomes 4, which is its index in the
                // eight-frame list.
                if (frameIds.get(position) == 0) return;
                if (isOnline && position >= 4) position--;

                Intent intent = new Intent(SelectImage.this, EditActivity.class);
                CroppedImage.framePosition = position;
                intent.putExtra("position", position);
                startActivity(intent);
                finish();
            }
        });


        populateFrames();
    }

    /**
     * Adapter over the same frameIds list, using the custom_grid row layout for both frame and ad
     * items.
     */
    public class FrameRecyclerAdapter extends RecyclerView.Adapter<FrameRecyclerAdapter.FrameViewHolder> {


        /**
         * Builds the same test-device ad request as the activity-level loadAdInto, applied to the
         * ad view held by the holder.
         */
        private void loadAdInto(FrameViewHolder holder) {
            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tManager.getDeviceId();


            holder.adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
            holder.adView.loadAd(adRequest);
            holder.adView.setAdListener(new AdListener() {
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
        public int getItemCount() {
            return frameIds.size();
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            // The span count belongs to the whole GridLayoutManager, not to a single item, so each
            // bind switches the layout between one and two columns according to the item bound
            // last.
            if (frameIds.get(position) != 0) {
                layoutManager.setSpanCount(2);
                holder.frameImage.setBackgroundResource(frameIds.get(position));


            } else {
                layoutManager.setSpanCount(1);
                loadAdInto(holder);

            }
        }


        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            NativeExpressAdView adView;

            /**
             * Looks up both the frame image and the ad view from the shared row layout and makes
             * the image a square of half the screen width; the item's click listener does nothing
             * when tapped.
             */
            public FrameViewHolder(View itemView) {
                super(itemView);

                frameImage = (ImageView) itemView.findViewById(R.id.showFrame1);
                adView = (NativeExpressAdView) itemView.findViewById(R.id.nativeadd);
                frameImage.getLayoutParams().height = screenWidth / 2;
                frameImage.getLayoutParams().width = screenWidth / 2;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }


                });
            }


        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching, so the RecyclerView adds the row
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_grid, parent, false);
            return new FrameViewHolder(view);
        }
    }

    /**
     * Grid adapter with one cell per frameIds entry, reusing cells through a ThumbHolder stored in
     * the view tag.
     */
    class FrameGridAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public FrameGridAdapter() {
            inflater = LayoutInflater.from(SelectImage.this);
        }

        @Override
        public int getCount() {
            return frameIds.size();
        }

        @Override
        public Object getItem(int position) {
            return frameIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the grid click listener works from the position, not this
            // id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ThumbHolder holder;
            // findViewById runs only for a newly inflated cell; a recycled cell already carries
            // its ThumbHolder in the tag.
            if (convertView == null) {
                holder = new ThumbHolder();


                convertView = inflater.inflate(R.layout.custom_grid, null);

                holder.image = (ImageView) convertView.findViewById(R.id.showFrame1);


                convertView.setTag(holder);
            } else {
                holder = (ThumbHolder) convertView.getTag();
            }


            // Square of half the screen width, e.g. 540 x 540 at 1080 px.
            holder.image.getLayoutParams().height = screenWidth / 2;
            holder.image.getLayoutParams().width = screenWidth / 2;


            // For an ad marker this passes 0, which clears the background, so the ad slot shows as
            // an empty cell that the click listener ignores.
            holder.image.setBackgroundResource(frameIds.get(position));


            return convertView;
        }

        class ThumbHolder {


            ImageView image;
        }
    }

}
