package com.lorralor.redtriangle.GameArea;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * An image group drawn at x, y of the 2300x1080 space, scaled in percent, turned by direction
 * (degrees, 0 up, 90 right, clockwise) and faded by its transparency (alpha 0..255). Its body,
 * placed at x, y, does the hit tests.
 */
public class Sprite {
    public float x, y;
    public float direction = 0;
    public ImageGroup imageGroup = new ImageGroup();
    float scale = 100;
    float transparency = 255;
    boolean visible = true;
    SpriteArea spriteArea;
    ArrayList<SpritePaintListener> spritePaintListeners = new ArrayList<>();

    /**
     * Runs once a frame before the sprite is painted; subclasses move themselves here.
     */
    public void update() {
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public float getImageWidth() {
        return imageGroup.getImage().getWidth() * scale / 100f;
    }

    public float getImageHeight() {
        return imageGroup.getImage().getHeight() * scale / 100f;
    }

    /**
     * Kept within 0..255.
     */
    public void setTransparency(float transparency) {
        this.transparency = Math.max(0, Math.min(255, transparency));
    }

    public float getTransparency() {
        return transparency;
    }

    public void changeTransparency(float change) {
        setTransparency(transparency + change);
    }

    public void hide() {
        visible = false;
    }

    public void show() {
        visible = true;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void changeX(float change) {
        x += change;
        updateBody();
    }

    public void changeY(float change) {
        y += change;
        updateBody();
    }

    public void setPosition(Sprite sprite) {
        x = sprite.x;
        y = sprite.y;
    }

    /**
     * Kept within 0..360, so callers can take the difference of two directions.
     */
    public void changeDirection(float change) {
        direction = ((direction + change) % 360 + 360) % 360;
    }

    public float getDirection() {
        return direction;
    }

    /**
     * The bearing from this sprite to the point: 0 up, 90 right, -90 left, 180 down.
     */
    public float getDirection(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(x - this.x, this.y - y));
    }

    public float getDistance(float x, float y) {
        return (float) Math.hypot(x - this.x, y - this.y);
    }

    public float getDistance(Sprite sprite) {
        return getDistance(sprite.x, sprite.y);
    }

    public void move(float distance, float direction) {
        x += (float) Math.sin(Math.toRadians(direction)) * distance;
        y -= (float) Math.cos(Math.toRadians(direction)) * distance;
    }

    public void updateBody() {
        if (imageGroup.body != null) imageGroup.body.update(x, y, scale / 100f);
    }

    /**
     * Tests the body where the sprite is now; a sprite with no body hits nothing.
     */
    public boolean isColliding(float x, float y) {
        if (imageGroup.body == null) return false;
        updateBody();
        return imageGroup.body.isColliding(x, y);
    }

    public boolean isColliding(Sprite sprite) {
        if (imageGroup.body == null || sprite.imageGroup.body == null) return false;
        updateBody();
        sprite.updateBody();
        return imageGroup.body.isColliding(sprite.imageGroup.body);
    }

    public void addSpritePaintListener(SpritePaintListener spritePaintListener) {
        spritePaintListeners.add(spritePaintListener);
    }

    /**
     * A copy with its own image group and body, added to the same sprite area. The paint
     * listeners stay with the original.
     */
    public Sprite createClone() {
        Sprite clone = new Sprite();
        clone.x = x;
        clone.y = y;
        clone.direction = direction;
        clone.scale = scale;
        clone.transparency = transparency;
        clone.visible = visible;
        clone.imageGroup = imageGroup.createClone();
        if (spriteArea != null) spriteArea.addSprite(clone);
        return clone;
    }

    /**
     * The listeners run even while the sprite is hidden. The paint's alpha is set back after.
     */
    public void paint(Paint paint, Canvas canvas) {
        for (SpritePaintListener listener : spritePaintListeners)
            listener.beforeSpritePaint(this, paint, canvas, true);
        if (visible) {
            int alpha = paint.getAlpha();
            float[] anchor = imageGroup.getAnchor();
            paint.setAlpha((int) transparency);
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(direction);
            canvas.scale(scale / 100f, scale / 100f);
            canvas.drawBitmap(imageGroup.getImage(), -anchor[0], -anchor[1], paint);
            canvas.restore();
            paint.setAlpha(alpha);
        }
        for (SpritePaintListener listener : spritePaintListeners)
            listener.afterSpritePaint(this, paint, canvas, true);
    }
}
