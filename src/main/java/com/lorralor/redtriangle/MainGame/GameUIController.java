/*
 * Builds the in-game back button and turns raw touch events into a press-then-release click on it.
 * The constructor places the button sprite near the top-right corner and registers it with the
 * page. onTouchEvent passes each action through checkAsAButton, and on a completed click it
 * switches the active page and replaces the inferno track with a newly created nebula player.
 */
package com.lorralor.redtriangle.MainGame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Sprite;
import com.lorralor.redtriangle.GamePage;
import com.lorralor.redtriangle.R;

public class GameUIController{
    GamePage gamePage;
    Sprite back;
    public GameUIController(GamePage gamePage){
        this.gamePage = gamePage;

        back = new Sprite();
        back.imageGroup.addImage(gamePage.getBitmap(R.drawable.back_button,578,817),"Back");
        back.x = gamePage.getWidth() - 200;
        back.y = 100;
        back.setScale(70);
        Body b = new Body();
        b.setOuterPart(new BodyPart(-200, -100, 360,170));
        back.imageGroup.setCommonBody(b);

        gamePage.addSprite(back);
    }

    public void beforePaint(Paint paint, Canvas canvas) {

    }
    /**
     * Returns {handled, clicked}. A down on the button dims it to transparency 100, which also
     * serves as the pressed flag. An up on the button counts as a click only while that flag is
     * set, so a release whose press began elsewhere yields {false, false}. A touch off the button
     * restores 255, which cancels a press that slid away.
     */
    public boolean[] checkAsAButton(Sprite button, float touchX, float touchY,int event){
        if(button.isColliding(touchX,touchY)){
            if(event == MotionEvent.ACTION_DOWN){
                button.setTransparency(100);

                return new boolean[]{true, false};
            } else if (event == MotionEvent.ACTION_UP) {
                if(button.getTransparency() == 100){
                    button.setTransparency(255);

                    return new boolean[]{true,true};
                }
            }
        } else{
            button.setTransparency(255);
        }
        return new boolean[]{false, false};
    }
    public boolean onTouchEvent(float touchX,float touchY,MotionEvent event){
        int action = event.getAction();
        boolean[] d = checkAsAButton(back,touchX,touchY,action);
        if(d[0]){
            if(d[1]){
                // Leaves the game by activating page 1. Nebula starts only when the stored music
                // volume is above zero, but the completion listener is attached either way.
                gamePage.myCanvas.activePage= gamePage.myCanvas.pages.get(1);
                gamePage.myCanvas.inferno.pause();
                gamePage.myCanvas.selectedMusic = 0;
                gamePage.myCanvas.nebula = MediaPlayer.create(gamePage.myCanvas.getContext(),R.raw.nebula);
                if(gamePage.myCanvas.someData.musicVolume > 0){
                    gamePage.myCanvas.nebula.start();
                }
                gamePage.myCanvas.checkVolumeForMusic();
                gamePage.myCanvas.nebula.setOnCompletionListener(gamePage.myCanvas::musicCompleted);
            }
            return true;
        }
        return false;
    }
}
