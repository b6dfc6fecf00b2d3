/*
 * Each gesture first copies matrix into savedMatrix. Each move then rebuilds matrix from that copy
 * plus the whole translation or scale since the gesture began. The result is pushed to the view
 * after every event, so v must be an ImageView.
 */
package com.lorvoza.iplphotoframes.cropper;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves and zooms the photo of an ImageView whose scale type is matrix: one finger drags it, two
 * fingers pinch to zoom around their midpoint. The matrix is kept from one gesture to the next.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // Closer fingers than this, in pixels, give no usable distance to zoom by.
    private static final float MIN_PINCH = 10f;

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private int mode = NONE;
    private float startDistance;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // With fingers closer than MIN_PINCH the mode stays DRAG, so the first finger
                // keeps moving the photo.
                if (startDistance > MIN_PINCH) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and the finger still down does nothing
                // until another goes down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDistance = distance(event);
                    if (newDistance > MIN_PINCH) {
                        // Ratio to the distance at the start: fingers that move from 100 to 150
                        // pixels apart zoom by 1.5 about their first midpoint.
                        float scale = newDistance / startDistance;
                        matrix.set(savedMatrix);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        ((ImageView) v).setImageMatrix(matrix);
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Uses the first two pointers only, and is called only while at least two are down.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
