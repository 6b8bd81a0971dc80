/*
 * Runs the multiplayer game loop for one client: each frame, updateAll reads the frame time, loads
 * one blast sound, moves the map and bullets, and polls the Firebase "GameArea/PlayerData" node to
 * sync remote players and their bullets. It then uploads the local player, places remote sprites
 * on screen and fires bullets. otherPlayers, playerData and playerOnline are parallel lists in
 * which index i always means the same remote player, so every addition and removal touches all of
 * them together. Map rotation is driven by the client whose numeric userID is lowest; it advances
 * a shared timer on the server, and the other clients read that timer and the map number back.
 * movePlayer sets the camera that the positioning and drawing code read.
 */
package com.lorralor.redtriangle.MainGame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lorralor.redtriangle.GamePage;
import com.lorralor.redtriangle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

/**
 * Holds all per-session game state and is driven from outside through beforePaint,
 * updateAfterSprite and afterPaint.
 */
public class GameControl {
    /**
     * Length of one map rotation, in the same units as timeDifference; the fade starts at 59500,
     * 500 units before the switch.
     */
    static final int MAP_CHANGE_TIMER = 60000;
    /**
     * Turning step in degrees per unit of gamePage.time; fireBullet also uses it as the largest
     * gap between aim and facing that still fires along the aim.
     */
    float MAX_TURN=8;
    /**
     * World-to-screen zoom; movePlayer keeps it roughly between 0.45 and 0.55.
     */
    public float scale=0.55f;
    GamePage gamePage;
    public Player player;
    /**
     * Local player's record, written to the server under its userID; its bullets list mirrors the
     * ids in playerBullets.
     */
    PlayerData currentPD;
    public Map map;
    /**
     * Remote player sprites, index-aligned with playerData and playerOnline.
     */
    ArrayList<Player> otherPlayers=new ArrayList<Player>();
    ArrayList<PlayerData> playerData =new ArrayList<PlayerData>();
    /**
     * Per remote player, the time accumulated since its online counter last changed; used to
     * detect disconnects.
     */
    ArrayList<Integer> playerOnline =new ArrayList<Integer>();
    /**
     * Frame time copied at the start of updateAll and reused by every timer in the frame.
     */
    int timeDifference;
    /**
     * Camera centre in world coordinates, set to the player's position at the end of movePlayer.
     */
    float cameraX,cameraY;
    ArrayList<Bullet> playerBullets=new ArrayList<Bullet>();
    /**
     * Remote players' bullets, created once per id and then moved locally; duplicates are
     * prevented by id lookup.
     */
    ArrayList<Bullet> othersBullets=new ArrayList<Bullet>();
    /**
     * A remote player whose online counter stays unchanged for more than this much accumulated
     * time is deleted from the server and dropped locally.
     */
    final int TIME_FOR_CONNECTION=2500;
    /**
     * Accumulates frame time; a shot is allowed once it passes 150.
     */
    int bulletFireTime=0;
    /**
     * Pool of 50 blast players, filled one slot per frame by updateSmallThings; blastSoundLoop
     * counts the filled slots and soundCurrentBlast picks the next slot round-robin.
     */
    public MediaPlayer[] blastSound;
    public int blastSoundLoop=0;
    int soundCurrentBlast=0;

