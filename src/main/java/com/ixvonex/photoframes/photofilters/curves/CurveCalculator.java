package com.ixvonex.photoframes.photofilters.curves;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.view.animation.PathInterpolator;

import com.ixvonex.photoframes.photofilters.points.CurvePoint;

/**
 * Turns knots on a 0–255 scale into a 256-entry lookup table, one output level per input level.
 */
public final class CurveCalculator {
    /**
     * Rounds each value and clamps it to 0..255; e.g. 255.6 becomes 255, -3 becomes 0 and 12.5
     * becomes 13.
     */
    private static int[] clampToBytes(float[] fArr) {
        int[] iArr = new int[256];
        for (int i = 0; i < 256; i++) {
            if (fArr[i] > 255.0f) {
                iArr[i] = 255;
            } else if (fArr[i] < 0.0f) {
                iArr[i] = 0;
            } else {
                iArr[i] = Math.round(fArr[i]);
            }
        }
        return iArr;
    }

    /**
     * Needs at least two knots. API 21 and later use PathInterpolator; older versions sample the
     * path with PathMeasure.
     */
    public static int[] computeCurve(CurvePoint[] curvePointArr) {
        if (curvePointArr == null) {
            throw new NullPointerException("Knots cannot be null");
        } else if (curvePointArr.length - 1 <= 0) {
            throw new IllegalArgumentException("Atleast two points are required");
        } else if (Build.VERSION.SDK_INT >= 21) {
            return buildPathCurve(curvePointArr);
        } else {
            return measurePathCurve(curvePointArr);
        }
    }

    /**
     * Solves Ax = f with the Thomas algorithm, where A is a tridiagonal matrix with 1 on the
     * off-diagonals and 4 on the diagonal, except 2 in the first row and 3.5 in the last row.
     *
     * @param fArr The 1-D array (f) of numbers
     * @return A 1-D array containing all [x] values
     */
    private static float[] solveTridiagonal(float[] fArr) {
        int length = fArr.length;
        float[] fArr2 = new float[length];
        float[] fArr3 = new float[length];

        // The first row's diagonal is 2, so its forward value is f0 halved.
        fArr2[0] = fArr[0] / 2.0f;
        float f = 2.0f;

        for (int i = 1; i < length; i++) {
            // fArr3 holds the elimination factors, and f is the pivot left after eliminating the
            // row above.
            fArr3[i] = 1.0f / f;
            if (i < length - 1) {
                f = 4.0f - fArr3[i];
            } else {
                f = 3.5f - fArr3[i];
            }
            fArr2[i] = (fArr[i] - fArr2[i - 1]) / f;
        }
        // Back substitution, from the second-to-last row upwards.
        for (int i2 = 1; i2 < length; i2++) {
            fArr2[(length - i2) - 1] = fArr2[(length - i2) - 1] - (fArr3[length - i2] * fArr2[length - i2]);
        }
        return fArr2;
    }

    /**
     * Works in the unit square because PathInterpolator needs a path from (0,0) to (1,1) with one
     * y for each x.
     */
    private static int[] buildPathCurve(CurvePoint[] curvePointArr) {
        CurvePoint[] computeControlPoints = computeControlPoints(curvePointArr);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo(curvePointArr[0].x / 255.0f, curvePointArr[0].y / 255.0f);
        path.moveTo(curvePointArr[0].x / 255.0f, curvePointArr[0].y / 255.0f);
        for (int i = 1; i < curvePointArr.length; i++) {
            int i2 = i - 1;
            path.quadTo(computeControlPoints[i2].x / 255.0f, computeControlPoints[i2].y / 255.0f, curvePointArr[i].x / 255.0f, curvePointArr[i].y / 255.0f);
            path.moveTo(curvePointArr[i].x / 255.0f, curvePointArr[i].y / 255.0f);
        }
        path.lineTo(1.0f, 1.0f);
        path.moveTo(1.0f, 1.0f);
        float[] fArr = new float[256];
        PathInterpolator pathInterpolator = new PathInterpolator(path);
        for (int i3 = 0; i3 < 256; i3++) {
            // Samples x = i/255 and scales back; e.g. i = 128 samples x ≈ 0.502.
            fArr[i3] = pathInterpolator.getInterpolation(((float) i3) / 255.0f) * 255.0f;
        }
        // The ends are pinned to the first and last knot's y, so the table matches them exactly.
        fArr[0] = (float) curvePointArr[0].y;
        fArr[255] = (float) curvePointArr[curvePointArr.length - 1].y;
        return clampToBytes(fArr);
    }

