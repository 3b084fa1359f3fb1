/*
 * Pairs a ShapeDrawable with an x/y position; the width and height setters resize the drawable's
 * own Shape, each passing the Shape's current value for the other dimension.
 */
package com.valrelio.sysclearning.widght;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Holds a shape drawable with the position it is drawn at; width and height resize the shape
 * itself.
 */
public class ShapeHolderRenJiao {
    /**
     * Both coordinates start at 0 until the setters change them.
     */
    private float x = 0, y = 0;
    private ShapeDrawable shape;
    private Paint paint;

    public ShapeHolderRenJiao(ShapeDrawable s) {
        shape = s;
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    public ShapeDrawable getShape() {
        return shape;
    }

    /**
     * Needs the drawable to hold a Shape; the height stays as it was.
     */
    public void setWidth(float width) {
        Shape s = shape.getShape();
        s.resize(width, s.getHeight());
    }

    public void setHeight(float height) {
        Shape s = shape.getShape();
        s.resize(s.getWidth(), height);
    }

    public void setPaint(Paint value) {
        paint = value;
    }
}
