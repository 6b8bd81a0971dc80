/*
 * Moves the player through map coordinates with decaying velocity and pixel-level collision
 * against the map, then projects that position onto the screen relative to the camera. Each update
 * applies friction and steps one map unit at a time, first on X and then on Y. On the first solid
 * hit it backs off one step and zeroes that speed. Finally it rebuilds the sprite image, squeezed
 * horizontally according to speed. paintNameHealth draws the name and a colour-coded health bar
 * above the sprite.
 */
package com.lorralor.redtriangle.MainGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Sprite;
import com.lorralor.redtriangle.GamePage;
import com.lorralor.redtriangle.R;

public class Player extends Sprite {
    GamePage gamePage;
    public Player(GamePage gamePage) {
        this.gamePage=gamePage;
        Bitmap image = gamePage.getBitmap(R.drawable.player,PLAYER_WIDTH,PLAYER_HEIGHT);
        imageGroup.addImage(image,"Player",image.getWidth()/2f,image.getHeight()/2f+10);
        Bitmap yellowImage = gamePage.getBitmap(R.drawable.player_yellow,PLAYER_WIDTH,PLAYER_HEIGHT);
        imageGroup.addImage(yellowImage,"Player Yellow",image.getWidth()/2f,image.getHeight()/2f+10);
        setScale(150);

        Body body = new Body();
        body.setOuterPart(new BodyPart(0,0,image.getWidth()*2/3f));
        imageGroup.setCommonBody(body);

        gamePage.addSprite(this);
    }
    public static final int PLAYER_HEIGHT = 71;
    public static final int PLAYER_WIDTH = 64;
    public static final float POSITION_X = 3000;// map
    public static final float POSITION_Y = 300;// map
    public float posX = POSITION_X;
    public float posY = POSITION_Y;
    Bitmap playerImage;
    float health = 100;
    public void paintNameHealth(Paint paint,Canvas canvas){
        paint.setTypeface(Typeface.create(ResourcesCompat.getFont(gamePage.myCanvas.getContext(), R.font.bauhs93), Typeface.NORMAL));
        paint.setColor(Color.WHITE);
        float scale = gamePage.gameControl.scale*2;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(45*scale);
        Rect bounds = new Rect();
        paint.getTextBounds(name, 0, name.length(), bounds);
        canvas.drawText(name,x- bounds.width() / 2f,y- bounds.height()-25*scale,paint);
        // Health is clamped to 0..1 for drawing. For example, health 50 gives a yellowish rgb(127,
        // 127, 0) fill that covers 65*scale of the 130*scale bar, while the light grey outline
        // always spans the full width.
        float healthPercentage = health / 100f;
        if (healthPercentage < 0) healthPercentage = 0;
        if (healthPercentage > 1) healthPercentage = 1;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            paint.setColor(Color.rgb((int) (255-healthPercentage*255), (int) (healthPercentage*255), 0));
        }else{
            paint.setColor(Color.RED);
        }
        canvas.drawRect(x-65*scale, y-50*scale, x+(-65+healthPercentage*130)*scale, y-35*scale, paint);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5*scale);
        canvas.drawRect(x-65*scale,y-50*scale,x+65*scale,y-35*scale,paint);
    }
    float speedX,speedY;
    String name;
    float imageScaling = 1;
    public void updatePosition(float x,float y,float scale){
        setScale(100*scale);
        // Screen position is (map position - camera)*scale + half the screen, so a player standing
        // at the camera point is drawn centred.
        this.x = posX *scale-x*scale+ gamePage.getWidth()/2f;
        this.y = posY *scale-y*scale+ gamePage.getHeight()/2f;
        updateBody();
    }
    int score = 0;
    @Override
    public void update(){
        // Friction scales with elapsed time: speed is multiplied by 0.94 per unit of
        // gamePage.time. Any speed under 1 is zeroed below, so the step loops stop.
        speedX = (float) (speedX*Math.pow(0.94f, gamePage.time));
        speedY = (float) (speedY*Math.pow(0.94f, gamePage.time));

        float scale = gamePage.gameControl.scale;
        float addX= gamePage.getWidth()/2f-gamePage.gameControl.cameraX*scale;
        float addY= gamePage.getHeight()/2f-gamePage.gameControl.cameraY*scale;
        updatePosition(gamePage.gameControl.cameraX,gamePage.gameControl.cameraY,scale);
        if(Math.abs(speedX)<1){
            speedX=0;
        }
        if(Math.abs(speedY)<1){
            speedY=0;
        }
        // signX is NaN when speed is 0, but the loop then never runs. Each pass moves one map
        // unit, and the loop runs ceil(|speed|) times; for example, speed 9.4 runs ten steps.
        // Screen x moves by scale on each step.
        float signX = Math.abs(speedX)/speedX;
        for(int i = 0; i<Math.abs(speedX); ){
            float prevX = posX;
            float tx = posX *scale+addX;// finding previous value
            posX +=signX;
            x+=signX*scale;
            updateBody();

            if(checkCollide()){
                // On a hit, undo the last unit step (tx is the screen x before it) and zero
                // horizontal speed so the player rests against the wall.
                x=tx;
                posX = prevX;
                speedX=0;
                updateBody();
                break;
            } else {
                ++i;
            }
        }
        // Screen coordinates are re-synced from posX so that the Y pass starts from the corrected
        // X.
        updatePosition(gamePage.gameControl.cameraX,gamePage.gameControl.cameraY,scale);
        float signY = Math.abs(speedY)/speedY;
        for(int i = 0; i<Math.abs(speedY); ){
            float prevY = posY;
            float ty = posY *scale+addY;// finding previous value
            y+=signY*scale;
            posY +=signY;
            updateBody();

            if(checkCollide()){
                y=ty;
                posY = prevY;
                speedY=0;
                updateBody();
                break;
            } else {
                ++i;
            }
        }
        updatePosition(gamePage.gameControl.cameraX,gamePage.gameControl.cameraY,scale);
        setPlayerNarrowness();
    }
    public void setPlayerNarrowness(){
        // The first image fetched is cached as the unsqueezed source, so later calls scale from it
        // instead of compounding on their own output.
        if(playerImage == null) {
            playerImage = imageGroup.getImage();
        }
        float speed = (float) Math.sqrt(speedX*speedX+speedY*speedY);
        // Above speed 60 with controllerSpeedValue set, width eases toward 75% by a sixth of the
        // gap on each update. Otherwise it eases back to full width by a third, and health
        // regenerates 0.07 per update while speed is under 10, capped at 100.
        if(gamePage.gameInput.controllerSpeedValue && (speed>60)){
            imageScaling += (0.75f-imageScaling)/6f;
        } else {
            imageScaling += (1-imageScaling)/3f;
            if(speed<10){
                health+=0.07f;
                if(health>100){
                    health = 100;
                }
            }
        }
        Canvas canvas = new Canvas();
        // The new bitmap is PLAYER_WIDTH*imageScaling wide, for example 48 px at 0.75, and the
        // source is drawn scaled into it. The anchor is recomputed for the new width.
        Bitmap bitmap = Bitmap.createBitmap((int) (PLAYER_WIDTH*imageScaling),PLAYER_HEIGHT, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        canvas.scale(imageScaling,1);
        canvas.drawBitmap(playerImage,0,0,null);
        imageGroup.replaceImage(imageGroup.getSelectedIndex(),bitmap,bitmap.getWidth()/2f,bitmap.getHeight()/2f+10);
    }
    /**
     * Samples eight points around the player's centre, shifted down by e: four at 32 units along
     * the axes and four on the diagonals at (±16, ±16). Any solid sample counts as a collision.
     */
    boolean checkCollide(){
        int px = (int) posX;
        int py = (int) posY;
        int e = 10;
        if(gamePage.gameControl.map.isSolidAt(px+32,py+e)) {
            return true;
        }
        if(gamePage.gameControl.map.isSolidAt(px-32,py+e)) {
            return true;
        }
        if(gamePage.gameControl.map.isSolidAt(px,py+32+e)) {
            return true;
        }
        if(gamePage.gameControl.map.isSolidAt(px,py-32+e)) {
            return true;
        }
        if(gamePage.gameControl.map.isSolidAt(px+16,py+16+e)) {
            return true;
        }
        if(gamePage.gameControl.map.isSolidAt(px+16,py-16+e)) {
            return true;
        }
        if(gamePage.gameControl.map.isSolidAt(px-16,py+16+e)) {
            return true;
        }
        if(gamePage.gameControl.map.isSolidAt(px-16,py-16+e)) {
            return true;
        }
        return false;
    }
}
