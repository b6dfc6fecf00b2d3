/*
 * Robolectric tests of the editor's text sticker. In the text panel the user types into editext,
 * picks a font from spinnerCustom and a colour from an AlertDialog list. The done button then
 * creates a StickerTextView in the edit area, or updates the one it already made, which the editor
 * keeps in stickerText; done also closes the panel. The sticker's child 0 is its text and child 1
 * its delete control. The tests check dragging and deleting, then decode the saved JPEG to confirm
 * that it shows the text without a bright border or the control.
 */
package com.lorvoza.iplphotoframes;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvoza.iplphotoframes.cropper.CroppedImage;
import com.lorvoza.iplphotoframes.stickers.StickerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    /**
     * Fields are rebuilt before each test by openTextPanel.
     */
    private EditActivity edit;
    private ViewGroup area;
    private View panel;

    /**
     * The editor on a black photo behind the first frame, with its text panel open.
     */
    @Before
    public void openTextPanel() {
        Robolectric.setupActivity(MainActivity.class);
        CroppedImage.croppedBitmap = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        // A black photo makes red text and any bright border stand out in the saved picture.
        CroppedImage.croppedBitmap.eraseColor(Color.BLACK);
        edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("position", 0)).setup().get();
        area = (ViewGroup) edit.findViewById(R.id.editPartRelative);
        panel = edit.findViewById(R.id.addTextRel);
        // button3 is the text toggle, so every test starts with the text panel open.
        edit.findViewById(R.id.button3).performClick();
    }

    /**
     * Types the text, presses done, then runs work posted to the main looper so the sticker is
     * laid out before it is checked.
     */
    private void done(String text) {
        ((EditText) edit.findViewById(R.id.editext)).setText(text);
        edit.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the colour dialog, selects a list row, then presses the given dialog button and lets
     * posted work run.
     */
    private void pickColour(int row, int button) {
        edit.findViewById(R.id.colorPicker).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, row, row);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts the StickerTextView children of the edit area, so a duplicate sticker would show up
     * as a count of 2.
     */
    private int stickerCount() {
        int count = 0;
        for (int i = 0; i < area.getChildCount(); i++) {
            count += area.getChildAt(i) instanceof StickerTextView ? 1 : 0;
        }
        return count;
    }

    private TextView stickerText() {
        return (TextView) edit.stickerText.getChildAt(0);
    }

    /**
     * The wide thresholds tolerate the colour drift of JPEG compression.
     */
    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 150 && Color.green(pixel) < 100 && Color.blue(pixel) < 100;
    }

    @Test
    public void textGoesOnThePhotoInTheChosenFontAndColour() {
        ((Spinner) edit.findViewById(R.id.spinnerCustom)).setSelection(2);
        ShadowLooper.idleMainLooper();
        // Colour row 2 is expected to be red.
        pickColour(2, DialogInterface.BUTTON_POSITIVE);
        done("Go Team");

        assertEquals(1, stickerCount());
        // The typed "Go Team" must appear without its space.
        assertEquals("GoTeam", stickerText().getText().toString());
        assertSame(edit.pinstripeFont, stickerText().getTypeface());
        assertEquals(Color.RED, stickerText().getCurrentTextColor());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void doneAgainChangesTheSameSticker() {
        done("Go Team");
        // Done closed the panel, so it is opened again before the second text.
        edit.findViewById(R.id.button3).performClick();
        done("Champions");
        assertEquals(1, stickerCount());
        assertEquals("Champions", stickerText().getText().toString());
    }

    @Test
    public void doneWithAnEmptyFieldAsksForTextAndKeepsThePanelOpen() {
        // Empty text must raise a toast and create no sticker.
        done("");
        assertEquals("Enter SomeThing", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, stickerCount());
    }

    @Test
    public void thePickersCancelLeavesTheColourAndThePanelsCancelClosesIt() {
        // Cancel in the picker must leave the field's colour at white.
        pickColour(2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.WHITE, ((EditText) edit.findViewById(R.id.editext)).getCurrentTextColor());
        edit.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Closing the panel also dims its toggle to half alpha.
        assertEquals(0.5f, edit.findViewById(R.id.button3).getAlpha(), 0f);
    }

    @Test
    public void stickerDragsWithinTheAreaAndDeleteRemovesItUntilTheNextDone() {
        done("Go Team");
        StickerTextView sticker = edit.stickerText;
        // The sticker starts at the area's top left, so moving the finger by (20, 30) places it at
        // (20, 30).
        TestSupport.drag(sticker, 5, 5, 25, 35);
        assertEquals(20f, sticker.getX(), 0.01f);
        assertEquals(30f, sticker.getY(), 0.01f);
        // A huge drag is clamped, so the sticker's far edge stops at the area's far edge.
        TestSupport.drag(sticker, 5, 5, 5000, 5000);
        assertEquals(area.getWidth() - sticker.getWidth(), sticker.getX(), 0.01f);
        assertEquals(area.getHeight() - sticker.getHeight(), sticker.getY(), 0.01f);

        // The delete control detaches the sticker; the next done adds the same object back.
        sticker.getChildAt(1).performClick();
        assertNull(sticker.getParent());
        edit.findViewById(R.id.button3).performClick();
        done("Go Team");
        assertSame(area, sticker.getParent());
    }

    @Test
    public void savedPictureHasTheTextWithoutBorderOrControlAndATouchShowsThemAgain() {
        pickColour(2, DialogInterface.BUTTON_POSITIVE);
        done("Go Team");
        StickerTextView sticker = edit.stickerText;
        View control = sticker.getChildAt(1);
        TextView text = stickerText();
        // The save writes CroppedImage.imageFile, which is decoded below.
        edit.findViewById(R.id.doneBtn).performClick();

        // The sticker sits at the area's top left, so its children's bounds are the picture's.
        Bitmap saved = BitmapFactory.decodeFile(CroppedImage.imageFile.getPath());
        // Samples a point a quarter across and halfway down the control's bounds, which must not
        // be red in the picture.
        assertFalse("delete control", isRed(saved.getPixel(control.getLeft() + control.getWidth() / 4, control.getTop() + control.getHeight() / 2)));
        int border = saved.getPixel(text.getLeft() + text.getWidth() / 2, text.getTop());
        // Rec. 601 luma (0.299 R + 0.587 G + 0.114 B) under 160 at the middle of the text's top
        // edge means no bright border line is drawn there over the black photo.
        assertTrue("border", 0.299 * Color.red(border) + 0.587 * Color.green(border) + 0.114 * Color.blue(border) < 160);
        boolean redText = false;
        // Scans the text's middle row for any red pixel.
        for (int x = text.getLeft(); x < text.getRight(); x++) {
            redText |= isRed(saved.getPixel(x, text.getTop() + text.getHeight() / 2));
        }
        assertTrue("text", redText);

        // A drag with no movement is a plain touch, which must bring the control back.
        TestSupport.drag(sticker, 5, 5, 5, 5);
        assertEquals(View.VISIBLE, control.getVisibility());
    }
}
