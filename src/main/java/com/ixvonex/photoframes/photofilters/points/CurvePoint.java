/*
 * A mutable pair of float coordinates, stored as given without checks.
 */
package com.ixvonex.photoframes.photofilters.points;

public final class CurvePoint {

    public float x;
    public float y;

    public CurvePoint(float x, float y)  {
        this.x = x;
        this.y = y;
    }
}
