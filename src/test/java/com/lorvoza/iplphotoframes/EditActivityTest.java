/*
 * Robolectric tests of the photo editor, which reads the cropped photo from the static
 * CroppedImage.croppedBitmap and picks its frame from the "position" extra of its starting intent.
 * Setup stores a dark grey 300 by 500 photo there before building the activity, and each test then
 * drives the real views with clicks or touch events. The photo's position is checked through its
 * image matrix, and the frame through the resource its background came from. Saving is checked on
 * disk, in the broadcasts and in the started intent. Saving also writes CroppedImage.imageBitmap
 * and imageFile, which the preview screen reads.
 */
package com.lorvoza.iplphotoframes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorvoza.iplphotoframes.cropper.CroppedImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    /**
     * The solid photo handed to the editor, kept so the tests can check that the editor shows this
     * same instance.
     */
    private Bitmap photo;
    private EditActivity edit;

    // The editor as a tap on the third frame of the list opens it, after a crop.
    @Before
    public void openEditor() {
        Robolectric.setupActivity(MainActivity.class);
        photo = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        // The editor reads the crop from this static field while it is created, so it must be set
        // before the activity is built.
        CroppedImage.croppedBitmap = photo;
        // Position 2 is the third frame; showsThePhotoBehindTheChosenFrame expects it to be
        // knightriders.
        edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("position", 2)).setup().get();
    }

    /**
     * Asks Robolectric's shadow of the frame view's background which drawable resource it was
     * loaded from, so a frame is identified by resource id rather than by pixels.
     */
    private int frameResource() {
        return shadowOf(edit.findViewById(R.id.frameImageView).getBackground()).getCreatedFromResId();
    }

    /**
     * Builds a two-pointer event with pointer 0 fixed at (100, 100) and pointer 1 at (x1, 100) on
     * the same row, so the finger spacing is x1 - 100. Pointer ids are 0 and 1; precisions are 1,
     * and meta state, buttons, device, edge flags, source and flags are all 0.
     */
    private static MotionEvent twoFingers(int action, float x1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[1].id = 1;
        coords[0].x = 100;
        coords[0].y = 100;
        coords[1].x = x1;
        coords[1].y = 100;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void showsThePhotoBehindTheChosenFrame() {
        ImageView back = (ImageView) edit.findViewById(R.id.backImg);
        assertSame(photo, ((BitmapDrawable) back.getDrawable()).getBitmap());
        assertEquals(R.drawable.knightriders, frameResource());
        ViewGroup area = (ViewGroup) edit.findViewById(R.id.editPartRelative);
        // A later child of the edit area is drawn on top, so a higher index means the frame covers
        // the photo.
        assertTrue(area.indexOfChild(edit.findViewById(R.id.frameImageView)) > area.indexOfChild(back));
    }

    @Test
    public void dragMovesThePhotoAndPinchScalesItAroundTheFingers() {
        ImageView back = (ImageView) edit.findViewById(R.id.backImg);
        float[] values = new float[9];
        // The finger moves from (10, 10) to (30, 50), so the photo's translation becomes (20, 40).
        TestSupport.drag(back, 10, 10, 30, 50);
        back.getImageMatrix().getValues(values);
        assertEquals(20f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, values[Matrix.MTRANS_Y], 0.01f);

        // The first finger goes down at pointer 0's spot, so the two-finger events that follow
        // continue the same gesture.
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The pointer index 1 is packed into the action's upper bits, marking the second finger as
        // the one going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The fingers start 100 apart (100 to 200), with their midpoint at (150, 100).
        back.dispatchTouchEvent(twoFingers(secondDown, 200));
        // The spacing grows from 100 to 200, a ratio of 2.
        back.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 300));
        back.getImageMatrix().getValues(values);
        // Twice as far apart: scaled by two around the fingers' first midpoint (150, 100).
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(2f, values[Matrix.MSCALE_Y], 0.01f);
        // Scaling by s around point p maps a translation t to s*t + (1 - s)*p: x gives 2*20 - 150
        // = -110 and y gives 2*40 - 100 = -20.
        assertEquals(2 * 20 - 150, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(2 * 40 - 100, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void framesPanelShowsEightThumbnailsAndATapPutsThatFrameOn() {
        // button1 is the frames toggle.
        edit.findViewById(R.id.button1).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.framesRel).getVisibility());
        ViewGroup thumbnails = (ViewGroup) edit.findViewById(R.id.framesLinear);
        assertEquals(8, thumbnails.getChildCount());
        // The sixth thumbnail is expected to put the rcb frame on.
        thumbnails.getChildAt(5).performClick();
        assertEquals(R.drawable.rcb, frameResource());
    }

    @Test
    public void togglesKeepAtMostOnePanelOpen() {
        View[] toggles = {edit.findViewById(R.id.button1), edit.findViewById(R.id.button2), edit.findViewById(R.id.button3)};
        View[] panels = {edit.findViewById(R.id.framesRel), edit.findViewById(R.id.camgalLinear), edit.findViewById(R.id.addTextRel)};
        // The loop runs one round more than there are toggles. Rounds 0 to 2 open each panel in
        // turn and check that only that panel is visible and only its toggle is at full alpha.
        // Round 3 clicks toggle 2 again; since no i equals 3, every panel must then be gone and
        // every toggle at half alpha.
        for (int open = 0; open <= toggles.length; open++) {
            // The last round closes the open panel with its own toggle.
            toggles[Math.min(open, toggles.length - 1)].performClick();
            for (int i = 0; i < toggles.length; i++) {
                assertEquals(i == open ? View.VISIBLE : View.GONE, panels[i].getVisibility());
                assertEquals(i == open ? 1f : 0.5f, toggles[i].getAlpha(), 0f);
            }
        }
    }

    @Test
    public void saveWritesAJpegOfTheEditAreaScansItAndOpensThePreview() throws Exception {
        edit.findViewById(R.id.doneBtn).performClick();

        // Saving writes into a folder under external storage named after the app_name string.
        File[] saved = new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IPL_photo_\\d+\\.jpg"));
        FileInputStream in = new FileInputStream(saved[0]);
        // Every JPEG begins with the start-of-image marker bytes FF D8.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        View area = edit.findViewById(R.id.editPartRelative);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The picture is the edit area drawn at its own size, so its pixel dimensions equal the
        // area's.
        assertEquals(area.getWidth(), picture.getWidth());
        assertEquals(area.getHeight(), picture.getHeight());

        List<Intent> broadcasts = shadowOf(edit.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked; it must ask the media scanner to index the
        // new file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), preview.getComponent().getClassName());
        // The preview screen receives the picture and its file through CroppedImage's static
        // fields, not through the intent.
        assertEquals(area.getWidth(), CroppedImage.imageBitmap.getWidth());
        assertEquals(saved[0], CroppedImage.imageFile);
    }

    @Test
    public void toolbarIsTheBarWithTheSaveItemAndTheUpArrowClosingTheScreen() {
        Toolbar toolbar = (Toolbar) edit.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // performIdentifierAction answers true only when an item with id 1515 exists and handled
        // the call; that item must start the preview.
        assertTrue(toolbar.getMenu().performIdentifierAction(1515, 0));
        assertEquals(SaveActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        // The up arrow is reached as an ImageButton among the toolbar's direct children, and every
        // such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(edit.isFinishing());
    }

    @Test
    public void backClearsTheCrop() {
        // Going back releases the crop held in the static field, so a later editor cannot show the
        // previous photo.
        edit.onBackPressed();
        assertNull(CroppedImage.croppedBitmap);
        assertTrue(edit.isFinishing());
    }
}
