/*
 * Holds the world map as a scaled sprite and decides from its bitmap's alpha whether a map
 * coordinate is solid. The constructor loads two map images and starts two asynchronous database
 * reads: the map timer and the index of the map image to show. Each successful read bumps a shared
 * counter and calls isMapConnected. Once both reads have arrived, that method hides the connecting
 * indicator and starts the inferno music. updatePosition keeps the map aligned with the camera on
 * every frame.
 */
package com.lorralor.redtriangle.MainGame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.lorralor.redtriangle.GameArea.Sprite;
import com.lorralor.redtriangle.GamePage;
import com.lorralor.redtriangle.R;

public class Map extends Sprite{
    public Map(GamePage page){
        this.gamePage =page;
        imageGroup.addImage(gamePage.getBitmap(R.drawable.map_0, 3333, 2000),"Map 0",0,0);
        imageGroup.addImage(gamePage.getBitmap(R.drawable.map_1, 3333, 2000),"Map 1",0,0);
        // mapScale already holds 250 here, because field initializers run before the constructor
        // body.
        setScale(mapScale);
        page.addSprite(this);
        FirebaseDatabase.getInstance().getReference("GameArea").child("GameData").child("Map Timer").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if(task.isSuccessful()){
                    try{
                        DataSnapshot d = task.getResult();
                        mapTimerOnServer = Integer.parseInt(d.getValue().toString());
                        ++mapConnectedValues;
                        // A read that fails, or whose value cannot be parsed, returns without
                        // counting, so mapConnected stays false.
                        isMapConnected();
                    } catch (Exception a) {
                        return;
                    }
                }
            }
        });
        FirebaseDatabase.getInstance().getReference("GameArea").child("GameData").child("Map Number").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if(task.isSuccessful()){
                    try{
                        DataSnapshot d = task.getResult();
                        imageGroup.setImage(Integer.parseInt(d.getValue().toString()));
                        ++mapConnectedValues;
                        isMapConnected();
                    } catch (Exception a) {
                        return;
                    }
                }
            }
        });
    }
    float mapScale = 250;
    int mapTimerOnServer = 0;
    boolean decreaseTransparency = false;
    public boolean mapConnected = false;
    int mapConnectedValues = 0;
    // Both the map timer and the map number must arrive before the game starts
    public void isMapConnected(){
        if(mapConnectedValues == 2){
            mapConnected = true;
            gamePage.connecting.hide();
            gamePage.myCanvas.inferno = MediaPlayer.create(gamePage.myCanvas.getContext(),R.raw.inferno);
            gamePage.myCanvas.inferno.setOnCompletionListener(gamePage.myCanvas::musicCompleted);
            gamePage.myCanvas.inferno.start();
            gamePage.myCanvas.checkVolumeForMusic();
        }
    }
    public GamePage gamePage;
    public void updatePosition(float x,float y,float scale){
        setScale(mapScale*scale);
        // A map point p is drawn on screen at (p - camera)*scale + half the screen. The image
        // origin is map point 0, which gives -x*scale.
        this.x = -x*scale+ gamePage.getWidth()/2f;
        this.y = -y*scale+gamePage.getHeight()/2f;

        // While decreaseTransparency is set, the map fades out by 13 alpha per update; otherwise
        // it fades back toward 255.
        if(decreaseTransparency){
            changeTransparency(-13);
        } else if(getTransparency() != 255){
            changeTransparency(13);
        }
        updateBody();
    }
    public boolean isSolidAt(int x,int y){
        Bitmap image = imageGroup.getImage();
        // Map units convert to bitmap pixels by dividing by mapScale/100. For example, point (500,
        // 250) at scale 250 reads pixel (200, 100). Any nonzero alpha counts as solid.
        // Bitmap.getPixel throws for coordinates outside the image.
        return Color.alpha(image.getPixel((int) (x*100f/mapScale), (int) (y*100f/mapScale))) != 0;
    }
}
