/*
 * Checks that the tone curve, grayscale and sepia effects, run through a filter chain on the
 * native library, turn known pixels into expected colours. Each test passes a pixel array to
 * run(), which builds a one-row bitmap, applies the effects in the order given and writes the
 * results back over that array.
 */
package com.ixvonex.photoframes.photofilters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixvonex.photoframes.photofilters.imageprocessors.Effect;
import com.ixvonex.photoframes.photofilters.imageprocessors.FilterChain;
import com.ixvonex.photoframes.photofilters.imageprocessors.effects.Grayscale;
import com.ixvonex.photoframes.photofilters.imageprocessors.effects.Sepia;
import com.ixvonex.photoframes.photofilters.imageprocessors.effects.ToneCurve;
import com.ixvonex.photoframes.photofilters.points.CurvePoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The effects on known pixels, through the native library. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    @Before
    public void loadNativeLibrary() {
        // The effects run through the native library, so it must be loaded before any chain is
        // applied.
        System.loadLibrary("NativeImageProcessor");
    }

    private static int[] run(int[] pixels, Effect... effects) {
        // A bitmap created from an int array is immutable, so it is copied as mutable for the
        // chain to write into.
        Bitmap bitmap = Bitmap.createBitmap(pixels, pixels.length, 1, Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);
        FilterChain chain = new FilterChain();
        for (Effect effect : effects) {
            chain.add(effect);
        }
        bitmap = chain.apply(bitmap);
        // The output overwrites the caller's array, which is also returned.
        bitmap.getPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
        return pixels;
    }

    @Test
    public void toneCurveChangesOnlyTheChannelsItHasCurvesFor() {
        CurvePoint[] darker = {new CurvePoint(0, 0), new CurvePoint(128, 64), new CurvePoint(255, 255)};
        // The second curve changes only red.
        int red = run(new int[]{Color.rgb(128, 10, 255)}, new ToneCurve(null, darker, null, null))[0];
        assertEquals(64, Color.red(red), 2);
        // The mask clears only the red byte, so alpha, green and blue must come through unchanged.
        assertEquals(Color.rgb(0, 10, 255), red & 0xff00ffff);
        // The first curve changes every channel, but blue stays at 255 because the curve's last
        // knot maps 255 to 255.
        int all = run(new int[]{Color.rgb(128, 128, 255)}, new ToneCurve(darker, null, null, null))[0];
        assertEquals(64, Color.red(all), 2);
        assertEquals(64, Color.green(all), 2);
        assertEquals(255, Color.blue(all));
        // Between the knots the curve bends smoothly: a quarter of the way up is 27, not 20.
        int[] bent = run(new int[]{Color.rgb(64, 0, 0), Color.rgb(192, 0, 0)}, new ToneCurve(null, darker, null, null));
        assertEquals(27, Color.red(bent[0]), 2);
        assertEquals(150, Color.red(bent[1]), 2);
    }

    @Test
    public void grayscaleThenSepiaRunInOrderAndSepiaCapsAt255() {
        int[] out = run(new int[]{Color.rgb(200, 100, 50), Color.WHITE}, new Grayscale());
        assertArrayEquals(new int[]{Color.rgb(124, 124, 124), Color.WHITE}, out);
        out = run(out, new Sepia());
        assertArrayEquals(new int[]{Color.rgb(167, 149, 116), Color.rgb(255, 255, 238)}, out);
        // Sepia on the unconverted colour gives a different result, showing that the effects'
        // order matters.
        assertArrayEquals(new int[]{Color.rgb(164, 146, 114)},
                run(new int[]{Color.rgb(200, 100, 50)}, new Sepia()));
    }
}
