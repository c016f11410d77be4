package com.gardafen.members.sdk.utils;

import android.view.MotionEvent;

import java.util.LinkedList;

/**
 *
 *
 * Class used to track velocity of pointer during tracking events.
 *
 */
public final class SwipeVelocityTracker {
    /**
     *
     *
     * Current horizontal position of the pointer.
     */
    public float positionX;

    /**
     *
     *
     * Time at which <code>positionX</code> was recorded.
     */
    public long timestamp;

    /**
     *
     *
     * Create a new tracker at a specified position and record the time stamp.
     *
     * @param positionX current pointer horizontal position
     * @param positionY current pointer vertical position
     */
    public SwipeVelocityTracker(float positionX, float positionY, SwipeSampleListener callback) {
        // positionY is taken but not stored, since only horizontal motion is tracked.
        this.positionX = positionX;
        timestamp = System.currentTimeMillis();

        // The listener fires once for every sample created, including the first one on
        // ACTION_DOWN.
        callback.onSample();
    }

    /**
     *
     *
     * Record the latest position of the pointer and determine pointer velocity. The code as written
     * will deliberately not return a value if the pointer reverses its direction. This is needed
     * so that there are no big and misleading items in the sample array.
     *
     * @param event motion event which triggered this call
     * @param positionSamples a list of bounded samples used to compute instantaneous velocity
     * @return an instantaneous velocity value
     */
    public static Float trackSwipeVelocity(MotionEvent event,
                                           LinkedList<SwipeVelocityTracker> positionSamples,
                                           SwipeSampleListener callback,
                                           float displayWidth) {
        int action = event.getAction();

        // Masking drops the pointer index bits, so multi-touch variants also reach the default
        // branch and clear the samples.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // record the first sample of a new pointer operation
                positionSamples.add(new SwipeVelocityTracker(event.getRawX(), event.getY(), callback));
                break;

            case MotionEvent.ACTION_MOVE:
                // grab the current pointer location
                positionSamples.add(new SwipeVelocityTracker(event.getRawX(), event.getY(), callback));
                break;

            default:
                // don't provide any velocity-related information for other operations (e.g. pointer
                // up or cancel)
                positionSamples.clear();
                break;
        }

        // A velocity needs two samples, so the first DOWN and any cleared state return null.
        if (positionSamples.size() < 2) {
            return null;
        }

        float firstX = positionSamples.peekFirst().positionX;
        float lastX = positionSamples.peekLast().positionX;

        // bail if the direction reverses suddenly
        boolean directionRight = false;
        if (lastX > firstX) {
            directionRight = true;
        }

        boolean directionRightNow = false;
        // Compares the newest step with the overall direction. A reversal drops every sample, so a
        // stale distance is never reported.
        if (lastX > positionSamples.get(positionSamples.size() - 2).positionX) {
            directionRightNow = true;
        }

        if (directionRightNow != directionRight) {
            positionSamples.clear();
            return null;
        }

        // return the horizontal distance relative to the display width, scaled by 5
        return (((lastX - firstX) / displayWidth) * 5);
    }

    /**
     *
     *
     * Strip out all the old samples.
     */
    public static void pruneOldSamples(LinkedList<SwipeVelocityTracker> positionSamples) {
        // remove all samples recorded more than 100 ms ago
        long minTime = System.currentTimeMillis() - 100;

        // Samples are in time order, so polling from the head stops at the first sample that is
        // recent enough.
        for (int i = 0;
             (!positionSamples.isEmpty()) && (positionSamples.peekFirst() != null) &&
                     (positionSamples.peekFirst().timestamp < minTime); i++) {
            positionSamples.poll();
        }
    }

    /*
     * Listener interface to handle sampling events.
     *
     */
    public static interface SwipeSampleListener {
        void onSample();
    }
}
