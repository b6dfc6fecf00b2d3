/*
 * The constructor builds the dialog once. Picking a list item only records checkedColor, and the
 * listener hears of the pick only through OK. The listener is called without a null check, so it
 * must not be null.
 */
package com.lorvoza.iplphotoframes.stickers;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;

/**
 * Picks a colour from a palette shown as a single-choice list, with the initial colour checked
 * where the palette has it. OK reports the checked colour (the initial one while none is checked);
 * Cancel and back report a cancel.
 */
public class ColorPickerDialog {

    public interface ColorPickerListener {
        void onOk(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }

    /**
     * COLORS and COLOR_NAMES are parallel: an index into one names the same colour in the other,
     * so both must keep the same order and length.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY};
    private static final String[] COLOR_NAMES = {"White", "Black", "Red", "Green", "Blue",
            "Yellow", "Cyan", "Magenta", "Grey"};

    private final AlertDialog dialog;
    private int checkedColor;

    public ColorPickerDialog(Context context, int initialColor, final ColorPickerListener listener) {
        checkedColor = initialColor;
        // -1 leaves no item checked, which is the case for a colour outside the palette. The
        // palette has no repeats, so at most one index matches.
        int checkedItem = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == initialColor) {
                checkedItem = i;
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("Text colour")
                .setSingleChoiceItems(COLOR_NAMES, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which indexes COLOR_NAMES, and so COLORS too.
                        checkedColor = COLORS[which];
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Still the initial colour if no item was touched, even when the palette
                        // lacks it.
                        listener.onOk(ColorPickerDialog.this, checkedColor);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
