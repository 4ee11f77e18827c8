package com.tapsdk.tapad;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape data: a starting point, a list of curves and whether the shape is closed.
 */
public final class ShapeData {
  /**
   * Starting point of the shape.
   */
  public PointF startPoint;

  /**
   * Whether or not the shape is closed.
   */
  public boolean closed;

  /**
   * Curves of the shape.
   */
  public final ArrayList<ShapeCurve> curves = new ArrayList<>();

  public ShapeData() {
  }

  /**
   * Copies the given curves into this object's own list. Later changes to the caller's list do not
   * affect it, and a null list throws.
   */
  public ShapeData(PointF startPoint, boolean closed, List<ShapeCurve> curves) {
    this.startPoint = startPoint;
    this.closed = closed;
    this.curves.addAll(curves);
  }

  @Override
  public final String toString() {
    return "ShapeData{" +
            "numCurves=" + curves.size() +
            "closed=" + closed +
            '}';
  }
}
