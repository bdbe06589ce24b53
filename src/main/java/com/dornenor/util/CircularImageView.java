/*
 * ImageView that paints its drawable as a circle inside an optional solid ring. The constructor
 * reads styled attributes: the border is on by default, 4dp wide and white. On each draw, the
 * drawable becomes a bitmap, which is scaled to a square matching the canvas's shorter side and
 * painted through a BitmapShader. That inner circle lies on top of a larger circle drawn in the
 * border paint. The square size from the last draw also sizes the view when the parent sets no
 * limit.
 */
package com.dornenor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import co.who.visited.my_facebook.profile.R;

public class CircularImageView extends ImageView {

    /**
     * Border thickness in pixels; stays 0 when the border attribute is false, so the ring and the
     * fill have the same radius.
     */
    private int borderWidth;
    /**
     * Side of the drawn square, set on each draw that has a bitmap; it is 0 before the first such
     * draw.
     */
    private int canvasSize;

    private Bitmap bitmap;
    private Paint fillPaint = new Paint();
    private Paint borderPaint;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circularImageViewStyle);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
        boolean useBorder = a.getBoolean(R.styleable.CircularImageView_border, true);

        if (useBorder) {
            // Converts 4dp to pixels, rounded; e.g. density 2.0 gives 8.5, truncated to 8.
            int defaultBorderSize = (int) (4 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            setBorderWidth(a.getDimensionPixelOffset(R.styleable.CircularImageView_border_width, defaultBorderSize));
            setBorderColor(a.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
        }
        a.recycle();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // Width changes the circle geometry, so the view is measured again as well as redrawn.
        this.requestLayout();
        this.invalidate();
    }

    public void setBorderColor(int borderColor) {
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Load the bitmap
        bitmap = toBitmap(getDrawable());


        // init shader
        if (bitmap != null) {
            // Uses the shorter canvas side so the circle fits both ways.
            canvasSize = canvas.getWidth();
            if (canvas.getHeight() < canvasSize) {
                canvasSize = canvas.getHeight();
            }

            // Stretches the bitmap to a square of that side without keeping its aspect ratio,
            // creating a new scaled bitmap on every draw.
            BitmapShader shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, canvasSize, canvasSize, false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            fillPaint.setShader(shader);

            // Integer math; e.g. canvasSize 100 and border 8 give circleCenter 42, a drawn centre
            // at 50, a ring radius of 46 and an inner radius of 38, with 4 px inset from the edge.
            int circleCenter = (canvasSize - (borderWidth * 2)) / 2;


            // outer circle draws the border, inner circle the bitmap through the shader
            canvas.drawCircle(circleCenter + borderWidth, circleCenter + borderWidth, ((canvasSize - (borderWidth * 2)) / 2) + borderWidth - 4.0f, borderPaint);
            canvas.drawCircle(circleCenter + borderWidth, circleCenter + borderWidth, ((canvasSize - (borderWidth * 2)) / 2) - 4.0f, fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // AT_MOST is treated like EXACTLY, so the view takes all the space it is offered.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            // We were told how big to be
            result = specSize;
        } else {
            // UNSPECIFIED falls back to the last drawn size, which is 0 until a bitmap has been
            // drawn.
            result = canvasSize;
        }

        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            // We were told how big to be
            result = specSize;
        } else {
            result = canvasSize;
        }

        // Adds 2 px to the height only; e.g. an exact 100 px spec measures 102 px high.
        return result + 2;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn onto a new ARGB_8888
     * bitmap at its intrinsic size, which must be positive because createBitmap rejects zero or
     * negative dimensions.
     */
    public Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
