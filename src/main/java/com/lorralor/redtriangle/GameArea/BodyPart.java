/*
 * Represents one collision shape, either a rectangle or a circle, and passes each call on to
 * whichever one it holds. Each constructor shown sets only one of the two fields, and every method
 * finds the shape by testing which field is null. update writes scaled, shifted copies into the
 * shape's temp fields and leaves its stored position and size unchanged.
 */
package com.lorralor.redtriangle.GameArea;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class BodyPart {
    Rectangle rectangle;
    Circle circle;

    public BodyPart(float x, float y, float width, float height) {
        rectangle = new Rectangle(x, y, width, height);
    }

    public BodyPart(float x, float y, float radius) {
        circle = new Circle(x, y, radius);
    }

    private BodyPart(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    private BodyPart(Circle circle) {
        this.circle = circle;
    }

    /**
     * Wraps the held shape's own clone through the private constructors, so the copy holds the
     * same kind of shape.
     */
    public BodyPart createClone() {
        if (rectangle != null)
            return new BodyPart(rectangle.createClone());
        else
            return new BodyPart(circle.createClone());
    }

    public void update(float x, float y, float scale) {
        // Local coordinates are scaled, then shifted by the given position. Example: x 100, local
        // x -200, scale 0.5 gives tempX 100 + (-200 * 0.5) = 0, and tempW is width * 0.5.
        if (rectangle != null) {
            rectangle.tempX = x + rectangle.x * scale;
            rectangle.tempY = y + rectangle.y * scale;
            rectangle.tempW = rectangle.width * scale;
            rectangle.tempH = rectangle.height * scale;
        } else {
            circle.tempX = x + circle.x * scale;
            circle.tempY = y + circle.y * scale;
            circle.tempR = circle.radius * scale;
        }
    }

    /**
     * Picks one of four shape pairings by checking which field of each part is null, then calls
     * the matching overload on this part's shape.
     */
    public boolean isColliding(BodyPart other) {
        if (circle == null) {
            if (other.circle == null)
                return rectangle.isColliding(other.rectangle);
            else
                return rectangle.isColliding(other.circle);
        } else {
            if (other.circle == null) {
                return circle.isColliding(other.rectangle);
            } else {
                return circle.isColliding(other.circle);
            }
        }
    }

    public boolean isColliding(Point point) {
        if (circle == null) {
            return rectangle.isColliding(point);
        } else
            return circle.isColliding(point);
    }

    public boolean isColliding(float x, float y) {
        if (circle == null) {
            return rectangle.isColliding(x, y);
        } else
            return circle.isColliding(x, y);
    }

    public void paint(Paint paint, Canvas canvas) {
        if (circle == null)
            rectangle.paint(paint, canvas);
        else
            circle.paint(paint, canvas);
    }
}
