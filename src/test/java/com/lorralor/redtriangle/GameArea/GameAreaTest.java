/*
 * Checks hit tests between sprite bodies at different places and scales, the shared compass of
 * bearing, move and turn, and how clones, hidden sprites, paint listeners and the transparency
 * limits behave when a SpriteArea paints onto a bitmap.
 */
package com.lorralor.redtriangle.GameArea;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAreaTest {
    /**
     * A sprite with a 20 by 20 image anchored at its centre and a body made of the one given part.
     */
    static Sprite sprite(float x, float y, BodyPart part) {
        Sprite sprite = new Sprite();
        sprite.imageGroup.addImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), "Dot");
        Body body = new Body();
        body.setOuterPart(part);
        sprite.imageGroup.setCommonBody(body);
        sprite.x = x;
        sprite.y = y;
        return sprite;
    }

    @Test
    public void bodiesCollideByShapeWhereTheirSpritesAre() {
        Sprite box = sprite(100, 100, new BodyPart(-50, -50, 100, 100));
        Sprite ball = sprite(170, 170, new BodyPart(0, 0, 20));
        // The box spans 50 to 150 on both axes, so the ball at 170, 170 is about 28.3 from the
        // corner 150, 150: out of reach at radius 20, but within reach once scale 200 doubles the
        // radius to 40.
        assertFalse(box.isColliding(ball));
        ball.setScale(200);
        assertTrue(box.isColliding(ball));
        ball.setScale(100);
        ball.x = 165;
        ball.y = 100;
        assertTrue(ball.isColliding(box));
        // The clone gets its own unplaced body, but isColliding places both bodies first.
        assertTrue(box.isColliding(sprite(140, 140, new BodyPart(0, 0, 50, 50)).createClone()));
        assertFalse(box.isColliding(sprite(151, 100, new BodyPart(0, 0, 50, 50))));
        // Centres 35 apart are reached exactly by 20 plus 15, so touching counts; one step further
        // misses.
        assertTrue(ball.isColliding(sprite(200, 100, new BodyPart(0, 0, 15))));
        assertFalse(ball.isColliding(sprite(201, 100, new BodyPart(0, 0, 15))));
        assertTrue(box.isColliding(150, 50));
        assertFalse(box.isColliding(151, 50));
        assertFalse(new Sprite().isColliding(0, 0));

        // At scale 0.5 the centre offset of -10 becomes -5 and the radius becomes 15, so the
        // circle reaches from 95 out to 110.
        BodyPart part = new BodyPart(-10, 0, 30);
        part.update(100, 100, 0.5f);
        assertTrue(part.isColliding(new Point(110, 100)));
        assertFalse(part.isColliding(new Point(111, 100)));

        // Never placed, it spans 400 to 2000 and 40 to 120, as made.
        Rectangle unplaced = new Rectangle(400, 40, 1600, 80);
        assertTrue(unplaced.isColliding(800, 80));
        assertFalse(unplaced.isColliding(800, 121));
        assertEquals(2000, unplaced.getXW(), 0);
    }

    @Test
    public void bearingAndMoveShareTheirCompass() {
        Sprite sprite = new Sprite();
        sprite.x = 100;
        sprite.y = 100;
        assertEquals(0, sprite.getDirection(100, 50), 1e-4);
        assertEquals(90, sprite.getDirection(150, 100), 1e-4);
        // Straight down can come out as 180 or -180, so only its size is checked.
        assertEquals(180, Math.abs(sprite.getDirection(100, 150)), 1e-4);
        assertEquals(-90, sprite.getDirection(50, 100), 1e-4);
        sprite.move(10, 90);
        assertEquals(110, sprite.x, 1e-4);
        assertEquals(100, sprite.y, 1e-4);
        sprite.changeDirection(-30);
        assertEquals(330, sprite.getDirection(), 1e-4);
        sprite.changeDirection(45);
        // 330 plus 45 is 375, which is kept within the range as 15.
        assertEquals(15, sprite.getDirection(), 1e-4);
    }

    @Test
    public void clonesJoinTheAreaListenersRunForHiddenSpritesAndAlphaStaysInBounds() {
        SpriteArea area = new SpriteArea(100, 100);
        Sprite template = sprite(50, 50, new BodyPart(0, 0, 10));
        template.imageGroup.getImage().eraseColor(Color.RED);
        area.addSprite(template);
        List<String> calls = new ArrayList<>();
        template.addSpritePaintListener(new SpritePaintListener() {
            @Override
            public void beforeSpritePaint(Sprite sprite, Paint paint, Canvas canvas, boolean userUpdatePainting) {
                calls.add("before");
            }

            @Override
            public void afterSpritePaint(Sprite sprite, Paint paint, Canvas canvas, boolean userUpdatePainting) {
                calls.add("after");
            }
        });
        Sprite clone = template.createClone();
        clone.x = 20;
        template.hide();
        assertTrue(clone.isVisible());

        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        area.paint(new Paint(), new Canvas(screen), false);
        // Only the template has a listener, and it runs once each way although the template is
        // hidden.
        assertEquals(List.of("before", "after"), calls);
        // The clone's 20 by 20 image covers 10 to 30 around x 20, while the hidden template leaves
        // 50, 50 blank.
        assertEquals(Color.RED, screen.getPixel(20, 50));
        assertEquals(0, screen.getPixel(50, 50));

        clone.setTransparency(240);
        clone.changeTransparency(50);
        assertEquals(255, clone.getTransparency(), 0);
        clone.changeTransparency(-300);
        assertEquals(0, clone.getTransparency(), 0);
    }
}
