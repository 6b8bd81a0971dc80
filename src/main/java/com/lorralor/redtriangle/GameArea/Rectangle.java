package com.lorralor.redtriangle.GameArea;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * x, y, width and height are the shape as given, relative to its sprite. The temp fields hold it
 * placed on the screen by BodyPart.update; until then they are the given values, so a Rectangle
 * that no BodyPart places tests and draws where it was made.
 */
public class Rectangle {
    float x, y, width, height;
    float tempX, tempY, tempW, tempH;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        tempX = x;
        tempY = y;
        tempW = width;
        tempH = height;
    }

    public Rectangle createClone() {
        return new Rectangle(x, y, width, height);
    }

    public float getX() {
        return tempX;
    }

    public float getY() {
        return tempY;
    }

    public float getXW() {
        return tempX + tempW;
    }

    public float getYH() {
        return tempY + tempH;
    }

    public boolean isColliding(Rectangle other) {
        return tempX <= other.getXW() && other.tempX <= getXW() && tempY <= other.getYH() && other.tempY <= getYH();
    }

    /**
     * The circle touches when the point of this rectangle nearest to its centre lies within its
     * radius.
     */
    public boolean isColliding(Circle circle) {
        float nearestX = Math.max(tempX, Math.min(circle.tempX, getXW()));
        float nearestY = Math.max(tempY, Math.min(circle.tempY, getYH()));
        return circle.isColliding(nearestX, nearestY);
    }

    public boolean isColliding(Point point) {
        return isColliding(point.x, point.y);
    }

    public boolean isColliding(float x, float y) {
        return x >= tempX && x <= getXW() && y >= tempY && y <= getYH();
    }

    public void paint(Paint paint, Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(tempX, tempY, getXW(), getYH(), paint);
    }
}
