package com.lorvoza.iplphotoframes.stickers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text sticker: the text with a border around it and a delete control at its top right corner.
 * Dragging moves it within its parent, touching it shows the controls, and the delete control
 * takes it out of its parent.
 */
public class StickerTextView extends FrameLayout {
    private static final int CONTROL_DP = 24;

    private final TextView textView;
    private final TextView deleteControl;
    private final GradientDrawable border = new GradientDrawable();
    private float lastRawX;
    private float lastRawY;

    public StickerTextView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 24 dp is 48 px at density 2.
        int controlSize = (int) (CONTROL_DP * density);

        // At least 1 px, so the border still shows below density 1.
        border.setStroke(Math.max(1, (int) density), Color.WHITE);
        textView = new TextView(context);
        textView.setTextSize(32f);
        // Padding of a third of the control keeps the text clear of the border.
        textView.setPadding(controlSize / 3, controlSize / 3, controlSize / 3, controlSize / 3);
        ViewCompat.setBackground(textView, border);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Top and right margins of half the control put the delete control's centre on the
        // border's top right corner. The control sits at the frame's top right.
        textParams.setMargins(0, controlSize / 2, controlSize / 2, 0);
        addView(textView, textParams);

        GradientDrawable deleteShape = new GradientDrawable();
        deleteShape.setShape(GradientDrawable.OVAL);
        deleteShape.setColor(Color.RED);
        deleteControl = new TextView(context);
        deleteControl.setText("X");
        deleteControl.setTextColor(Color.WHITE);
        deleteControl.setGravity(Gravity.CENTER);
        ViewCompat.setBackground(deleteControl, deleteShape);
        addView(deleteControl, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.RIGHT));
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is null once the sticker has been removed, so a second tap does
                // nothing.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(StickerTextView.this);
                }
            }
        });
    }

    /**
     * Shows the text in the typeface, typeface style and colour, with a dark shadow of the radius
     * in pixels so that it reads on any photo; a later call replaces all of them.
     */
    public void setText(String text, Typeface typeface, int color, int style, int shadowRadius) {
        textView.setText(text);
        textView.setTypeface(typeface, style);
        textView.setTextColor(color);
        textView.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
    }

    /**
     * Shows or hides the border and the delete control; the text keeps its place either way.
     */
    public void setControlsVisibility(boolean visible) {
        // The border is hidden through its alpha, and the control through INVISIBLE rather than
        // GONE, so the layout and the text's place do not change.
        border.setAlpha(visible ? 255 : 0);
        deleteControl.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setControlsVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A removed sticker has no parent and stays where it is.
                View parent = (View) getParent();
                if (parent != null) {
                    // Raw coordinates are used because the view's own coordinates shift as setX
                    // moves it mid-drag. The clamp keeps the sticker within 0 to the parent width
                    // minus its own width. A sticker wider than its parent is held at 0.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), getX() + event.getRawX() - lastRawX)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), getY() + event.getRawY() - lastRawY)));
                }
                break;
        }
        // Kept on every event, DOWN included, so each MOVE measures from the last position.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        // Consuming DOWN is what brings the MOVE events here.
        return true;
    }
}