    /**
     * Walks each contour in steps of 0.08 and records y when x first passes each integer level.
     */
    private static int[] measurePathCurve(CurvePoint[] curvePointArr) {
        CurvePoint[] computeControlPoints = computeControlPoints(curvePointArr);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo((float) curvePointArr[0].x, (float) curvePointArr[0].y);
        path.moveTo((float) curvePointArr[0].x, (float) curvePointArr[0].y);
        for (int i = 1; i < curvePointArr.length; i++) {
            int i2 = i - 1;
            path.quadTo((float) computeControlPoints[i2].x, (float) computeControlPoints[i2].y, (float) curvePointArr[i].x, (float) curvePointArr[i].y);
            path.moveTo((float) curvePointArr[i].x, (float) curvePointArr[i].y);
        }
        path.lineTo(255.0f, 255.0f);
        path.moveTo(255.0f, 255.0f);
        float[] fArr = new float[256];
        PathMeasure pathMeasure = new PathMeasure(path, false);
        for (int i3 = 0; i3 < 256; i3++) {
            // -1 marks levels no sample reached; these are later filled from the level below.
            fArr[i3] = -1.0f;
        }
        float[] fArr2 = {0.0f, 0.0f};
        int i4 = 0;
        do {
            float length = pathMeasure.getLength();
            for (float f = 0.0f; f <= length; f += 0.08f) {
                pathMeasure.getPosTan(f, fArr2, null);
                // Slot i4 takes the y of the first sample whose integer x exceeds i4.
                if (((int) fArr2[0]) > i4 && i4 < 256) {
                    fArr[i4] = fArr2[1];
                    i4++;
                }
                if (i4 > 255) {
                    break;
                }
            }
        } while (pathMeasure.nextContour());
        // Set slot 0 before the gap fill, so the fill always copies a real value and never reads
        // index -1.
        fArr[0] = (float) curvePointArr[0].y;
        for (int i5 = 0; i5 < 256; i5++) {
            if (fArr[i5] == -1.0f) {
                fArr[i5] = fArr[i5 - 1];
            }
        }
        fArr[255] = (float) curvePointArr[curvePointArr.length - 1].y;
        return clampToBytes(fArr);
    }

    /**
     * Computes one control point for each curve segment between two consecutive knots.
     *
     * @param curvePointArr The knots whose control points need to be computed
     * @return An array containing all control points
     */
    private static CurvePoint[] computeControlPoints(CurvePoint[] curvePointArr) {
        int length = curvePointArr.length - 1;
        CurvePoint[] curvePointArr2 = new CurvePoint[length];

        // Single segment: the control point lies a third of the way from the first knot; e.g.
        // (0,0) and (255,255) give (85,85).
        if (length == 1) {
            curvePointArr2[0] = new CurvePoint((float) ((curvePointArr[0].x * 2) + curvePointArr[1].x) / 3.0f,
                    (float) ((curvePointArr[0].y * 2) + curvePointArr[1].y) / 3.0f);
        } else {
            float[] fArr = new float[length];

            // Calculate first Bezier control points
            // Right hand side vector
            for (int i = 1; i < length - 1; i++) {
                fArr[i] = (curvePointArr[i].x * 4) + (curvePointArr[i + 1].x * 2);
            }
            // Boundary rows match solveTridiagonal: diagonal 2 in the first row, 3.5 in the last.
            fArr[0] = curvePointArr[0].x + (curvePointArr[1].x * 2);
            fArr[length - 1] = (curvePointArr[length - 1].x * 8 + curvePointArr[length].x) / 2;

            // Solve the tridiagonal matrix
            float[] firstContrlPntsX = solveTridiagonal(fArr);

            // Right hand side vector
            for (int i = 1; i < length - 1; i ++)   {
                // fArr is reused, and every entry is rewritten, so no x values reach the y solve.
                fArr[i] = (curvePointArr[i].y * 4) + (curvePointArr[i + 1].y * 2);
            }
            fArr[0] = curvePointArr[0].y + (curvePointArr[1].y * 2);
            fArr[length - 1] = (curvePointArr[length - 1].y * 8 + curvePointArr[length].y) / 2;

            // Solve the tridiagonal matrix
            float[] firstContrlPntsY = solveTridiagonal(fArr);

            for (int i = 0; i < length; i ++)   {
                curvePointArr2[i] = new CurvePoint(firstContrlPntsX[i], firstContrlPntsY[i]);
            }
        }
        return curvePointArr2;
    }
}
