/*
 * Defines the base for a preloader animation attached to a View. Subclasses draw each frame on a
 * Canvas with two Paints around a center point. They also supply paint setup, animators and
 * listeners, which the constructor runs once in a fixed order. The class is itself the animator
 * listener and update listener, with empty callbacks for subclasses to override. It also maps a
 * size type to a pixel width and height read from dimension resources.
 */
package com.crystal.crystalpreloaders.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.crystal.crystalpreloaders.R;

import java.util.List;

public abstract class PreloaderAnimation implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private final View view;
    private final int sizeType;
    public abstract void draw(final Canvas canvas, final Paint paint, final Paint paint2, final float cx, final float cy, final float widthReduce, final float heightReduce);

    protected abstract void initPaint();

    protected abstract List<ValueAnimator> createAnimators();

    protected abstract void initListeners();

    /**
     * initPaint, createAnimators and initListeners run here, in that order, before any subclass
     * field initializer or constructor body, so subclass overrides cannot rely on the subclass's
     * own fields yet; the list createAnimators returns is not kept.
     */
    protected PreloaderAnimation(final View view, final int sizeType) {
        this.view = view;
        this.sizeType = sizeType;

        initPaint();

        createAnimators();

        initListeners();
    }

    /**
     * Each of these callbacks is empty, so a subclass overrides only the events it needs.
     */
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }

    protected View getView() {
        return view;
    }

    protected int getSizeType() {
        return sizeType;
    }

    // size types run from 0 (very small) to 4 (extra large)
    public int getWidth() {
        // A size type outside 0 to 4 matches no case and keeps this default of 100 pixels, while
        // getHeight falls back to 0 instead.
        float ans = 100;
        switch (getSizeType()){
            case 0:
                // getDimension returns the resource as a float in pixels for the current display
                // density.
                ans = getView().getResources().getDimension(R.dimen.width_vs);
                break;
            case 1:
                ans = getView().getResources().getDimension(R.dimen.width_s);
                break;
            case 2:
                ans = getView().getResources().getDimension(R.dimen.width_m);
                break;
            case 3:
                ans = getView().getResources().getDimension(R.dimen.width_l);
                break;
            case 4:
                ans = getView().getResources().getDimension(R.dimen.width_el);
                break;
        }
        // The cast truncates toward zero, so 47.9 pixels becomes 47.
        return (int)ans;
    }

    public int getHeight() {
        float ans = 0;
        switch (getSizeType()){
            case 0:
                ans = getView().getResources().getDimension(R.dimen.height_vs);
                break;
            case 1:
                ans = getView().getResources().getDimension(R.dimen.height_s);
                break;
            case 2:
                ans = getView().getResources().getDimension(R.dimen.height_m);
                break;
            case 3:
                ans = getView().getResources().getDimension(R.dimen.height_l);
                break;
            case 4:
                ans = getView().getResources().getDimension(R.dimen.height_el);
                break;
        }
        return (int)ans;
    }

    /**
     * Converts degrees to radians.
     *
     * @param x Angle in degrees
     * @return Angle in radians
     */
    protected double toRadians(double x) {
        // Example: 90 degrees gives 90 × π / 180 ≈ 1.5708 radians.
        return (x * (Math.PI)) / 180;
    }
}
