/*
 * Maps the crop rectangle, held in image pixels, to the screen through one scale and offset.
 * fitImage recomputes these from the view's current size before every touch and every draw. The
 * down event picks a corner, a move or nothing, and later moves reshape the rectangle until the
 * finger lifts; every event asks for a redraw. Until setImageBitmap is called, touches are refused
 * and nothing is drawn.
 */
package com.lorvoza.iplphotoframes.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image scaled to fit, with a crop rectangle over it. The rectangle is kept in the
 * image's own pixels and never leaves the image: dragging inside it moves it, dragging one of its
 * corners resizes it, down to a tenth of the image's shorter side.
 */
public class CropView extends View {
    private static final int NONE = -1;
    // Corners are 0 (left top), 1 (right top), 2 (right bottom) and 3 (left bottom).
    private static final int MOVE = 4;
    /**
     * Grab distance around a corner in dp. The constructor turns it into screen pixels, and grabAt
     * turns it into image pixels.
     */
    private static final float HANDLE_DP = 24f;

    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private final RectF shown = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private float scale;
    private float offsetX;
    private float offsetY;
    private int dragMode = NONE;
    /**
     * Last touch point in image pixels, so a move can be applied as the step since the previous
     * event.
     */
    private float lastX;
    private float lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = HANDLE_DP * getResources().getDisplayMetrics().density;
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        edgePaint.setColor(Color.WHITE);
        edgePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the image with the rectangle a tenth of its size in from each side.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // For a 200 by 100 image this gives 20, 10, 180, 90.
        crop.set(bitmap.getWidth() / 10f, bitmap.getHeight() / 10f,
                bitmap.getWidth() * 9 / 10f, bitmap.getHeight() * 9 / 10f);
        invalidate();
    }

    /**
     * The chosen region in the image's own pixels.
     */
    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    private void fitImage() {
        // Fits the whole image and centres it: a 1000 by 1000 view and a 200 by 100 image give
        // scale min(5, 10) = 5, offsetX 0 and offsetY (1000 - 500) / 2 = 250.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The corner within reach of the point, else MOVE inside the rectangle, else NONE.
     */
    private int grabAt(float x, float y) {
        // Dividing by scale keeps the grab area the same size on screen at any scale. Each corner
        // is tested as a square around it, and where corners lie within reach of each other the
        // lower index wins.
        float reach = handleRadius / scale;
        float[] cornersX = {crop.left, crop.right, crop.right, crop.left};
        float[] cornersY = {crop.top, crop.top, crop.bottom, crop.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - cornersX[i]) <= reach && Math.abs(y - cornersY[i]) <= reach) {
                return i;
            }
        }
        return crop.contains(x, y) ? MOVE : NONE;
    }

    private void moveBy(float dx, float dy) {
        // The step is limited to the room left on each side, so the rectangle keeps its size and
        // stops at the image edge: with right at 190 in a 200 wide image, a step of 490 becomes
        // 10.
        crop.offset(clamp(dx, -crop.left, bitmap.getWidth() - crop.right),
                clamp(dy, -crop.top, bitmap.getHeight() - crop.bottom));
    }

    private void moveCorner(int corner, float x, float y) {
        // Each dragged edge follows the finger but stays inside the image and at least minSide
        // from the opposite edge. In a 200 by 100 image minSide is 10, so pulling corner 2 of 0,
        // 0, 20, 10 to -30, -30 leaves 0, 0, 10, 10.
        float minSide = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        if (corner == 0 || corner == 3) {
            crop.left = clamp(x, 0, crop.right - minSide);
        } else {
            crop.right = clamp(x, crop.left + minSide, bitmap.getWidth());
        }
        if (corner == 0 || corner == 1) {
            crop.top = clamp(y, 0, crop.bottom - minSide);
        } else {
            crop.bottom = clamp(y, crop.top + minSide, bitmap.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fitImage();
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = grabAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    moveBy(x - lastX, y - lastY);
                } else if (dragMode != NONE) {
                    moveCorner(dragMode, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                break;
        }
        // Saved for every event, down included, so the first move steps from where the finger went
        // down.
        lastX = x;
        lastY = y;
        invalidate();
        // Consuming the down event is what keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fitImage();
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // What falls outside the rectangle is dimmed.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The side bands span only from top to bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, crop.top, dimPaint);
        canvas.drawRect(0, crop.bottom, width, height, dimPaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, width, crop.bottom, dimPaint);
        canvas.restore();

        // Border and dots are drawn after restore, in view pixels, so their width and size do not
        // change with the scale.
        shown.set(offsetX + crop.left * scale, offsetY + crop.top * scale,
                offsetX + crop.right * scale, offsetY + crop.bottom * scale);
        edgePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(shown, edgePaint);
        edgePaint.setStyle(Paint.Style.FILL);
        float dot = handleRadius / 3;
        canvas.drawCircle(shown.left, shown.top, dot, edgePaint);
        canvas.drawCircle(shown.right, shown.top, dot, edgePaint);
        canvas.drawCircle(shown.right, shown.bottom, dot, edgePaint);
        canvas.drawCircle(shown.left, shown.bottom, dot, edgePaint);
    }
}
