package com.lorvoza.iplphotoframes.cropper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvoza.iplphotoframes.R;

/**
 * Crops the image at the "image-path" extra to a free rectangle. Save hands the region, at the
 * image's own pixels, over in CroppedImage.croppedBitmap with RESULT_OK; Cancel and back give
 * RESULT_CANCELED. The "scale" and "return-data" extras change nothing, since no output size is
 * given, and aspectX and aspectY of 0 leave the shape free.
 */
public class CropImage extends AppCompatActivity implements View.OnClickListener {
    Bitmap image;
    CropView cropView;
    Button saveButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // decodeFile gives null for a missing path and for a file that is not an image. The
        // extension plays no part.
        image = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
        if (image == null) {
            Toast.makeText(this, "Cannot open this image", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            // Leaves before setContentView, so cropView and the buttons are never set on this
            // path.
            return;
        }
        setContentView(R.layout.crop_image);
        cropView = (CropView) findViewById(R.id.cropView);
        cropView.setImageBitmap(image);
        saveButton = (Button) findViewById(R.id.cropSave);
        cancelButton = (Button) findViewById(R.id.cropCancel);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            Rect region = cropView.getCropRect();
            // The crop is in the image's own pixels and always stays inside it, so the region fits
            // the bitmap. Untouched, a 200 x 100 image gives 160 x 80.
            CroppedImage.croppedBitmap = Bitmap.createBitmap(image, region.left, region.top, region.width(), region.height());
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
