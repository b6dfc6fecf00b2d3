/*
 * Robolectric tests of My Files (ViewFiles) and the preview (SaveActivity). Each test writes small
 * solid magenta JPEGs into the app's folder under external storage. It then reaches the screens
 * through real clicks, building each next activity from the intent the previous one recorded,
 * since Robolectric starts nothing by itself. A grid tap stores the chosen photo in
 * CroppedImage.imageFile and imageBitmap, which the preview then shows, sets as wallpaper and
 * shares.
 */
package com.lorvoza.iplphotoframes;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorvoza.iplphotoframes.cropper.CroppedImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {
    /**
     * Set up first so the home screen's My Files entry can be clicked and its string resources
     * read.
     */
    private MainActivity main;
    private File folder;

    @Before
    public void startApp() {
        main = Robolectric.setupActivity(MainActivity.class);
        // The folder the app keeps saved photos in, under external storage and named after
        // app_name.
        folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name));
    }

    /**
     * Makes the folder if needed and writes a 100 pixel high magenta JPEG of the given width. The
     * width lets a test tell its photos apart once they are decoded.
     */
    private File savePhoto(String name, int width) throws IOException {
        folder.mkdir();
        File photo = new File(folder, name);
        FileOutputStream out = new FileOutputStream(photo);
        out.write(TestSupport.jpeg(width, 100, Color.MAGENTA));
        out.close();
        return photo;
    }

    /**
     * Clicks the home screen's entry and builds ViewFiles from the intent it recorded.
     */
    private ViewFiles openMyFiles() {
        main.findViewById(R.id.viewFilesRel).performClick();
        return Robolectric.buildActivity(ViewFiles.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The preview of a photo as a tap on it in My Files opens it.
     */
    private SaveActivity previewOf(File photo) {
        // The grid position is looked up in files.files, so the tap hits the given photo whatever
        // order the listing has.
        ViewFiles files = openMyFiles();
        ((GridView) files.findViewById(R.id.gridView)).performItemClick(null, Arrays.asList(files.files).indexOf(photo), 0);
        return Robolectric.buildActivity(SaveActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myFilesShowsTheSavedPhotosInTwoColumnsAndATapHandsThatPhotoOn() throws IOException {
        // Widths 60 and 80 make the two decoded bitmaps distinguishable.
        savePhoto("IPL_photo_1.jpg", 60);
        File second = savePhoto("IPL_photo_2.jpg", 80);
        ViewFiles files = openMyFiles();
        GridView grid = (GridView) files.findViewById(R.id.gridView);
        assertEquals(2, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());

        // The tap must hand on this photo, both as a file and decoded, before starting the
        // preview.
        grid.performItemClick(null, Arrays.asList(files.files).indexOf(second), 0);
        assertEquals(second, CroppedImage.imageFile);
        assertEquals(80, CroppedImage.imageBitmap.getWidth());
        assertEquals(SaveActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());

        // Simulates the up arrow, which must close the file list.
        shadowOf(files).clickMenuItem(android.R.id.home);
        assertTrue(files.isFinishing());
    }

    @Test
    public void myFilesMakesAMissingFolderAndShowsAnEmptyGrid() {
        // The folder must not exist yet, so that opening My Files has to create it.
        assertTrue(!folder.exists());
        ViewFiles files = openMyFiles();
        assertTrue(folder.isDirectory());
        assertEquals(0, ((GridView) files.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void previewShowsThePictureUnderItsTitleAndUpClosesIt() throws IOException {
        SaveActivity save = previewOf(savePhoto("IPL_photo_1.jpg", 60));
        ImageView shown = (ImageView) save.findViewById(R.id.savedImage);
        assertSame(CroppedImage.imageBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertEquals("Preview", save.getSupportActionBar().getTitle());
        shadowOf(save).clickMenuItem(android.R.id.home);
        assertTrue(save.isFinishing());
    }

    @Test
    public void wallpaperIsThePictureScaledToAScreenWideSquare() throws IOException {
        SaveActivity save = previewOf(savePhoto("IPL_photo_1.jpg", 60));
        save.findViewById(R.id.setwallBtn).performClick();
        // Robolectric's wallpaper shadow keeps the bitmap last set for the system screen.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(save)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int screenWidth = save.getResources().getDisplayMetrics().widthPixels;
        // The 60 by 100 photo must become a square as wide as the screen, so both sides equal
        // widthPixels.
        assertEquals(screenWidth, wallpaper.getWidth());
        assertEquals(screenWidth, wallpaper.getHeight());
        assertEquals("Wallpaper set Successfully..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheSavedFileToAChooserFromTheButtonAndTheBar() throws IOException {
        File photo = savePhoto("IPL_photo_1.jpg", 60);
        SaveActivity save = previewOf(photo);
        // Both controls must produce the same chooser, wrapping a send of the saved file as an
        // image stream.
        for (int control : new int[] {R.id.shareBtn, R.id.shareRel}) {
            save.findViewById(control).performClick();
            Intent chooser = shadowOf(save).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }
}
