/*
 * A circle hit shape whose given centre and radius are copied into the temp fields, so it tests
 * and draws where it was made until it is placed; collisions compare squared distances, and
 * touching counts as a hit.
 */
package com.lorralor.redtriangle.GameArea;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * x, y and radius are the circle as given, its centre relative to its sprite. The temp fields hold
 * it placed on the screen by BodyPart.update.
 */
public class Circle {
    float x, y, radius;
    float tempX, tempY, tempR;

    public Circle(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        tempX = x;
        tempY = y;
        tempR = radius;
    }

    /**
     * Built from the given values, so the copy stays unplaced until its own BodyPart updates it.
     */
    public Circle createClone() {
        return new Circle(x, y, radius);
    }

    public boolean isColliding(Circle other) {
        float distanceX = tempX - other.tempX;
        float distanceY = tempY - other.tempY;
        float reach = tempR + other.tempR;
        // Centres 30 apart with radii 10 and 20 give 900 <= 900, which is a hit.
        return distanceX * distanceX + distanceY * distanceY <= reach * reach;
    }

    public boolean isColliding(Rectangle rectangle) {
        return rectangle.isColliding(this);
    }

    public boolean isColliding(Point point) {
        return isColliding(point.x, point.y);
    }

    public boolean isColliding(float x, float y) {
        float distanceX = x - tempX;
        float distanceY = y - tempY;
        return distanceX * distanceX + distanceY * distanceY <= tempR * tempR;
    }

    public void paint(Paint paint, Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(tempX, tempY, tempR, paint);
    }
}
