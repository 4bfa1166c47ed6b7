/*
 * Drags the button by following raw screen coordinates. The down event records where the finger
 * started and the offset from the finger to the view's corner. Each move places the view at the
 * finger plus that offset, clamped inside the parent. The up event then compares the finger's
 * total travel with the tolerance to choose between a click and the end of a drag.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button that the user can drag inside its parent. A touch that moves less
 * than CLICK_DRAG_TOLERANCE stays a click.
 */
public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Measured in raw pixels on each axis separately: a touch that ends 9 pixels right and 9
     * pixels down is still a click, but 10 on either axis makes it a drag.
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;
    private float downRawX, downRawY, dX, dY;

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                // Keeps the finger's offset so the view does not jump to put its corner under the
                // finger; a view at x 100 touched at raw x 130 gives dX -30.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                // Clamps to the range 0 to parent width minus view width; with a parent 1080 wide,
                // a view 150 wide, raw x 1200 and dX -30, min(930, 1170) puts the view at 930.
                float newX = Math.max(0, Math.min(parent.getWidth() - view.getWidth(), motionEvent.getRawX() + dX));
                float newY = Math.max(0, Math.min(parent.getHeight() - view.getHeight(), motionEvent.getRawY() + dY));
                // A zero-duration animation moves the view at once.
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                float upDX = motionEvent.getRawX() - downRawX;
                float upDY = motionEvent.getRawY() - downRawY;
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) {
                    return performClick();
                }
                // A drag consumes the up event without clicking.
                return true;
            default:
                // Other actions, such as cancel, go to the button's own touch handling.
                return super.onTouchEvent(motionEvent);
        }
    }
}
