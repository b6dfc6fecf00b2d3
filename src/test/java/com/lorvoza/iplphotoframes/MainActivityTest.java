/*
 * Robolectric tests of the home screen: a four-page banner ViewPager that a runnable posted on the
 * activity's handler advances, and three entry rows that start the gallery picker, the camera and
 * the file list. Slideshow timing is checked by advancing the main looper's clock rather than by
 * waiting. The recreation test checks that the old instance's runnable is no longer queued and
 * that the new instance shows the first banner again.
 */
package com.lorvoza.iplphotoframes;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void slideshowAdvancesEveryThreeSecondsAndWraps() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Each 3 second step moves one page; after page 3 of 4 the slideshow wraps back to 0.
        for (int page : new int[] {1, 2, 3, 0}) {
            // Moves the main looper's clock forward by three seconds and runs every task that
            // falls due.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(page, pager.getCurrentItem());
        }
    }

    @Test
    public void recreationStopsTheOldSlideshowAndRestoresTheBanners() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        // recreate destroys the first instance and builds a new one, keeping the old object
        // reachable for the check below.
        controller.recreate();
        // The old handler must no longer hold the slideshow runnable, or it would keep turning a
        // pager that is gone.
        assertFalse(old.handler.hasCallbacks(old.slideshowRunnable));
        // The pagerImage found first inside the pager belongs to the first page, which must be
        // banner1 again.
        View banner = controller.get().findViewById(R.id.viewPager).findViewById(R.id.pagerImage);
        assertEquals(R.drawable.banner1, shadowOf(banner.getBackground()).getCreatedFromResId());
    }

    @Test
    public void eachEntryStartsItsIntent() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        // The gallery row starts a picker for any image type and expects a result under
        // REQUEST_PICK.
        activity.findViewById(R.id.galleryRel).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(activity.REQUEST_PICK, pick.requestCode);

        activity.findViewById(R.id.cameraRel).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera intent must name an output Uri for the full-size shot.
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(activity.REQUEST_CAMERA, capture.requestCode);

        // My Files starts ViewFiles with a plain start, not one expecting a result.
        activity.findViewById(R.id.viewFilesRel).performClick();
        assertEquals(ViewFiles.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
