/*
 * Shows the home menu over the shared game background with five image buttons: play, settings,
 * search, about and stats. Each button is a Sprite with a fixed scale, a hit-test Body and a
 * position tied to the page edges, all set once in the constructor. Touches run through
 * checkAsAButton, which dims a button on press and reports a click only when the release lands on
 * the same, still-dimmed button. Play opens a new GamePage and switches the music, settings moves
 * to a stored page, and the others log and play a clap. paint adds a STATS label under the stats
 * button.
 */
package com.lorralor.redtriangle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.content.res.ResourcesCompat;

import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Sprite;

public class HomePage extends Page{
    Sprite playButton, settingButton, searchPlayer, aboutButton, statsButton;

    public HomePage(MyCanvas myCanvas) {
        this.myCanvas = myCanvas;

        useGameBackground();

        Bitmap image = getBitmap(R.drawable.play, 210, 297);
        playButton = new Sprite();
        playButton.imageGroup.addImage(image, "Play");
        playButton.setScale(122);
        Body playButtonBody = new Body();
        // The body's arguments come from the play image's width, so the hit area follows that
        // bitmap's size rather than a fixed number.
        playButtonBody.setOuterPart(new BodyPart(-image.getWidth() / 2f, -40, image.getWidth(), 80));
        playButton.imageGroup.setCommonBody(playButtonBody);
        addSprite(playButton);
        // Centred on the page; the other buttons are placed at offsets from the left, bottom or
        // right edge.
        playButton.x = getWidth() / 2f;
        playButton.y = getHeight() / 2f;

        settingButton = new Sprite();
        image = getBitmap(R.drawable.setting, 1760, 1760);
        settingButton.imageGroup.addImage(image, "Setting");
        settingButton.setScale(12);
        Body settingButtonBody = new Body();
        settingButtonBody.setOuterPart(new BodyPart(0, 0, 480));
        settingButton.imageGroup.setCommonBody(settingButtonBody);
        addSprite(settingButton);
        settingButton.x = 120;
        settingButton.y = getHeight() - 120;

        searchPlayer = new Sprite();
        image = getBitmap(R.drawable.search, 275, 275);
        searchPlayer.imageGroup.addImage(image, "Search");
        searchPlayer.setScale(45);
        Body searchPlayerBody = new Body();
        searchPlayerBody.setOuterPart(new BodyPart(-5, 0, 140));
        searchPlayer.imageGroup.setCommonBody(searchPlayerBody);
        addSprite(searchPlayer);
        searchPlayer.x = 125;
        searchPlayer.y = getHeight() - 280;

        aboutButton = new Sprite();
        image = getBitmap(R.drawable.about, 275, 275);
        aboutButton.imageGroup.addImage(image, "About");
        aboutButton.setScale(45);
        Body aboutButtonBody = new Body();
        aboutButtonBody.setOuterPart(new BodyPart(0, 0, 150));
        aboutButton.imageGroup.setCommonBody(aboutButtonBody);
        addSprite(aboutButton);
        aboutButton.x = 300;
        aboutButton.y = getHeight() - 120;

        statsButton = new Sprite();
        image = getBitmap(R.drawable.stats, 825, 825);
        statsButton.imageGroup.addImage(image, "Stats");
        statsButton.setScale(20);
        Body statsButtonBody = new Body();
        // The stats body takes its arguments from the image size, with 250 added to the height
        // argument.
        statsButtonBody.setOuterPart(new BodyPart(-image.getWidth() / 2f, -image.getHeight() / 2f, image.getWidth(), image.getHeight() + 250));
        statsButton.imageGroup.setCommonBody(statsButtonBody);
        addSprite(statsButton);
        statsButton.x = getWidth() - 150;
        statsButton.y = getHeight() - 150;
    }

    @Override
    public void paint(Paint paint, Canvas canvas) {
        paintStats(paint, canvas);
    }

    /**
     * Draws the label centred horizontally under the stats sprite, with its baseline half the
     * image height plus the text height plus 10 below the sprite's y. Alpha copies the sprite's
     * transparency so the label dims with the button, and it is set back to 255 afterwards so
     * later drawing with the shared Paint is not faded.
     */
    public void paintStats(Paint paint, Canvas canvas) {
        Typeface typeface = ResourcesCompat.getFont(myCanvas.getContext(), R.font.bauhs93);
        paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(60);

        String text = "STATS";
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.setAlpha((int) statsButton.getTransparency());
        canvas.drawText(text, statsButton.getX() - (float) rect.width() / 2, statsButton.getY() + rect.height() + statsButton.getImageHeight() / 2f + 10, paint);
        paint.setAlpha(255);
    }

    /**
     * Returns {hit, clicked}. ACTION_DOWN inside dims the sprite to 100 and reports a hit only.
     * ACTION_UP inside reports a click only if the sprite is still at 100, meaning the press began
     * on it. Any other action inside, such as a move, returns {false, false} and leaves the
     * transparency alone. Outside, the sprite is reset to 255, which cancels a pending press:
     * touching play, dragging off and releasing on play gives no click.
     */
    public boolean[] checkAsAButton(Sprite sprite, float x, float y, int action) {
        if (sprite.isColliding(x, y)) {
            if (action == MotionEvent.ACTION_DOWN) {
                sprite.setTransparency(100);
                return new boolean[] {true, false};
            } else if (action == MotionEvent.ACTION_UP && sprite.getTransparency() == 100) {
                sprite.setTransparency(255);
                return new boolean[] {true, true};
            }
        } else sprite.setTransparency(255);
        return new boolean[] {false, false};
    }

    @Override
    public boolean onTouchEvent(float x, float y, MotionEvent event) {
        // Buttons are tried in a fixed order and the first hit ends the search with true, so later
        // buttons are not checked for that event.
        int action = event.getAction();
        boolean[] isButtonClicked = checkAsAButton(playButton, x, y, action);
        if (isButtonClicked[0]) {
            if (isButtonClicked[1]) {
                // A fresh GamePage is built on every click; the home music is paused and
                // selectedMusic becomes 1, which MainActivity's pause and resume then use to pick
                // the inferno track.
                myCanvas.activePage = new GamePage(myCanvas);
                myCanvas.nebula.pause();
                myCanvas.selectedMusic = 1;
            }
            return true;
        }

        isButtonClicked = checkAsAButton(settingButton, x, y, action);
        if (isButtonClicked[0]) {
            if (isButtonClicked[1]) {
                // Index 2 of myCanvas.pages, which LoadingPage.addOtherPages fills in a fixed
                // order.
                myCanvas.activePage = myCanvas.pages.get(2);
                myCanvas.playClap();
            }
            return true;
        }

        isButtonClicked = checkAsAButton(searchPlayer, x, y, action);
        if (isButtonClicked[0]) {
            if (isButtonClicked[1]) {
                Log.i("Clicked", "Search Players");
                myCanvas.playClap();
            }
            return true;
        }

        isButtonClicked = checkAsAButton(aboutButton, x, y, action);
        if (isButtonClicked[0]) {
            if (isButtonClicked[1]) {
                Log.i("Clicked", "About");
                myCanvas.playClap();
            }
            return true;
        }

        isButtonClicked = checkAsAButton(statsButton, x, y, action);
        if (isButtonClicked[0]) {
            if (isButtonClicked[1]) {
                Log.i("Clicked", "Stats");
                myCanvas.playClap();
            }
            return true;
        }

        // No button was hit, so the event is left unhandled.
        return false;
    }
}
