/*
 * Runs the in-game page: the constructor wires a GameControl, GameInput, GameUIController and a
 * two-colour GameBackground to this page, and adds a full-size sprite carrying a "Connecting..."
 * image. Each frame, beforePaint draws the background, then the game control, then the UI, and
 * paint finishes the frame through gameControl. Touches go to both the input handler and the UI
 * controller. The connecting phase ends only once gameControl's blast sounds are done, the map
 * reports connected and at least five seconds have passed since construction.
 */
package com.lorralor.redtriangle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.lorralor.redtriangle.GameArea.Sprite;
import com.lorralor.redtriangle.MainGame.GameBackground;
import com.lorralor.redtriangle.MainGame.GameControl;
import com.lorralor.redtriangle.MainGame.GameInput;
import com.lorralor.redtriangle.MainGame.GameUIController;

public class GamePage extends Page {
    public GameControl gameControl;
    public GameInput gameInput;
    public GameUIController gameUIController;
    public GameBackground gameBackground;

    /**
     * Scaled copy of myCanvas.timeDifference, refreshed at the start of each beforePaint; for
     * example, 60 gives 2.
     */
    public float time;

    public boolean isConnecting = true;
    /**
     * Construction time in milliseconds, used for the five-second minimum of the connecting phase.
     */
    long connectingTime;

    public Sprite connecting;

    public GamePage(MyCanvas myCanvas) {
        this.myCanvas = myCanvas;
        gameControl = new GameControl(this);
        gameInput = new GameInput(myCanvas, this);
        gameUIController = new GameUIController(this);

        gameBackground = new GameBackground(this, Color.rgb(0, 2, 48), Color.rgb(85, 0, 145));

        connectingTime = System.currentTimeMillis();
        connecting = new Sprite();
        Bitmap image = getBitmap(R.drawable.connecting, 2300, 1080);
        Canvas canvas = new Canvas();
        canvas.setBitmap(image);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0, 0, 0));
        paint.setTextSize(150);

        Rect rect = new Rect();
        // The text bounds give the size used to centre the text: x sits half the text width left
        // of the page centre, and the baseline sits half the text height below it.
        paint.getTextBounds("Connecting...", 0, 13, rect);
        int textWidth = rect.width();
        int textHeight = rect.height();
        canvas.drawText("Connecting...", getWidth() / 2f - textWidth / 2f, getHeight() / 2f + textHeight / 2f, paint);

        connecting.imageGroup.addImage(image, "Connecting", 0, 0);
        addSprite(connecting);
    }

    @Override
    public void beforePaint(Paint paint, Canvas canvas) {
        this.time = myCanvas.timeDifference / 30f;

        gameBackground.paint(paint, canvas, gameControl.scale);
        gameControl.beforePaint(paint, canvas);
        gameUIController.beforePaint(paint, canvas);

        // isConnecting is cleared inside, so the connect sound below plays at most once.
        if (isConnecting && gameControl.blastSoundLoop >= gameControl.blastSound.length && gameControl.map.mapConnected) {
            if (connectingTime + 5000 < System.currentTimeMillis()) {
                isConnecting = false;

                if (myCanvas.someData.musicVolume > 0) {
                    MediaPlayer mediaPlayer = MediaPlayer.create(myCanvas.getContext(), R.raw.server_connect);
                    // Maps the volume through a base-100 logarithm: 100 gives 1.0, 10 gives 0.5
                    // and 1 gives 0.
                    float volume = (float)(Math.log(myCanvas.someData.musicVolume)/ Math.log(100));
                    mediaPlayer.setVolume(volume, volume);
                    mediaPlayer.start();
                    // Releases the player when the clip finishes, since no reference to it is
                    // kept.
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                }
            }
        }
    }

    @Override
    public void paint(Paint paint, Canvas canvas) {
        gameControl.updateAfterSprite();
        gameControl.afterPaint(paint, canvas);
    }

    @Override
    public boolean onTouchEvent(float x, float y, MotionEvent event) {
        boolean handled = false;
        // The input handler sees every event first; a true from the UI controller wins, and
        // otherwise the input handler's result is returned.
        if (gameInput != null) {
            handled = gameInput.onTouchEvent(x, y, event);
        }
        if (gameUIController != null) {
            if (gameUIController.onTouchEvent(x, y, event)) return true;
        }
        return handled;
    }
}
