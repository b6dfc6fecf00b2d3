/*
 * Helpers shared by the tests: one encodes a solid-colour bitmap as JPEG bytes for photos written
 * to disk, and one plays a single-finger drag into a view through dispatchTouchEvent.
 */
package com.lorvoza.iplphotoframes;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Encodes a solid bitmap of the given size and colour at JPEG quality 100.
     */
    public static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return bytes.toByteArray();
    }

    /**
     * One finger pressed at the first point, moved through the others and lifted at the last.
     */
    public static void drag(View view, float... points) {
        // All events share one timestamp, so the view sees no elapsed time between them.
        long time = SystemClock.uptimeMillis();
        // points holds x,y pairs, and last indexes the final x. With only one pair, the result is
        // a down and an up at the same spot, i.e. a tap.
        int last = points.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, points[i], points[i + 1], 0));
        }
        // For example, drag(v, 10, 10, 30, 50) sends a down at (10, 10), a move to (30, 50) and an
        // up at (30, 50).
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
    }
}
