package com.tapsdk.tapad;

/**
 * One cubic Bézier segment of a ShapeData (control points and end point); nothing reads its
 * points yet.
 */
public final class ShapeCurve {
}
