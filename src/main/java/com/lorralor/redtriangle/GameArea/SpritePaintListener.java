package com.lorralor.redtriangle.GameArea;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Called around a sprite's painting on every frame, also while the sprite is hidden.
 */
public interface SpritePaintListener {
    void beforeSpritePaint(Sprite sprite, Paint paint, Canvas canvas, boolean userUpdatePainting);

    void afterSpritePaint(Sprite sprite, Paint paint, Canvas canvas, boolean userUpdatePainting);
}
