/*
 * Robolectric tests of the frame chooser. Its list layout framesLin holds rows of two frame
 * thumbnails, and a row whose nativeadd view is visible is an ad row. Online, ad rows are inserted
 * and later frames keep their index. Offline, only frame rows appear. Picking a frame starts the
 * editor with that frame's index as "position" and finishes the chooser. The frameGrid skips ad
 * slots the same way.
 */
package com.lorvoza.iplphotoframes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.lorvoza.iplphotoframes.cropper.CroppedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectImageTest {

    /**
     * Robolectric's own active network is a connected one.
     */
    static void goOffline() {
        // Replaces Robolectric's connected default with a disconnected network, so the chooser
        // inserts no ad rows.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state DISCONNECTED, type Wi-Fi, subtype 0, available true, and state
        // DISCONNECTED.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * The home screen is set up first, then the chooser.
     */
    private static SelectImage openFromHome() {
        Robolectric.setupActivity(MainActivity.class);
        return Robolectric.setupActivity(SelectImage.class);
    }

    /**
     * A row counts as an ad row only when its nativeadd view is visible.
     */
    private static boolean isAdRow(View row) {
        return row.findViewById(R.id.nativeadd).getVisibility() == View.VISIBLE;
    }

    @Test
    public void offlineFramesShowInFourRowsOfTwo() {
        goOffline();
        ViewGroup rows = (ViewGroup) openFromHome().findViewById(R.id.framesLin);
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(!isAdRow(rows.getChildAt(i)));
            assertNotNull(rows.getChildAt(i).findViewById(R.id.showFrame1).getBackground());
            assertNotNull(rows.getChildAt(i).findViewById(R.id.showFrame2).getBackground());
        }
    }

    @Test
    public void onlineAdRowsSitAtIndexFourAndAtTheEndAndLaterFramesKeepTheirPosition() {
        SelectImage select = openFromHome();
        ViewGroup rows = (ViewGroup) select.findViewById(R.id.framesLin);
        // Online the list has 6 rows. Rows 0 and 1 hold frames 0 to 3, row 2 is an ad, rows 3 and
        // 4 hold frames 4 to 7, and row 5 is an ad.
        assertEquals(6, rows.getChildCount());
        boolean[] ads = {false, false, true, false, false, true};
        for (int i = 0; i < ads.length; i++) {
            assertEquals(ads[i], isAdRow(rows.getChildAt(i)));
        }

        // The first frame after the ad row is the fifth thumbnail, punjab.
        rows.getChildAt(3).findViewById(R.id.showFrame1).performClick();
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(4, edit.getIntExtra("position", -1));
        // Picking a frame closes the chooser as the editor starts.
        assertTrue(select.isFinishing());
        // The grid takes the same shift, and its ad slot opens nothing.
        select.frameGrid.performItemClick(null, 4, 0);
        assertNull(shadowOf(select).getNextStartedActivity());
        select.frameGrid.performItemClick(null, 5, 0);
        assertEquals(4, shadowOf(select).getNextStartedActivity().getIntExtra("position", -1));

        // The editor needs a crop to open, so a small blank one is supplied before the recorded
        // intent is replayed.
        CroppedImage.croppedBitmap = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        View frame = editor.findViewById(R.id.frameImageView);
        assertEquals(R.drawable.kingsx1punjab, shadowOf(frame.getBackground()).getCreatedFromResId());
    }
}
