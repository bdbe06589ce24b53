// Stand-in for the progress views' segment bar: a ring with an arc that keeps turning from the start point.
package com.natasa.progressviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.natasa.progressviews.utils.ProgressStartPoint;

public class CircleSegmentBar extends CircleProgressBar {

    private int startDegrees = 270;
    private ValueAnimator animator;

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = 25; // a quarter of the ring
        arcStart = startDegrees;
    }

    /** Space in px between the view's edge and the ring. */
    public void setCircleViewPadding(int padding) {
        inset = padding;
        invalidate();
    }

    public void setStartPositionInDegrees(ProgressStartPoint startPoint) {
        startDegrees = startPoint.getDegrees();
        arcStart = startDegrees;
        invalidate();
    }

    /** Turns the arc once around the ring every durationMillis, until the view is detached. */
    public void setProgressIndeterminateAnimation(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(durationMillis);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = startDegrees + (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
