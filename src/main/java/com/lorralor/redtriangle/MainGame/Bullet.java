/*
 * Models one projectile that lives in world coordinates and is redrawn in screen coordinates every
 * update. The constructor fixes a 110-unit velocity from the given angle and registers the sprite
 * with the page. Each update first applies hit effects: score for the local player's bullets that
 * touch another player, health loss for other bullets. It then advances X and then Y one world
 * unit at a time, stopping an axis at the first wall that checkCollide reports. updatePosition
 * runs between these steps so that x and y keep following posX, posY and the camera.
 */
package com.lorralor.redtriangle.MainGame;

import android.graphics.Bitmap;

import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Sprite;
import com.lorralor.redtriangle.GamePage;
import com.lorralor.redtriangle.R;

import java.util.ArrayList;

public class Bullet extends Sprite {
    public Bullet(GamePage gamePage, float direction){
        this.gamePage = gamePage;
        // The stored direction is shifted by -90, but the velocity below adds 90 back, so motion
        // follows the caller's angle. An angle of 0 gives speedX 0 and speedY -110 (up the
        // screen); 90 gives speedX 110 and speedY about 0.
        this.direction = direction-90;
        Bitmap b = gamePage.getBitmap(R.drawable.bullet, 275, 83);
        imageGroup.addImage(b,"Bullet",b.getWidth()/2f,b.getHeight()/2f);
        setScale(20f);
        Body body = new Body();
        body.setOuterPart(new BodyPart(0,0,75f));
        imageGroup.setCommonBody(body);
        gamePage.addSprite(this);
        id = random(-10000000,10000000);
        speedX = (float) Math.sin(Math.toRadians(this.direction+90))*110f;
        speedY = -(float) Math.cos(Math.toRadians(this.direction+90))*110f;
    }
    /**
     * Velocity in world units per update; an axis is set to 0 when it meets a wall, and nothing in
     * this class restores it.
     */
    float speedX,speedY;
    public float posX;
    public float posY;
    boolean isCollided = false;
    /**
     * World to screen with the camera at the page centre: x = (posX - cameraX) * scale + width /
     * 2. For posX 500, cameraX 400, scale 0.5 and width 2300, x = 50 + 1150 = 1200.
     */
    public void updatePosition(float cameraX,float cameraY,float scale){
        setScale(20f*scale);
        this.x = posX * scale - cameraX * scale + gamePage.getWidth() /2f;
        this.y = posY * scale - cameraY * scale + gamePage.getHeight() /2f;
        updateBody();
    }
    GamePage gamePage;
    long id;
    @Override
    public void update() {
        if(this.isPlayerBullet){
            ArrayList<Player> otherPlayers = this.gamePage.gameControl.otherPlayers;
            for(int i=0;i<otherPlayers.size();i++){
                // The break limits the award to one per update, even when several players overlap
                // the bullet.
                if(isColliding(otherPlayers.get(i))){
                    Player player = gamePage.gameControl.player;
                    player.score += random(4L,6L);
                    break;
                }
            }
        }else{
            // If there is no hit at the current spot, it also probes half a velocity step ahead,
            // on the screen at the camera's scale, and then undoes the shift. Health must drop
            // below 0, not just to 0, before playerDead runs.
            if(this.gamePage.gameControl.player.isColliding(this)){
                this.gamePage.gameControl.player.health -= random(8L,14L);
                if(this.gamePage.gameControl.player.health < 0){
                    this.gamePage.gameControl.playerDead();
                }
            }else {
                changeX(speedX / 2f * this.gamePage.gameControl.scale);
                changeY(speedY / 2f * this.gamePage.gameControl.scale);
                if(this.gamePage.gameControl.player.isColliding(this)){
                    this.gamePage.gameControl.player.health -= random(8L,14L);
                    if(this.gamePage.gameControl.player.health < 0){
                        this.gamePage.gameControl.playerDead();
                    }
                }
                changeX(-speedX / 2f * this.gamePage.gameControl.scale);
                changeY(-speedY / 2f * this.gamePage.gameControl.scale);
            }
        }
        float scale = this.gamePage.gameControl.scale;
        // Screen position of the world origin, so posX * scale + extraSpaceX equals the x that
        // updatePosition would compute; it is used to restore x after a blocked step.
        float extraSpaceX = this.gamePage.getWidth() /2f - this.gamePage.gameControl.cameraX * scale;
        float extraSpaceY = this.gamePage.getHeight() /2f - this.gamePage.gameControl.cameraY * scale;
        updatePosition(this.gamePage.gameControl.cameraX,this.gamePage.gameControl.cameraY,scale);
        // Step sign, +1 or -1; if speedX is 0 this is NaN, but the loop then runs zero times. The
        // loop makes ceil(|speedX|) one-unit steps, 110 at full speed, so every position in
        // between is checked.
        float dx = Math.abs(speedX)/speedX;
        for(int i=0;i<Math.abs(speedX);i++){
            float oldPosX = posX;
            float ox = posX * scale + extraSpaceX;
            this.posX += dx;
            x += dx * scale;
            updateBody();
            // On the first blocked step the bullet returns to the last free position and this axis
            // stops. Y is still moved afterwards, so a bullet striking a wall at an angle slides
            // along it.
            if(checkCollide()){
                isCollided = true;
                x = ox;
                posX = oldPosX;
                speedX = 0;
                updateBody();
                break;
            }
        }
        updatePosition(this.gamePage.gameControl.cameraX,this.gamePage.gameControl.cameraY,scale);
        float dy = Math.abs(speedY)/speedY;
        for(int i=0;i<Math.abs(speedY);i++){
            float oldPosY = posY;
            float oy = posY * scale + extraSpaceY;
            y += dy * scale;
            this.posY += dy;
            updateBody();
            if(checkCollide()){
                isCollided = true;
                y = oy;
                posY = oldPosY;
                speedY = 0;
                updateBody();
                break;
            }
        }
        updatePosition(this.gamePage.gameControl.cameraX,this.gamePage.gameControl.cameraY,scale);
    }

