package com.ixvonex.photoframes.photofilters.imageprocessors.effects;

import com.ixvonex.photoframes.photofilters.curves.CurveCalculator;
import com.ixvonex.photoframes.photofilters.imageprocessors.Effect;
import com.ixvonex.photoframes.photofilters.imageprocessors.NativeImageProcessor;
import com.ixvonex.photoframes.photofilters.points.CurvePoint;

/**
 * Tone curves given as knots: rgb for all three channels, red, green and blue for one each. A null
 * curve leaves its channel alone.
 */
public final class ToneCurve extends Effect {
    /**
     * Each is a 256-entry lookup table indexed by a channel value from 0 to 255.
     */
    private final int[] rgb;
    private final int[] red;
    private final int[] green;
    private final int[] blue;

    public ToneCurve(CurvePoint[] rgb, CurvePoint[] red, CurvePoint[] green, CurvePoint[] blue) {
        // Tables are built once here, so process only does lookups per pixel.
        this.rgb = table(rgb);
        this.red = table(red);
        this.green = table(green);
        this.blue = table(blue);
    }

    private static int[] table(CurvePoint[] knots) {
        if (knots != null) {
            return CurveCalculator.computeCurve(knots);
        }
        // Identity table: entry i holds i, so 0 maps to 0 and 255 to 255.
        int[] identity = new int[256];
        for (int i = 0; i < 256; i++) {
            identity[i] = i;
        }
        return identity;
    }

    @Override
    protected void process(int[] pixels) {
        NativeImageProcessor.applyCurves(pixels, rgb, red, green, blue);
    }
}
