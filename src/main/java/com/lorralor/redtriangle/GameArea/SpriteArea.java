package com.lorralor.redtriangle.GameArea;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * The sprites of a page, painted in order, so each is drawn over those added before it.
 */
public class SpriteArea {
    ArrayList<Sprite> sprites = new ArrayList<>();

    /**
     * The size of the page's space; sprites are not clipped to it.
     */
    public SpriteArea(int width, int height) {
    }

    public void addSprite(Sprite sprite) {
        sprite.spriteArea = this;
        sprites.add(sprite);
    }

    public void addSprite(Sprite sprite, int position) {
        sprite.spriteArea = this;
        sprites.add(position, sprite);
    }

    public void removeSprite(Sprite sprite) {
        sprites.remove(sprite);
    }

    public void removeAllSprite() {
        sprites.clear();
    }

    /**
     * Each sprite runs its update, then paints between its listeners; with showBody its body
     * outline is drawn too. A copy of the list is walked, so an update may add or remove sprites.
     */
    public void paint(Paint paint, Canvas canvas, boolean showBody) {
        for (Sprite sprite : new ArrayList<>(sprites)) {
            sprite.update();
            sprite.paint(paint, canvas);
            if (showBody && sprite.imageGroup.body != null) {
                sprite.updateBody();
                sprite.imageGroup.body.paint(paint, canvas);
            }
        }
    }
}
