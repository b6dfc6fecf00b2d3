/*
 * Drives the crop flow through its screens under Robolectric with native graphics, so JPEGs really
 * decode and bitmaps really crop. A main or edit screen starts a pick or capture, and the test
 * answers it through the activity shadow. The test then opens CropImage with the crop request that
 * follows, drags on the view and reads the outcome from CroppedImage's static fields. Those fields
 * outlive a test, so a test that checks for their absence clears them first.
 */
package com.lorvoza.iplphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lorvoza.iplphotoframes.cropper.CropImage;
import com.lorvoza.iplphotoframes.cropper.CropView;
import com.lorvoza.iplphotoframes.cropper.CroppedImage;
import com.lorvoza.iplphotoframes.cropper.InternalStorageContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    /**
     * A media uri whose content the shadow content resolver serves from a generated JPEG.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /**
     * Picks a 200 x 100 JPEG from the gallery through the given control and returns the crop
     * request that follows.
     */
    private static Intent pickFromGallery(Activity activity, int control) {
        shadowOf(activity.getContentResolver()).registerInputStream(PICKED,
                new ByteArrayInputStream(TestSupport.jpeg(200, 100, Color.BLUE)));
        activity.findViewById(control).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The first request started is the gallery pick. Answering it with PICKED makes the screen
        // start the crop request.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, RESULT_OK, new Intent().setData(PICKED));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    /**
     * Drags on the crop view through points given in the picked image's own pixels.
     */
    private static void dragOnImage(CropView view, float... points) {
        // Repeats CropView's fit for a 200 by 100 image, so it holds only for the picked image. A
        // 1000 by 600 view gives scale 5, offsetX 0 and offsetY 50, and image point 180, 90 lands
        // on 900, 500.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float offsetX = (view.getWidth() - 200 * scale) / 2;
        float offsetY = (view.getHeight() - 100 * scale) / 2;
        float[] shown = new float[points.length];
        for (int i = 0; i < points.length; i += 2) {
            shown[i] = offsetX + points[i] * scale;
            shown[i + 1] = offsetY + points[i + 1] * scale;
        }
        TestSupport.drag(view, shown);
    }

    private static CropImage openCrop(Intent request) {
        // setup brings the activity to visible, so the view has the size the drag mapping reads.
        return Robolectric.buildActivity(CropImage.class, request).setup().get();
    }

    @Test
    public void galleryPhotoIsCroppedToTheChosenRegionAndTheFrameListOpens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent request = pickFromGallery(main, R.id.galleryRel);
        CropImage crop = openCrop(request);
        CropView view = (CropView) crop.findViewById(R.id.cropView);
        // A tenth in from each side of 200 by 100.
        assertEquals(new Rect(20, 10, 180, 90), view.getCropRect());

        // Dragging corner 2 from 180, 90 to 150, 70 gives 20, 10, 150, 70. The next drag starts at
        // 50, 40, inside the rectangle, and moves it by -10, -5.
        dragOnImage(view, 180, 90, 150, 70);
        dragOnImage(view, 50, 40, 40, 35);
        assertEquals(new Rect(10, 5, 140, 65), view.getCropRect());
        crop.findViewById(R.id.cropSave).performClick();
        assertEquals(RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        // 130 by 60 pixels of the image, the size of the final rectangle.
        assertEquals(130, CroppedImage.croppedBitmap.getWidth());
        assertEquals(60, CroppedImage.croppedBitmap.getHeight());

        // The crop's result reaches the main screen with no data, and an OK opens the frame list.
        shadowOf(main).receiveResult(request, RESULT_OK, null);
        assertEquals(SelectImage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelGivesNoCropAndOpensNothing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent request = pickFromGallery(main, R.id.galleryRel);
        // Cancel leaves the field as it was, so it is cleared here for the null check to prove
        // anything.
        CroppedImage.croppedBitmap = null;
        CropImage crop = openCrop(request);
        crop.findViewById(R.id.cropCancel).performClick();
        assertEquals(RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(CroppedImage.croppedBitmap);

        // Cleared so that only what follows the canceled result is looked at.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(request, RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cameraWithoutExternalStorageWritesThroughTheProviderAndThatFileIsCropped() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.cameraRel).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture writes through the provider, the case where external storage is not mounted.
        assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
        // What the camera app does with EXTRA_OUTPUT.
        OutputStream photo = main.getContentResolver().openOutputStream(output);
        photo.write(TestSupport.jpeg(120, 80, Color.GREEN));
        photo.close();

        shadowOf(main).receiveResult(capture, RESULT_OK, null);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(new File(main.getFilesDir(), "temp_photo.jpg").getPath(), request.getStringExtra("image-path"));
        CropImage crop = openCrop(request);
        crop.findViewById(R.id.cropSave).performClick();
        // With no drag, the default rectangle of a 120 by 80 photo is 12, 8, 108, 72, which is 96
        // by 64.
        assertEquals(96, CroppedImage.croppedBitmap.getWidth());
        assertEquals(64, CroppedImage.croppedBitmap.getHeight());
    }

    @Test
    public void editScreenGalleryPutsTheNewCropBehindTheFrame() {
        // A crop already in place for the edit screen; saving the new crop replaces the field.
        CroppedImage.croppedBitmap = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("position", 0)).setup().get();
        Intent request = pickFromGallery(edit, R.id.galleryButton);
        openCrop(request).findViewById(R.id.cropSave).performClick();

        shadowOf(edit).receiveResult(request, RESULT_OK, null);
        ImageView back = (ImageView) edit.findViewById(R.id.backImg);
        // assertSame demands the very bitmap in the field, not an equal copy.
        assertSame(CroppedImage.croppedBitmap, ((BitmapDrawable) back.getDrawable()).getBitmap());
    }

    @Test
    public void aPathThatIsNoImageComesBackCanceled() throws Exception {
        File text = File.createTempFile("not-an-image", ".jpg");
        FileOutputStream out = new FileOutputStream(text);
        out.write("no picture here".getBytes("UTF-8"));
        out.close();
        // Only create runs, since onCreate finishes the activity once the file fails to decode.
        CropImage crop = Robolectric.buildActivity(CropImage.class,
                new Intent().putExtra("image-path", text.getPath())).create().get();
        assertTrue(crop.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rectangleMovesResizesAndStaysInsideTheImage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        CropView view = (CropView) openCrop(pickFromGallery(main, R.id.galleryRel)).findViewById(R.id.cropView);

        // From the centre, a step of 10, 5 moves 20, 10, 180, 90 to 30, 15, 190, 95.
        dragOnImage(view, 100, 50, 110, 55);
        assertEquals("moved inside", new Rect(30, 15, 190, 95), view.getCropRect());
        // The step of 490, 345 is cut to the 10 and 5 pixels left at the right and bottom.
        dragOnImage(view, 110, 55, 600, 400);
        assertEquals("held at the right and bottom edges", new Rect(40, 20, 200, 100), view.getCropRect());
        // Corner 0, pulled past the top left, is clamped to 0, 0.
        dragOnImage(view, 40, 20, -50, -50);
        assertEquals("corner held at the left and top edges", new Rect(0, 0, 200, 100), view.getCropRect());
        // Corner 2 may stop at 20, 10, being at least minSide from the left and top.
        dragOnImage(view, 200, 100, 20, 10);
        assertEquals("corner resized", new Rect(0, 0, 20, 10), view.getCropRect());
        // Pulled further, both edges stop at minSide, 100 / 10 = 10, from the left and top.
        dragOnImage(view, 20, 10, -30, -30);
        assertEquals("a tenth of the shorter side at least", new Rect(0, 0, 10, 10), view.getCropRect());
    }
}
