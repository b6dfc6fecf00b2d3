package com.lorvoza.iplphotoframes.cropper;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What the screens hand over to each other: the crop to EditActivity, and the saved picture and
 * its file to SaveActivity.
 */
public class CroppedImage {
    /**
     * Static fields live as long as the process. Each screen reads whatever the last writer left,
     * until it is overwritten.
     */
    public static Bitmap croppedBitmap;
    public static int framePosition;
    public static Bitmap imageBitmap;
    public static File imageFile;
}
