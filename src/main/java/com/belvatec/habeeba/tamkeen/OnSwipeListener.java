package com.belvatec.habeeba.tamkeen;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a fling into the one direction that the finger travelled, judged by the angle from where
 * it went down to where it left, and hands it to onSwipe. Taps and long presses keep
 * GestureDetector's own handling, so subclasses override onSingleTapConfirmed and onLongPress.
 */
public abstract class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

    public enum Direction {
        up, down, left, right
    }

    public abstract boolean onSwipe(Direction direction);

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Screen y grows downwards, so it is flipped to give 90 degrees for up.
        double angle = Math.toDegrees(Math.atan2(e1.getY() - e2.getY(), e2.getX() - e1.getX()));
        if (angle < 0) {
            angle += 360;
        }
        Direction direction;
        if (angle >= 45 && angle < 135) {
            direction = Direction.up;
        } else if (angle >= 135 && angle < 225) {
            direction = Direction.left;
        } else if (angle >= 225 && angle < 315) {
            direction = Direction.down;
        } else {
            direction = Direction.right;
        }
        return onSwipe(direction);
    }
}
