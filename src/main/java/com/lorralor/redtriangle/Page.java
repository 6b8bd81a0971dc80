/*
 * Base screen for MyCanvas. startPaint draws the optional game background, then beforePaint, then
 * the sprites, then paint, so each later layer covers the earlier ones. Subclasses override the
 * empty hooks for drawing, touches and setAllData. myCanvas must be set before getBitmap is
 * called, or before startPaint runs with a background.
 */
package com.lorralor.redtriangle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.lorralor.redtriangle.GameArea.Sprite;
import com.lorralor.redtriangle.GameArea.SpriteArea;
import com.lorralor.redtriangle.MainGame.GameBackground;

public class Page {

    public MyCanvas myCanvas;
    boolean showBody = false;
    /**
     * Sized to the same 2300 by 1080 units that MyCanvas scales to the screen.
     */
    SpriteArea spriteArea = new SpriteArea(2300, 1080);
    GameBackground gameBackground ;


    public void useGameBackground(){
        gameBackground = new GameBackground(this,Color.rgb(128,48,0),Color.rgb(122,125,0));
    }

    public void addSprite(Sprite sprite){
        spriteArea.addSprite(sprite);
    }

    public void addSprite(Sprite sprite , int position){
        spriteArea.addSprite(sprite,position);
    }

    public void removeAllSprite(){
        spriteArea.removeAllSprite();
    }

    public void removeSprite(Sprite sprite){
        spriteArea.removeSprite(sprite);
    }

    public void setAllData() {
    }

    public int getWidth(){
        return 2300;
    }

    public int getHeight(){
        return 1080;
    }

    public boolean onTouchEvent(float x, float y, MotionEvent motionEvent) {
        return false;
    }

    public void paint(Paint paint, Canvas canvas) {
    }

    public void startPaint(Paint paint, Canvas canvas) {
        //DRAWING BACKGROUND FIRST
        if(gameBackground!=null) {
            gameBackground.paint(paint,canvas, 1);
            // The third argument is the frame's elapsed milliseconds over 30, so a 30 ms frame
            // passes 1.
            gameBackground.update(0,0,myCanvas.timeDifference/30f);
        }

        //BEFORE PAINT
        beforePaint(paint,canvas);

        //NOW DRAWING SPRITES
        spriteArea.paint(paint,canvas,showBody);

        //PAINT THE PAGE
        paint(paint, canvas);

    }

    public void beforePaint(Paint paint, Canvas canvas) {
        //for sprite to be made behind
    }

    /**
     * Draws a drawable resource into a new width by height bitmap, scaled from its intrinsic size.
     * A 100 by 50 drawable asked for at 200 by 200 is scaled 2 across and 4 down.
     */
    public Bitmap getBitmap(int drawable , int width ,  int height){
        Drawable drawable1 = myCanvas.getResources().getDrawable(drawable);
        Canvas canvas = new Canvas();
        Bitmap myLogo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(myLogo);
        canvas.scale((float) width / drawable1.getIntrinsicWidth(), (float) height / drawable1.getIntrinsicHeight());
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        drawable1.draw(canvas);
        return myLogo;
    }
}
