package com.melvilia.mybenefitswork.widget;

import android.view.animation.Interpolator;

/**
 * Maps input in [0,1] linearly between evenly spaced sample values; needs at least two values, or
 * step becomes infinite or division fails.
 */
abstract class PiecewiseInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    public PiecewiseInterpolator(float[] values)
    {
        this.values = values;
        step = 1f / (values.length-1);
    }

    @Override
    public float getInterpolation(float input)
    {
        // clamp at ends
        if (input >= 1f) {
            return 1f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // compute corresponding left bucket
        int position = Math.min((int)(input * (values.length-1)), values.length - 2);
        // return interpolation between the values of the left and right buckets
        return values[position] + (input - position*step)/step * (values[position+1] - values[position]);
    }
}
