package com.lorralor.redtriangle.GameArea;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The collision shape of an image group, made of its outer BodyPart. Every call is passed on to
 * that part.
 */
public class Body {
    BodyPart outerPart;

    public void setOuterPart(BodyPart outerPart) {
        this.outerPart = outerPart;
    }

    public Body createClone() {
        Body body = new Body();
        body.outerPart = outerPart.createClone();
        return body;
    }

    public void update(float x, float y, float scale) {
        outerPart.update(x, y, scale);
    }

    public boolean isColliding(Body other) {
        return outerPart.isColliding(other.outerPart);
    }

    public boolean isColliding(float x, float y) {
        return outerPart.isColliding(x, y);
    }

    public void paint(Paint paint, Canvas canvas) {
        outerPart.paint(paint, canvas);
    }
}
