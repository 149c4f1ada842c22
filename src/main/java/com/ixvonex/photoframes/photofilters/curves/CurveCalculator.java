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
    private static int[] clampToBytes(float[] values) {
        int[] levels = new int[256];
        for (int i = 0; i < 256; i++) {
            if (values[i] > 255.0f) {
                levels[i] = 255;
            } else if (values[i] < 0.0f) {
                levels[i] = 0;
            } else {
                levels[i] = Math.round(values[i]);
            }
        }
        return levels;
    }

    /**
     * Needs at least two knots. API 21 and later use PathInterpolator; older versions sample the
     * path with PathMeasure.
     */
    public static int[] computeCurve(CurvePoint[] knots) {
        if (knots == null) {
            throw new NullPointerException("Knots cannot be null");
        } else if (knots.length - 1 <= 0) {
            throw new IllegalArgumentException("Atleast two points are required");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return buildPathCurve(knots);
        } else {
            return measurePathCurve(knots);
        }
    }

    /**
     * Solves Ax = f with the Thomas algorithm, where A is a tridiagonal matrix with 1 on the
     * off-diagonals and 4 on the diagonal, except 2 in the first row and 3.5 in the last row.
     *
     * @param rhs The 1-D array (f) of numbers
     * @return A 1-D array containing all [x] values
     */
    private static float[] solveTridiagonal(float[] rhs) {
        int length = rhs.length;
        float[] x = new float[length];
        float[] factors = new float[length];

        // The first row's diagonal is 2, so its forward value is f0 halved.
        x[0] = rhs[0] / 2.0f;
        float pivot = 2.0f;

        for (int i = 1; i < length; i++) {
            // factors holds the elimination factors, and pivot is what the diagonal keeps after
            // eliminating the row above.
            factors[i] = 1.0f / pivot;
            if (i < length - 1) {
                pivot = 4.0f - factors[i];
            } else {
                pivot = 3.5f - factors[i];
            }
            x[i] = (rhs[i] - x[i - 1]) / pivot;
        }
        // Back substitution, from the second-to-last row upwards.
        for (int i = 1; i < length; i++) {
            x[(length - i) - 1] = x[(length - i) - 1] - (factors[length - i] * x[length - i]);
        }
        return x;
    }

    /**
     * Works in the unit square because PathInterpolator needs a path from (0,0) to (1,1) with one
     * y for each x.
     */
    private static int[] buildPathCurve(CurvePoint[] knots) {
        CurvePoint[] controlPoints = computeControlPoints(knots);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo(knots[0].x / 255.0f, knots[0].y / 255.0f);
        path.moveTo(knots[0].x / 255.0f, knots[0].y / 255.0f);
        for (int i = 1; i < knots.length; i++) {
            path.quadTo(controlPoints[i - 1].x / 255.0f, controlPoints[i - 1].y / 255.0f, knots[i].x / 255.0f, knots[i].y / 255.0f);
            path.moveTo(knots[i].x / 255.0f, knots[i].y / 255.0f);
        }
        path.lineTo(1.0f, 1.0f);
        path.moveTo(1.0f, 1.0f);
        float[] curve = new float[256];
        PathInterpolator pathInterpolator = new PathInterpolator(path);
        for (int i = 0; i < 256; i++) {
            // Samples x = i/255 and scales back; e.g. i = 128 samples x ≈ 0.502.
            curve[i] = pathInterpolator.getInterpolation(i / 255.0f) * 255.0f;
        }
        // The ends are pinned to the first and last knot's y, so the table matches them exactly.
        curve[0] = knots[0].y;
        curve[255] = knots[knots.length - 1].y;
        return clampToBytes(curve);
    }

    /**
     * Walks each contour in steps of 0.08 and records y when x first passes each integer level.
     */
    private static int[] measurePathCurve(CurvePoint[] knots) {
        CurvePoint[] controlPoints = computeControlPoints(knots);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo(knots[0].x, knots[0].y);
        path.moveTo(knots[0].x, knots[0].y);
        for (int i = 1; i < knots.length; i++) {
            path.quadTo(controlPoints[i - 1].x, controlPoints[i - 1].y, knots[i].x, knots[i].y);
            path.moveTo(knots[i].x, knots[i].y);
        }
        path.lineTo(255.0f, 255.0f);
        path.moveTo(255.0f, 255.0f);
        float[] curve = new float[256];
        PathMeasure pathMeasure = new PathMeasure(path, false);
        for (int i = 0; i < 256; i++) {
            // -1 marks levels no sample reached; these are later filled from the level below.
            curve[i] = -1.0f;
        }
        float[] position = {0.0f, 0.0f};
        int level = 0;
        do {
            float length = pathMeasure.getLength();
            for (float distance = 0.0f; distance <= length; distance += 0.08f) {
                pathMeasure.getPosTan(distance, position, null);
                // Slot level takes the y of the first sample whose integer x exceeds level.
                if (((int) position[0]) > level && level < 256) {
                    curve[level] = position[1];
                    level++;
                }
                if (level > 255) {
                    break;
                }
            }
        } while (pathMeasure.nextContour());
        // Set slot 0 before the gap fill, so the fill always copies a real value and never reads
        // index -1.
        curve[0] = knots[0].y;
        for (int i = 0; i < 256; i++) {
            if (curve[i] == -1.0f) {
                curve[i] = curve[i - 1];
            }
        }
        curve[255] = knots[knots.length - 1].y;
        return clampToBytes(curve);
    }

    /**
     * Computes one control point for each curve segment between two consecutive knots.
     *
     * @param knots The knots whose control points need to be computed
     * @return An array containing all control points
     */
    private static CurvePoint[] computeControlPoints(CurvePoint[] knots) {
        int length = knots.length - 1;
        CurvePoint[] controlPoints = new CurvePoint[length];

        // Single segment: the control point lies a third of the way from the first knot; e.g.
        // (0,0) and (255,255) give (85,85).
        if (length == 1) {
            controlPoints[0] = new CurvePoint(((knots[0].x * 2) + knots[1].x) / 3.0f,
                    ((knots[0].y * 2) + knots[1].y) / 3.0f);
        } else {
            float[] rhs = new float[length];

            // Calculate first Bezier control points
            // Right hand side vector
            for (int i = 1; i < length - 1; i++) {
                rhs[i] = (knots[i].x * 4) + (knots[i + 1].x * 2);
            }
            // Boundary rows match solveTridiagonal: diagonal 2 in the first row, 3.5 in the last.
            rhs[0] = knots[0].x + (knots[1].x * 2);
            rhs[length - 1] = (knots[length - 1].x * 8 + knots[length].x) / 2;

            // Solve the tridiagonal matrix
            float[] firstContrlPntsX = solveTridiagonal(rhs);

            // Right hand side vector
            for (int i = 1; i < length - 1; i ++)   {
                // rhs is reused, and every entry is rewritten, so no x values reach the y solve.
                rhs[i] = (knots[i].y * 4) + (knots[i + 1].y * 2);
            }
            rhs[0] = knots[0].y + (knots[1].y * 2);
            rhs[length - 1] = (knots[length - 1].y * 8 + knots[length].y) / 2;

            // Solve the tridiagonal matrix
            float[] firstContrlPntsY = solveTridiagonal(rhs);

            for (int i = 0; i < length; i ++)   {
                controlPoints[i] = new CurvePoint(firstContrlPntsX[i], firstContrlPntsY[i]);
            }
        }
        return controlPoints;
    }
}
