/*
 * Shows the sound settings screen, with a back button and two sliders for music and sound effect
 * volume. A touch goes first to the back button, then to the music slider, then to the sound
 * effect slider, and the first one that claims it ends the search. Each slider turns the finger
 * position into a value in its range and passes it to myCanvas.someData by its id.
 */
package com.lorralor.redtriangle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Sprite;

public class SettingSoundPage extends Page {
    Sprite back;
    ScrollBar music;
    ScrollBar soundEffect;

    public SettingSoundPage(MyCanvas myCanvas) {
        this.myCanvas = myCanvas;

        useGameBackground();

        back = new Sprite();
        back.imageGroup.addImage(getBitmap(R.drawable.back_button, 578, 817), "Back");
        back.x = 200;
        back.y = 100;
        back.setScale(70);
        Body body = new Body();
        body.setOuterPart(new BodyPart(-200, -100, 360, 170));
        back.imageGroup.setCommonBody(body);
        addSprite(back);

        // Both sliders start at the stored volumes. Id 0 sends changes to the music volume and id
        // 1 sends them to the sound effect volume.
        music = new ScrollBar(150, 400, "Music", 0, 100, myCanvas.someData.musicVolume, 0);
        soundEffect = new ScrollBar(150, 600, "Sound Effect", 0, 100, myCanvas.someData.soundEffectVolume, 1);
    }

    @Override
    public void paint(Paint paint, Canvas canvas) {
        music.paint(paint, canvas);
        soundEffect.paint(paint, canvas);
    }

    // Returns {touched, released after a press}
    public boolean[] checkAsAButton(Sprite button, float x, float y, int action) {
        // Transparency 100 marks a press that began on the button. ACTION_DOWN dims the button,
        // and an ACTION_UP counts as a release only while the button is still dimmed. Moving off
        // the button restores 255, which cancels the press. A move over the button returns {false,
        // false}, so the touch goes on to the sliders.
        if (button.isColliding(x, y)) {
            if (action == MotionEvent.ACTION_DOWN) {
                button.setTransparency(100);
                return new boolean[]{true, false};
            }
            if (action == MotionEvent.ACTION_UP) {
                if (button.getTransparency() == 100) {
                    button.setTransparency(255);
                    return new boolean[]{true, true};
                }
            }
        } else {
            button.setTransparency(255);
        }
        return new boolean[]{false, false};
    }

    @Override
    public boolean onTouchEvent(float x, float y, MotionEvent event) {
        int action = event.getAction();
        boolean[] backState = checkAsAButton(back, x, y, action);
        if (backState[0]) {
            if (backState[1]) {
                // A full press and release switches to the page at index 2 and plays the clap. A
                // press alone still consumes the touch.
                myCanvas.activePage = myCanvas.pages.get(2);
                myCanvas.playClap();
            }
            return true;
        } else if (music.onTouchEvent(x, y, action)) {
            return true;
        } else if (soundEffect.onTouchEvent(x, y, action)) {
            return true;
        }
        return false;
    }

    /**
     * A horizontal slider on a 1220 px track. barX is the knob's offset from the track's left
     * edge, and measure is the matching value between start and end.
     */
    private class ScrollBar {
        float x;
        float y;
        String text;
        float start;
        float end;
        float measure;
        int id;
        float barX;
        /**
         * -10000 means the track position is not yet known. The first paint computes it, and until
         * then touch checks compare against this placeholder.
         */
        private float rectX = -10000;
        /**
         * Values above 40 keep the value label hidden, so the starting value of 100 hides it.
         */
        float showValueTime = 100;
        boolean wasClicked = false;

        public ScrollBar(float x, float y, String text, float start, float end, float measure, int id) {
            this.x = x;
            this.y = y;
            this.text = text;
            this.start = start;
            this.end = end;
            this.measure = measure;
            this.id = id;
            // Converts the stored value into a pixel offset on a 1220 px track.
            // Example: measure 70 on 0..100 gives 70 * 1220 / 100 = 854.
            barX = ((measure - start) * 1220f) / (end - start);
        }

        public void paint(Paint paint, Canvas canvas) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(208, 199, 254));
            canvas.drawText(text, x, y + 50, paint);
            String startText = ":  " + (int) start;
            canvas.drawText(startText, x + 370, y + 50, paint);
            Rect rect = new Rect();
            paint.getTextBounds(startText, 0, startText.length(), rect);
            int startTextWidth = rect.width();
            if (rectX == -10000)
                rectX = x + 410 + startTextWidth;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            canvas.drawRect(rectX, y + 30, rectX + 1220f, y + 37, paint);
            paint.setStyle(Paint.Style.FILL);
            String endText = "" + (int) end;
            // The track ends at rectX + 1220 = x + 1630 + startTextWidth, so the end label sits 20
            // px past it.
            canvas.drawText(endText, x + startTextWidth + 1650, y + 50, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(53,38,38));
            canvas.drawOval(rectX + barX - 20, y + 15, rectX + barX + 20, y + 55, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(208,199,254));
            canvas.drawOval(rectX + barX - 20, y + 15, rectX + barX + 20, y + 55, paint);
            // Value label floats up, holds, then sinks back while showValueTime runs to 40
            if (showValueTime <= 40) {
                // Each paint adds timeDifference / 30. With a timeDifference of 30 the label lasts
                // about 40 paints: it rises for 5, holds for 30 and sinks for 5.
                showValueTime += myCanvas.timeDifference / 30f;
                paint.setStyle(Paint.Style.FILL);
                Rect valueBounds = new Rect();
                String valueText = "" + (int) measure;
                paint.getTextBounds(valueText, 0, valueText.length(), valueBounds);
                int textWidth = valueBounds.width();
                float valueX = rectX + barX - textWidth / 2f;
                float lift = showValueTime < 5 ? showValueTime * 2 : (showValueTime < 35 ? 10 : (40 - showValueTime) * 2);
                canvas.drawText(valueText, valueX, y - lift, paint);
            }
        }

        public boolean onTouchEvent(float x, float y, int action) {
            // wasClicked skips both area checks, so a drag that leaves the track still moves the
            // knob. Otherwise the touch must fall within the track's width and between 10 and 60
            // px below this.y, because the parameter y hides the field.
            if (wasClicked || (x > rectX && x < rectX + 1220f)) {
                if (wasClicked || (y > this.y + 10 && y < this.y + 60)) {
                    // A touch while the label is hidden restarts it from 0. A touch while it holds
                    // or sinks jumps it back to 5, so it holds again without rising again.
                    if (showValueTime > 40)
                        showValueTime = 0;
                    else if (showValueTime > 5) {
                        showValueTime = 5;
                    }
                    // Example on 0..100: a touch 610 px into the track gives barX 610 and measure
                    // 100 * 610 / 1220 + 0 = 50. Touches past either end clamp barX to 0 or 1220.
                    barX = x - rectX;
                    if (barX < 0)
                        barX = 0;
                    if (barX > 1220f)
                        barX = 1220f;
                    measure = ((end - start) * barX) / 1220f + start;
                    if (measure < start)
                        measure = start;
                    if (measure > end)
                        measure = end;
                    if (id == 0)
                        myCanvas.someData.setMusicVolume(measure);
                    else if (id == 1)
                        myCanvas.someData.setSoundEffectVolume(measure);
                    // Once grabbed, the slider keeps taking moves even outside its area, until a
                    // release.
                    wasClicked = action != MotionEvent.ACTION_UP;
                    return true;
                }
            }
            return false;
        }
    }
}