    /**
     * check if this bullet is collided with some wall(solid part)
     * @return true if a solid part is near the bullet or the map could not be checked
     */
    boolean checkCollide(){
        // Samples eight map points around the truncated position: four 15 units out along the axes
        // and four diagonal at (±7, ±7), about 9.9 away. The bullet therefore behaves like a ring
        // rather than a point.
        int bulletX = (int)posX;
        int bulletY = (int)posY;
        try {
            if (this.gamePage.gameControl.map.isSolidAt(bulletX + 15, bulletY)) {
                return true;
            }
            if (this.gamePage.gameControl.map.isSolidAt(bulletX - 15, bulletY)) {
                return true;
            }
            if (this.gamePage.gameControl.map.isSolidAt(bulletX, bulletY + 15)) {
                return true;
            }
            if (this.gamePage.gameControl.map.isSolidAt(bulletX, bulletY - 15)) {
                return true;
            }
            if (this.gamePage.gameControl.map.isSolidAt(bulletX + 7, bulletY + 7)) {
                return true;
            }
            if (this.gamePage.gameControl.map.isSolidAt(bulletX + 7, bulletY - 7)) {
                return true;
            }
            if (this.gamePage.gameControl.map.isSolidAt(bulletX - 7, bulletY + 7)) {
                return true;
            }
            if (this.gamePage.gameControl.map.isSolidAt(bulletX - 7, bulletY - 7)) {
                return true;
            }
        }catch (Exception e){
            isCollided = true;
            return true;
        }
        return false;
    }
    /**
     * Chooses the branch in update: true scores hits on other players, false (the default) damages
     * the local player.
     */
    boolean isPlayerBullet;
    /**
     * Uniform integer in [l1, l2] with both ends included: random(4, 6) scales Math.random() by 3,
     * truncates the result to 0..2 and adds 4.
     */
    public static long random(long l1, long l2)
    {
        return (long)(Math.random()*(l2 - l1 + 1)) + l1;
    }
}