    /**
     * The local sprite and currentPD both take their name from myCanvas.player, and currentPD
     * takes its id from myCanvas.userID, so the uploaded record and the on-screen name match.
     */
    public GameControl(GamePage gamePage){
        this.gamePage = gamePage;
        player = new Player(gamePage);
        player.name = gamePage.myCanvas.player.getUsername();
        map = new Map(gamePage);
        currentPD =new PlayerData();
        currentPD.userID = gamePage.myCanvas.userID;
        currentPD.userName = gamePage.myCanvas.player.getUsername();
        blastSound=new MediaPlayer[50];
    }
    /**
     * Recomputed only when a poll completes, so the map code below reads the result of an earlier
     * poll, not of the request just sent.
     */
    boolean isMainPlayer=true;
    /**
     * Sends an asynchronous read of all player records; the listener updates the lists later,
     * while the map-rotation block after it runs at once in this call.
     */
    public void checkPlayer(){
        FirebaseDatabase.getInstance().getReference("GameArea").child("PlayerData").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DataSnapshot> task) {
                if (task.isSuccessful()){
                    try {
                        DataSnapshot data=task.getResult();
                        // Children are copied into an array so they can be indexed by i while
                        // looping over the known players.
                        int count =(int) data.getChildrenCount();
                        DataSnapshot[] array =new DataSnapshot[count];
                        int index=0;
                        for(DataSnapshot child : data.getChildren()){
                            array[index]=child;
                            index++;
                        }
                        // One flag per already-known player, set to true when that player appears
                        // in this snapshot; after the loop, players whose flag stays false are
                        // removed.
                        ArrayList<Boolean> checkingArray=new ArrayList<Boolean>();
                        for(int i=0;i<playerData.size();i++){
                            checkingArray.add(false);
                        }
                        for (int i=0;i<count;i++){
                            boolean found=false;
                            for(int j=0;j<playerData.size();j++){
                                // Records are matched by userID compared as strings.
                                if (playerData.get(j).userID.equals(String.valueOf(array[i].child("userID").getValue()))){
                                    found=true;
                                    checkingArray.set(j,true);
                                    // The local player's own record is skipped, so it never
                                    // becomes a remote sprite.
                                    if (!playerData.get(j).userID.equals(gamePage.myCanvas.userID)){
                                        //player connected
                                        playerData.get(j).posX=Float.parseFloat(array[i].child("posX").getValue().toString());
                                        playerData.get(j).posY=Float.parseFloat(array[i].child("posY").getValue().toString());
                                        playerData.get(j).direction=Float.parseFloat(array[i].child("direction").getValue().toString());
                                        playerData.get(j).health=Float.parseFloat(array[i].child("health").getValue().toString());
                                        playerData.get(j).score=Integer.parseInt(array[i].child("score").getValue().toString());
                                        // The bullets child comes back as a list of maps, with
                                        // numbers held as Long or Double depending on how they
                                        // were stored.
                                        List<Object> bullets= (List<Object>) array[i].child("bullets").getValue();
                                        playerData.get(j).bullets=new ArrayList<BulletPosition>();
                                        for(int k=0;k<(bullets==null?0:bullets.size());k++){
                                            BulletPosition position=new BulletPosition();
                                            position.posX=((Number)((HashMap<String, Object>) bullets.get(k)).get("posX")).floatValue();
                                            position.posY=((Number)((HashMap<String, Object>)bullets.get(k)).get("posY")).floatValue();
                                            // A direct cast to long fails when the id arrives as a
                                            // Double, so the catch retries through double.
                                            try{
                                                position.id=(long) ((HashMap<String, Object>)bullets.get(k)).get("id");
                                            }
                                            catch (Exception e){
                                                position.id=(long)((double)((HashMap<String, Object>)bullets.get(k)).get("id"));
                                            }
                                            // 90 degrees is added to the uploaded direction before
                                            // it is passed to the Bullet constructor.
                                            position.direction=((Number)((HashMap<String, Object>)bullets.get(k)).get("direction")).floatValue()+90;
                                            playerData.get(j).bullets.add(position);
                                        }
                                        otherPlayers.get(j).posX=playerData.get(j).posX;
                                        otherPlayers.get(j).posY=playerData.get(j).posY;
                                        otherPlayers.get(j).direction=playerData.get(j).direction;
                                        otherPlayers.get(j).health=playerData.get(j).health;
                                        otherPlayers.get(j).score=playerData.get(j).score;
                                        //start bullet code
                                        for(int k=0;k<playerData.get(j).bullets.size();k++) {
                                            boolean foundBullet = false;
                                            for (int l = 0; l < othersBullets.size(); l++) {
                                                if (playerData.get(j).bullets.get(k).id == othersBullets.get(l).id) {
                                                    foundBullet = true;
                                                    break;
                                                }
                                            }
                                            if (!foundBullet) {
                                                Bullet bullet = new Bullet(
                                                        gamePage,
                                                        playerData.get(j).bullets.get(k).direction
                                                );
                                                bullet.isPlayerBullet = false;
                                                bullet.id = playerData.get(j).bullets.get(k).id;
                                                bullet.posX = playerData.get(j).bullets.get(k).posX;
                                                bullet.posY = playerData.get(j).bullets.get(k).posY;
                                                othersBullets.add(bullet);
                                            }
                                        }
                                        //end bullet code
                                        int online=Integer.parseInt(array[i].child("online").getValue().toString());
                                        if (playerData.get(j).online !=online){
                                            playerData.get(j).online =online;
                                            playerOnline.set(j,timeDifference);
                                        }
                                        else if (playerOnline.get(j)+timeDifference>TIME_FOR_CONNECTION){
                                            //player disconnected
                                            FirebaseDatabase.getInstance().getReference("GameArea").child("PlayerData").child(playerData.get(j).userID).removeValue(new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {

                                                }
                                            });
                                            gamePage.removeSprite(otherPlayers.get(j));
                                            otherPlayers.remove(j);
                                            playerData.remove(j);
                                            playerOnline.remove(j);
                                            checkingArray.remove(j);
                                        }
                                        else{
                                            playerOnline.set(j,playerOnline.get(j)+timeDifference);
                                        }
                                    }
                                    // Each snapshot child matches at most one known player.
                                    break;
                                }
                            }
                            if(!found) {
                                //new player
                                PlayerData newData =new PlayerData();
                                newData.userID=String.valueOf(array[i].child("userID").getValue());
                                // Our own record is skipped before anything is added to the lists.
                                if (newData.userID.equals(gamePage.myCanvas.userID)) continue;
                                newData.userName=array[i].child("userName").getValue().toString();
                                newData.posX=Float.parseFloat(array[i].child("posX").getValue().toString());
                                newData.posY=Float.parseFloat(array[i].child("posY").getValue().toString());
                                newData.direction=Float.parseFloat(array[i].child("direction").getValue().toString());
                                newData.online =Integer.parseInt(array[i].child("online").getValue().toString());
                                newData.health=Float.parseFloat(array[i].child("health").getValue().toString());
                                newData.score=Integer.parseInt(array[i].child("score").getValue().toString());
                                List<Object> bullets= (List<Object>) array[i].child("bullets").getValue();
                                newData.bullets=new ArrayList<BulletPosition>();
                                for(int k=0;k<(bullets==null?0:bullets.size());k++){
                                    BulletPosition position=new BulletPosition();
                                    position.posX=((Number)((HashMap<String, Object>)bullets.get(k)).get("posX")).floatValue();
                                    position.posY=((Number)((HashMap<String, Object>)bullets.get(k)).get("posY")).floatValue();
                                    try{
                                        position.id=(long)((HashMap<String, Object>)bullets.get(k)).get("id");
                                    }
                                    catch (Exception e){
                                        position.id=(long)((double)((HashMap<String, Object>)bullets.get(k)).get("id"));
                                    }
                                    position.direction=((Number)((HashMap<String, Object>)bullets.get(k)).get("direction")).floatValue()+90;
                                    newData.bullets.add(position);
                                }
                                //start bullet code
                                for(int k=0;k<newData.bullets.size();k++) {
                                    boolean foundBullet = false;
                                    for (int l = 0; l < othersBullets.size(); l++) {
                                        if (newData.bullets.get(k).id == othersBullets.get(l).id) {
                                            foundBullet = true;
                                            break;
                                        }
                                    }
                                    if (!foundBullet) {
                                        Bullet bullet = new Bullet(
                                                gamePage,
                                                newData.bullets.get(k).direction
                                        );
                                        bullet.isPlayerBullet = false;
                                        bullet.id = newData.bullets.get(k).id;
                                        bullet.posX = newData.bullets.get(k).posX;
                                        bullet.posY = newData.bullets.get(k).posY;
                                        othersBullets.add(bullet);
                                    }
                                }
                                //end bullet code

                                Player newPlayer=new Player(gamePage);
                                newPlayer.name = newData.userName;
                                newPlayer.imageGroup =player.imageGroup.createClone();
                                newPlayer.imageGroup.setImage(1);
                                newPlayer.setScale(player.getScale());
                                newPlayer.posX=newData.posX;
                                newPlayer.posY=newData.posY;
                                newPlayer.direction=newData.direction;
                                newPlayer.health=newData.health;
                                newPlayer.score=newData.score;
                                otherPlayers.add(newPlayer);
                                playerData.add(newData);
                                // New entries start with one frame of idle time and are marked as
                                // seen, so the sweep below keeps them.
                                playerOnline.add(timeDifference);
                                checkingArray.add(true);
                            }
                        }
                        // Assumed true until a present remote player with a smaller numeric userID
                        // is found.
                        isMainPlayer=true;
                        // Unseen players are removed from every list, and i is stepped back so the
                        // entry shifted into slot i is not skipped. Seen players are compared by
                        // userID parsed as int to choose the map leader.
                        for(int i=0;i<checkingArray.size();i++){
                            if (!checkingArray.get(i)){
                                //player disconnected
                                gamePage.removeSprite(otherPlayers.get(i));
                                otherPlayers.remove(i);
                                playerData.remove(i);
                                playerOnline.remove(i);
                                checkingArray.remove(i);
                                i--;
                            }else{
                                //main player
                                if (Integer.parseInt(playerData.get(i).userID)<Integer.parseInt(currentPD.userID)) {
                                    //currentPD is not main player
                                    isMainPlayer=false;
                                }
                            }
                        }
                    }
                    catch (Exception e){ }
                }
            }
        });
        //end player code
        //start change map code
        if (!gamePage.isConnecting && map.mapConnected) {
            if(isMainPlayer) {
                // Negative frame times are ignored so the shared timer never runs backwards.
                map.mapTimerOnServer += max(0, timeDifference);
                // During the last 500 units before the switch, the map is told to fade.
                if (map.mapTimerOnServer > 59500) {
                    //gradually reduce transparency
                    map.decreaseTransparency = true;
                    if (map.mapTimerOnServer > MAP_CHANGE_TIMER) {
                        //change map
                        map.mapTimerOnServer -= MAP_CHANGE_TIMER;
                        if (map.mapTimerOnServer>MAP_CHANGE_TIMER) map.mapTimerOnServer=0;
                        map.decreaseTransparency = false;
                        // The leader advances the map locally, moves the player out of any
                        // collision, and then publishes the new index for the other clients.
                        map.imageGroup.setNextImage();
                        mapChanged();
                        FirebaseDatabase.getInstance().getReference("GameArea").child("GameData").child("Map Number").setValue(map.imageGroup.getSelectedIndex());
                    }
                }
                // The leader writes its timer every frame, whether or not the map changed.
                FirebaseDatabase.getInstance().getReference("GameArea").child("GameData").child("Map Timer").setValue(map.mapTimerOnServer);
            }
            else{
                // Non-leaders read the timer and the map number as two separate asynchronous reads
                // and derive the fade flag from the same 59500 threshold.
                FirebaseDatabase.getInstance().getReference("GameArea").child("GameData").child("Map Timer").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DataSnapshot> task) {
                        if (task.isSuccessful()){
                            try{
                                DataSnapshot data=task.getResult();
                                map.mapTimerOnServer=Integer.parseInt(data.getValue().toString());
                                map.decreaseTransparency=map.mapTimerOnServer>59500;
                            }
                            catch (Exception e){ }
                        }
                    }
                });
                FirebaseDatabase.getInstance().getReference("GameArea").child("GameData").child("Map Number").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DataSnapshot> task) {
                        if (task.isSuccessful()){
                            try{
                                DataSnapshot data=task.getResult();
                                map.imageGroup.setImage(Integer.parseInt(data.getValue().toString()));
                                // Runs after every successful read, even when the index is
                                // unchanged.
                                mapChanged();
                            }
                            catch (Exception e){ }
                        }
                    }
                });
            }
        }
        //end change map code
    }
    /**
     * If the local player overlaps something on the current map, it is moved back to the spawn
     * point.
     */
    public void mapChanged(){
        if (player.checkCollide()){
            player.posX=Player.POSITION_X;
            player.posY=Player.POSITION_Y;
        }
    }
    /**
     * Increments the heartbeat, wrapping to 0 after 10000, copies the sprite's state into
     * currentPD and writes the whole record, bullets included, under the local userID.
     */
    public void uploadPlayer(){
        currentPD.online++;
        if (currentPD.online>10000) currentPD.online=0;
        currentPD.posX=player.posX;
        currentPD.posY=player.posY;
        currentPD.direction=player.direction;
        currentPD.health=player.health;
        currentPD.score=player.score;
        FirebaseDatabase.getInstance().getReference("GameArea").child("PlayerData").child(currentPD.userID).setValue(currentPD);
    }
    /**
     * Screen position is (world − camera) × scale + half the view size. For example, posX 1100,
     * camera 1000, scale 0.5 and width 1080 give 50 + 540 = 590.
     */
    public void updateOtherPlayerPosition(){
        for (int i=0;i<otherPlayers.size();i++){
            // The scale is passed ×100, e.g. 55 at the default 0.55.
            otherPlayers.get(i).setScale(scale*100);
            otherPlayers.get(i).x=otherPlayers.get(i).posX*scale-cameraX*scale+gamePage.getWidth()/2.0f;
            otherPlayers.get(i).y=otherPlayers.get(i).posY*scale-cameraY*scale+gamePage.getHeight()/2.0f;
            otherPlayers.get(i).updateBody();
        }
    }
    /**
     * Once more than 150 units have accumulated, the timer is held at 151 so it stays ready
     * without growing, and it resets to 0 only when a shot is taken. A shot requires the second
     * controller to be touched.
     */
    public void fireBullet(){
        bulletFireTime+=timeDifference;
        if (bulletFireTime>150){
            bulletFireTime=151;
            if (gamePage.gameInput.collidedOnC2){
                bulletFireTime=0;
                Bullet added=new Bullet(
                        gamePage,
                        (abs(gamePage.gameInput.controller2Direction-player.direction)>MAX_TURN ?
                            player.direction : gamePage.gameInput.controller2Direction)
                );
                added.isPlayerBullet=true;
                // The bullet starts one speed step ahead of the player rather than at its centre.
                added.posX=player.posX+added.speedX;
                added.posY=player.posY+added.speedY;
                boolean placed=false;
                // The bullet tries up to four one-step positions ahead of the player. In this loop
                // checkCollide() returning false ends the search with a usable spot.
                for (int j=0;j<4;j++){
                    if (added.checkCollide()){
                        added.posX+=added.speedX;
                        added.posY+=added.speedY;
                    }
                    else {
                        placed = true;
                        break;
                    }
                }
                // If all four positions collide, the bullet sprite is discarded instead of being
                // tracked or uploaded.
                if (placed) {
                    playerBullets.add(added);
                    BulletPosition position=new BulletPosition();
                    position.posX=added.posX;
                    position.posY=added.posY;
                    position.direction=added.direction;
                    position.id=added.id;
                    // Adding the bullet to currentPD shares it with the other clients on the next
                    // upload.
                    currentPD.bullets.add(position);
                }
                else {
                    gamePage.removeSprite(added);
                }
            }
        }
    }
    /**
     * Moves every bullet. Collided local bullets are removed from currentPD (with a blast sound)
     * and from any remote player's list. Collided remote bullets play a blast only when within 900
     * of the local player, and their sprites are removed either way.
     */
    public void updateBulletPosition(){
        for (int i=0;i<playerBullets.size();i++){
            playerBullets.get(i).updatePosition(cameraX,cameraY,scale);
            if (playerBullets.get(i).isCollided){
                //bullet auto removal code
                for(int j=0;j<currentPD.bullets.size();j++){
                    if (currentPD.bullets.get(j).id==playerBullets.get(i).id){
                        //found
                        currentPD.bullets.remove(j);
                        if (gamePage.myCanvas.someData.soundEffectVolume>0) {
                            blastSound[soundCurrentBlast].start();
                        }
                        // The pool index advances even when sound effects are muted, so slot use
                        // stays round-robin.
                        soundCurrentBlast++;
                        if (soundCurrentBlast>=blastSound.length) soundCurrentBlast=0;
                        break;
                    }
                }
                // The labelled break stops at the first matching id across all remote players.
                playerSearch:
                for (int j=0;j<playerData.size();j++){
                    for (int k=0;k<playerData.get(j).bullets.size();k++) {
                        if (playerData.get(j).bullets.get(k).id == playerBullets.get(i).id) {
                            playerData.get(j).bullets.remove(k);
                            break playerSearch;
                        }
                    }
                }
                //end
                gamePage.removeSprite(playerBullets.get(i));
                playerBullets.remove(i);
                // Stepping back keeps the element shifted into slot i from being skipped.
                i--;
            }
        }
        for (int i=0;i<othersBullets.size();i++){
            othersBullets.get(i).updatePosition(cameraX,cameraY,scale);
            if (othersBullets.get(i).isCollided){
                //bullet auto removal code
                playerSearch:
                for (int j=0;j<playerData.size();j++){
                    for (int k=0;k<playerData.get(j).bullets.size();k++) {
                        if (playerData.get(j).bullets.get(k).id == othersBullets.get(i).id) {
                            //to hear music when close by
                            if (othersBullets.get(i).getDistance(player)<900) {
                                if (gamePage.myCanvas.someData.soundEffectVolume>0) {
                                    blastSound[soundCurrentBlast].start();
                                }
                                soundCurrentBlast++;
                                if (soundCurrentBlast>=blastSound.length) soundCurrentBlast=0;
                            }
                            //end
                            playerData.get(j).bullets.remove(k);
                            break playerSearch;
                        }
                    }
                }
                //end
                gamePage.removeSprite(othersBullets.get(i));
                othersBullets.remove(i);
                i--;
            }
        }
    }
    /**
     * All game logic for the frame runs before the sprites are painted.
     */
    public void beforePaint(Paint paint, Canvas canvas) {
        updateAll();
    }
    public void updateAll(){
        // The frame time is captured first because every later step uses it.
        timeDifference=(int)gamePage.myCanvas.timeDifference;
        updateSmallThings();
        map.updatePosition(cameraX,cameraY,scale);
        updateBulletPosition();
        // The poll runs every frame, while the upload is skipped during connection so no record is
        // written before the game is ready.
        checkPlayer();
        if (!gamePage.isConnecting) {
            uploadPlayer();
        }
        updateOtherPlayerPosition();
        fireBullet();
    }
    /**
     * Names, health and ranking are drawn over the sprites, and only once connected.
     */
    public void afterPaint(Paint paint, Canvas canvas) {
        if (!gamePage.isConnecting) {
            player.paintNameHealth(paint, canvas);
            for (Player other : otherPlayers) {
                other.paintNameHealth(paint, canvas);
            }
            showRanking(paint,canvas);
        }
    }
    public void updateAfterSprite(){
        movePlayer();
    }
    /**
     * Adds joystick 1 to the velocity using 6.5 while boost is held and 4.0 otherwise; 0° points
     * up because cos is subtracted from Y. For example, direction 90, value 1, speed 4 and time 1
     * add 4 to speedX and nothing to speedY.
     */
    public void movePlayer(){
        float speed=6.5f;
        if (!gamePage.gameInput.controllerSpeedValue){
            speed=4.0f;
        }
        player.speedX += (float)sin(toRadians(gamePage.gameInput.controller1Direction))
                *gamePage.gameInput.controller1Value
                *speed
                *gamePage.time;
        player.speedY -= (float)cos(toRadians(gamePage.gameInput.controller1Direction))
                *gamePage.gameInput.controller1Value
                *speed
                *gamePage.time;
        // The target is joystick 2 when pushed at least 0.75, otherwise joystick 1. The two −360
        // terms cancel, leaving target − current direction.
        float requireTurningSpeed=(gamePage.gameInput.controller2Value<0.75f ?
                gamePage.gameInput.controller1Direction
                :gamePage.gameInput.controller2Direction)
                -360.0f
                -(player.getDirection()
                -360.0f);
        // Wraps the gap into (−179, 180] so the shorter way round is taken, e.g. target 10 and
        // current 350 give −340, which becomes +20.
        if (requireTurningSpeed<-179f){
            requireTurningSpeed+=360f;
        }
        else if (requireTurningSpeed>180f){
            requireTurningSpeed-=360f;
        }
        // A dead zone of MAX_TURN/2 (4°) avoids jitter; outside it the player turns at a fixed
        // MAX_TURN × time.
        if (-MAX_TURN/2.0f>requireTurningSpeed) {
            player.changeDirection(-MAX_TURN * gamePage.time);
        }
        else if (MAX_TURN/2.0f<requireTurningSpeed) {
            player.changeDirection(MAX_TURN * gamePage.time);
        }
        // While boosting above speed 60 the view zooms out by 2% per unit of time towards 0.45,
        // and otherwise it zooms back by 1% towards 0.55; one step can go slightly past either
        // bound.
        if (gamePage.gameInput.controllerSpeedValue && (float)sqrt(player.speedX*player.speedX+player.speedY*player.speedY)>60) {
            if (scale>0.45f) {
                scale -= scale*0.02f * gamePage.time;
            }
        }
        else if (scale<0.55f){
            scale+=scale*0.01f*gamePage.time;
        }
        // The background gets the camera movement for this frame before the camera is moved onto
        // the player.
        gamePage.gameBackground.update(cameraX-player.posX,cameraY-player.posY,timeDifference /30.0f);
        cameraX=player.posX;
        cameraY=player.posY;
    }
    /**
     * Restores full health at the spawn point and, if music is enabled, plays the defeat sound
     * once and releases its player when it finishes.
     */
    public void playerDead(){
        player.health=100f;
        player.posX=Player.POSITION_X;
        player.posY=Player.POSITION_Y;
        if (gamePage.myCanvas.someData.musicVolume>0){
            MediaPlayer media=MediaPlayer.create(gamePage.myCanvas.getContext(), R.raw.player_defeat);
            // Log-scaled volume: 100 gives 1.0 and 10 gives 0.5.
            float volume=(float)(Math.log(gamePage.myCanvas.someData.musicVolume)/Math.log(100));
            media.setVolume(volume,volume);
            media.start();
            media.setOnCompletionListener(MediaPlayer::release);
        }
    }
    /**
     * Creates one blast player per call until all 50 slots are filled, spreading the loading over
     * the first 50 frames. Each slot's volume uses the sound-effect setting at the time it is
     * created.
     */
    public void updateSmallThings(){
        if (blastSoundLoop<blastSound.length){
            float volume=(float)(Math.log(gamePage.myCanvas.someData.soundEffectVolume)/Math.log(100));
            blastSound[blastSoundLoop]=MediaPlayer.create(gamePage.myCanvas.getContext(),R.raw.blast);
            blastSound[blastSoundLoop].setVolume(volume,volume);
            blastSoundLoop++;
        }
    }
    /**
     * Combines the remote records with currentPD and bubble-sorts scores in descending order,
     * stopping early on a pass with no swap. It draws the top two and, if the local player is not
     * among them, also draws the local player at its own rank.
     */
    public void showRanking(Paint paint, Canvas canvas){
        ArrayList<Integer> showScores=new ArrayList<Integer>(otherPlayers.size());
        ArrayList<PlayerData> showPlayer=new ArrayList<PlayerData>(otherPlayers.size());
        for(int i=0;i<playerData.size();i++){
            showScores.add(playerData.get(i).score);
            showPlayer.add(playerData.get(i));
        }
        showScores.add(currentPD.score);
        showPlayer.add(currentPD);
        int n=showScores.size();
        int score;
        PlayerData data;
        for(int i=0;i<n-1;i++){
            boolean swapped=false;
            for(int j=0;j<n-i-1;j++){
                if(showScores.get(j)<showScores.get(j+1)){
                    score=showScores.get(j);
                    data=showPlayer.get(j);
                    showScores.set(j,showScores.get(j+1));
                    showPlayer.set(j,showPlayer.get(j+1));
                    showScores.set(j+1,score);
                    showPlayer.set(j+1,data);
                    swapped=true;
                }
            }
            if (!swapped) break;
        }
        //show rank name and score
        Typeface typeface= ResourcesCompat.getFont(gamePage.myCanvas.getContext(),R.font.monospaceregular);
        typeface=Typeface.create(typeface,Typeface.BOLD);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(25);
        boolean foundMe=false;
        // Rows are 30 pixels apart starting at y = 50, with names at x = 50 and scores at x = 350.
        for (int i=0;i<min(2,showScores.size());i++){
            canvas.drawText((i+1)+". "+showPlayer.get(i).userName,50,50+i*30,paint);
            canvas.drawText(""+showScores.get(i),350,50+i*30,paint);
            // Identity comparison is used, since currentPD is the object added to the list above.
            if (showPlayer.get(i)==currentPD) foundMe=true;
        }
        if (!foundMe){
            for(int i=0;i<showScores.size();i++){
                if (showPlayer.get(i)==currentPD){
                    //found_my_name
                    canvas.drawText((i+1)+". "+showPlayer.get(i).userName,50,50+i*30,paint);
                    canvas.drawText(""+showScores.get(i),350,50+i*30,paint);
                }
            }
        }
    }
}
