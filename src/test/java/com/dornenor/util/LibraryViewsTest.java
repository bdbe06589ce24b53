/*
 * Robolectric tests run with native graphics so drawn pixels can be read back. One test draws a
 * circular image view into a 100×100 bitmap, with and without a border set through XML attributes.
 * The other checks that the preloader animation constructor calls its three hooks in order and
 * sizes itself from the animation type.
 */
package com.dornenor.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import co.who.visited.my_facebook.profile.R;

import com.crystal.crystalpreloaders.animation.PreloaderAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the view from attributes with a 10 px red border toggled by border, gives it a solid
     * blue 100×100 picture, and calls onDraw directly on a canvas of the same size, with no
     * measure or layout.
     */
    Bitmap drawCircle(String border) {
        CircularImageView view = new CircularImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.border, border)
                .addAttribute(R.attr.border_color, "#ff0000")
                .addAttribute(R.attr.border_width, "10px").build());
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), picture));
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(out));
        return out;
    }

    @Test
    public void circularImageViewDrawsRoundPictureWithBorderFromAttrs() {
        Bitmap ring = drawCircle("true");
        // Point (91,50) lies 9 px in from the right edge, so it falls inside the 10 px border when
        // the border is on. Corner (2,2) lies outside the circle and stays transparent (0).
        assertEquals(Color.BLUE, ring.getPixel(50, 50));
        assertEquals(Color.RED, ring.getPixel(91, 50));
        assertEquals(0, ring.getPixel(2, 2));

        Bitmap plain = drawCircle("false");
        // Without a border, the picture itself reaches point (91,50).
        assertEquals(Color.BLUE, plain.getPixel(91, 50));
        assertEquals(0, plain.getPixel(2, 2));
    }

    @Test
    public void preloaderAnimationSizesFromDimensAfterHooks() {
        float density = context.getResources().getDisplayMetrics().density;
        for (int type = 0; type <= 5; type++) {
            StringBuilder calls = new StringBuilder();
            // The hooks run inside the super constructor, before any field of this subclass is
            // set. They therefore record into a captured local, not a field of the subclass.
            PreloaderAnimation anim = new PreloaderAnimation(new View(context), type) {
                public void draw(Canvas c, Paint p, Paint p2, float cx, float cy, float w, float h) {
                }

                protected void initPaint() {
                    calls.append("paint ");
                }

                protected List<ValueAnimator> createAnimators() {
                    calls.append("animators ");
                    return new ArrayList<ValueAnimator>();
                }

                protected void initListeners() {
                    calls.append("listeners");
                }
            };
            assertEquals("paint animators listeners", calls.toString());
            // The expected width is 20 dp times (type + 1), converted to pixels and truncated; at
            // density 1, type 2 gives 60. Type 5 expects a width of 100 and a height of 0 instead.
            int size = (int) (20 * (type + 1) * density);
            assertEquals(type < 5 ? size : 100, anim.getWidth());
            assertEquals(type < 5 ? size : 0, anim.getHeight());
        }
    }
}
