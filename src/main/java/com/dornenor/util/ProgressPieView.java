/*
 * Draws three layers in onDraw each time: a grey full circle, a blue wedge for the progress and
 * the centered text. setProgress and setText store a value and call invalidate, which schedules
 * the redraw.
 */
package com.dornenor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a progress of 0..100 as a pie filled clockwise from the top over a light circle, with a
 * text in the middle.
 */
public class ProgressPieView extends View {

    private int progress;
    private String text = "";
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.rgb(230, 230, 230));
        piePaint.setColor(Color.rgb(59, 89, 152));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Set in scaled pixels, 14sp, so the text follows the user's font-size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller side sets the radius, so the pie stays round and centered in a view that is
        // not square.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // The sweep starts at -90 degrees, the top, and spans progress times 3.6 degrees; for
        // example, 25 gives a 90-degree quarter.
        canvas.drawArc(oval, -90, 360 * progress / 100f, true, piePaint);
        // Shifting the baseline by half of ascent plus descent centers the glyphs vertically on
        // cy.
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
