/*
 * Implements on-screen touch controls in a fixed 2300×1080 logical space: two joysticks, each with
 * a smaller knob sprite, and a hold-to-use speed button. onTouchEvent turns every pointer of an
 * event into stick magnitudes (0..1), angles (0..360) and a button flag, which callers read
 * through the getters. The collidedOn flags carry state between events, so a finger that began on
 * a control keeps driving it after sliding off while it stays on that control's half of the
 * screen. The constructor clones one template sprite for each control, then hides the template.
 */
package com.lorralor.redtriangle.MainGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Sprite;
import com.lorralor.redtriangle.GameArea.SpritePaintListener;
import com.lorralor.redtriangle.GamePage;
import com.lorralor.redtriangle.MyCanvas;
import com.lorralor.redtriangle.R;

public class GameInput {
    public float getController1Value() {
        return controller1Value;
    }

    boolean controllerSpeedValue = false;

    public boolean getControllerSpeedValue(){
        return controllerSpeedValue;
    }

    public float getController2Value() {
        return controller2Value;
    }
    /**
     * Logical size that touches are scaled into; its half-width splits the screen between the two
     * sticks.
     */
    public int getWidth(){
        return 2300;
    }
    public int getHeight(){
        return 1080;
    }
    /**
     * Paints black bands above, left of, right of and below the map image placed at map.x, map.y.
     */
    public void colorBackground(Paint paint, Canvas canvas){
        GameControl gc = ((GamePage)myCanvas.activePage).gameControl;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawRect(0,0,2300,gc.map.y,paint);
        canvas.drawRect(0,0,gc.map.x,1080,paint);
        canvas.drawRect(gc.map.x + gc.map.getImageWidth(),0,2300,1080,paint);
        canvas.drawRect(0,gc.map.y + gc.map.getImageHeight(),2300,1080,paint);

    }
    /**
     * True while a finger that started on controller1, controller2 or the speed button is still
     * held, so it keeps control after leaving the sprite.
     */
    boolean collidedOnC1=false;
    boolean collidedOnC2=false;
    boolean collidedOnCS = false;
    public boolean onTouchEvent(float x, float y, MotionEvent e) {

        boolean collided = false;

        // Every pointer is processed on every event, so moving one finger also refreshes the state
        // for all the others.
        int pointerCount = e.getPointerCount();
        for (int i = 0; i < pointerCount; ++i) {
            //Scale the touch point to the 2300x1080 game space.
            float pointerX = e.getX(i) * 2300f / myCanvas.getWidth();
            float pointerY = e.getY(i) * 1080f / myCanvas.getHeight();

            int maskedAction = e.getActionMasked();
            int pointerIndex = e.getActionIndex();
            boolean pressed;
            switch (maskedAction) {
                case MotionEvent.ACTION_MOVE:
                //a pressed gesture has started, the motion contains the initial starting location.
                case MotionEvent.ACTION_DOWN:
                //a non-primary pointer has gone down.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    pressed = true;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    //A non-primary pointer has gone up.
                    //The pointer that went up is given with MotionEvent.getActionIndex().
                    if (pointerIndex != i) {
                        pressed = true;
                    } else {
                        pressed = false;
                    }
                    break;
                }
                // ACTION_UP, ACTION_CANCEL and any other action release every pointer.
                default: {
                    pressed = false;
                }
            }
            // Engages when the pointer is inside controller1's body, or, while collidedOnC1 is
            // set, for any pointer on the left half.
            if(controller1.isColliding(pointerX,pointerY) || collidedOnC1 && pointerX < this.getWidth() / 2f){
                if(pressed){
                    float direction = controller1.getDirection(pointerX,pointerY);
                    float distance = controller1.getDistance(pointerX,pointerY);
                    // Clamped to the stick radius (half the image width) and normalised. With
                    // radius 100, a touch 60 away gives 0.6 and one 150 away gives 1.0. One 8 away
                    // gives 0.08, which the dead zone below turns into 0.
                    distance = Math.min(controller1.getImageWidth() / 2f,distance);
                    controller1Value = distance / (controller1.getImageWidth() / 2f);
                    this.controller1Direction =  setDirectionRange(direction);
                    if(controller1Value < 0.1){
                        controller1Value = 0;
                    }
                    // The knob is re-centred and then moved by the clamped distance along the
                    // touch angle, so it follows the finger up to the rim.
                    controller1Smaller.setPosition(controller1);
                    controller1Smaller.move(distance,direction);
                    controller1.setTransparency(GameInput.TRANSPARENCY_ON_CLICK);
                    controller1Smaller.setTransparency(GameInput.TRANSPARENCY_ON_CLICK);
                    collidedOnC1 = true;
                }else{
                    // On release the value drops to 0, but controller1Direction keeps its last
                    // angle.
                    controller1.setTransparency(GameInput.TRANSPARENCY_NORMAL);
                    controller1Smaller.setTransparency(GameInput.TRANSPARENCY_NORMAL);
                    controller1Smaller.setPosition(controller1);
                    collidedOnC1 = false;
                    controller1Value = 0;
                }
                collided = true;
            }
            // Ignored while the speed button is held, so that finger does not also steer. Unlike
            // controller1 there is no dead zone. A finger on the speed button goes to it, and a
            // finger on this stick never to the speed button, even while the other is held.
            if(controller2.isColliding(pointerX,pointerY) && !collidedOnCS || collidedOnC2 && pointerX > this.getWidth() / 2f && !controllerSpeed.isColliding(pointerX,pointerY)){
                if(pressed){
                    float direction = controller2.getDirection(pointerX,pointerY);
                    float distance = controller2.getDistance(pointerX,pointerY);
                    distance = Math.min(controller2.getImageWidth() / 2f,distance);
                    controller2Value = distance / (controller2.getImageWidth() / 2f);
                    this.controller2Direction =  setDirectionRange(direction);

                    controller2Smaller.setPosition(controller2);
                    controller2Smaller.move(distance,direction);
                    controller2.setTransparency(GameInput.TRANSPARENCY_ON_CLICK);
                    controller2Smaller.setTransparency(GameInput.TRANSPARENCY_ON_CLICK);
                    collidedOnC2 = true;
                }else{
                    controller2.setTransparency(GameInput.TRANSPARENCY_NORMAL);
                    controller2Smaller.setTransparency(GameInput.TRANSPARENCY_NORMAL);
                    controller2Smaller.setPosition(controller2);
                    collidedOnC2 = false;
                    controller2Value = 0;
                }
                collided = true;
            }else if(controllerSpeed.isColliding(pointerX,pointerY) || (collidedOnCS && pointerX > this.getWidth()/2f && !controller2.isColliding(pointerX,pointerY))){
                if(pressed){
                    controllerSpeed.setTransparency(GameInput.TRANSPARENCY_ON_CLICK);
                    controllerSpeedValue = true;
                    collidedOnCS = true;
                }else{
                    controllerSpeed.setTransparency(GameInput.TRANSPARENCY_NORMAL);
                    controllerSpeedValue = false;
                    collidedOnCS = false;
                }
                collided = true;
            }
        }
        // True if any pointer was on a control or still held one.
        return collided;
    }
    /**
     * Sector-based conversion: h in degrees, s and v in 0..255, and r, g, b in 0..v. For h 90, s
     * 255, v 255: sector 1.5, i 1, f 0.5, p 0, q and t 128, giving (128, 255, 0). A negative h
     * gives a negative i, which matches no case and returns (0, 0, 0).
     */
    public static int[] HSVtoRGB(int h, int s, int v) {
        int r = 0, g = 0, b = 0, i, p, q, t;
        float sector = h / 60f;
        i = (int) Math.floor(sector) % 6;
        float f = sector - (float) Math.floor(sector);
        float saturation = s / 255f;
        p = Math.round((1 - saturation) * v);
        q = Math.round((1 - saturation * f) * v);
        t = Math.round(v * (1 - saturation * (1 - f)));
        switch (i) {
            case 0: {
                r = v;
                g = t;
                b = p;
                break;
            }
            case 1: {
                r = q;
                g = v;
                b = p;
                break;
            }
            case 2: {
                r = p;
                g = v;
                b = t;
                break;
            }
            case 3: {
                r = p;
                g = q;
                b = v;
                break;
            }
            case 4: {
                r = t;
                g = p;
                b = v;
                break;
            }
            case 5: {
                r = v;
                g = p;
                b = q;
                break;
            }
        }
        return new int[]{r, g, b};
    }
    float hueValue = 0;
    public GameInput(final MyCanvas myCanvas, final GamePage gamePage){
        this.myCanvas = myCanvas;
        final Sprite controller = new Sprite();

        Bitmap b = getBitmap(R.drawable.controller, 275, 275);
        controller.imageGroup.addImage(b,"Controller");

        controller.setScale(100f);
        controller.setTransparency(GameInput.TRANSPARENCY_NORMAL);
        final Body body = new Body();
        body.setOuterPart(new BodyPart(0,0,130));
        controller.imageGroup.setCommonBody(body);
        gamePage.addSprite(controller);
        controller.addSpritePaintListener(new SpritePaintListener() {
            @Override
            public void beforeSpritePaint(Sprite sprite, Paint paint, Canvas canvas, boolean userUpdatePainting) {
                // Saturation and value of 100 out of 255 give muted colours whose strongest
                // channel is 100.
                int[] color = HSVtoRGB((int)hueValue,100,100);
                paint.setColor(Color.rgb(color[0],color[1],color[2]));
                // The hue advances by timeDifference / 30 on each paint and drops back to 0 once
                // it passes 360, cycling the frame through every hue.
                hueValue += myCanvas.timeDifference/30f;
                if(hueValue > 360){
                    hueValue = 0;
                }

                paint.setStyle(Paint.Style.FILL);
                Map m = gamePage.gameControl.map;
                // Four bands around the map, each overlapping the map edge by one pixel, painted
                // in the current hue.
                canvas.drawRect(0,0,2300, m.y + 1, paint);
                canvas.drawRect(0,0,m.x + 1,1080,paint);
                canvas.drawRect(0,m.y + m.getImageHeight() - 1,2300,1080,paint);
                canvas.drawRect(m.x + m.getImageWidth() - 1,0,2300,1080,paint);
            }

            @Override
            public void afterSpritePaint(Sprite sprite, Paint paint, Canvas canvas, boolean userUpdatePainting) {

            }
        });

        // Sticks use scale 140 and knobs 50, and each knob starts at its stick's saved point, so
        // it begins centred; the speed button uses 80.
        this.controller1 = controller.createClone();
        controller1.setScale(140f);
        controller1.x = myCanvas.someData.controller1X;
        controller1.y = myCanvas.someData.controller1Y;
        this.controller1Smaller = controller.createClone();
        controller1Smaller.setScale(50f);
        controller1Smaller.x = myCanvas.someData.controller1X;
        controller1Smaller.y = myCanvas.someData.controller1Y;

        this.controller2 = controller.createClone();
        controller2.setScale(140f);
        controller2.x = myCanvas.someData.controller2X;
        controller2.y = myCanvas.someData.controller2Y;
        this.controller2Smaller = controller.createClone();
        controller2Smaller.setScale(50f);
        controller2Smaller.x = myCanvas.someData.controller2X;
        controller2Smaller.y = myCanvas.someData.controller2Y;

        this.controllerSpeed = controller.createClone();
        controllerSpeed.setScale(80f);
        controllerSpeed.x = myCanvas.someData.controllerSpeedX;
        controllerSpeed.y = myCanvas.someData.controllerSpeedY;
        controller.hide();
    }
    Sprite controller1;
    Sprite controller1Smaller;

    Sprite controller2;
    Sprite controller2Smaller;

    Sprite controllerSpeed;

    MyCanvas myCanvas;

    float controller1Value = 0;
    float controller2Value = 0;

    float controller1Direction = 0;
    float controller2Direction = 0;


    /**
     * Brings an angle into 0..360: -30 becomes 330 and 725 becomes 5, while exactly 360 stays as
     * it is.
     */
    private float setDirectionRange(float dir){
        while(360 < dir){
            dir -=360;
        }
        while(dir < 0){
            dir += 360;
        }
        return dir;
    }

    /**
     * Draws a drawable resource into a new ARGB_8888 bitmap of the requested size by scaling the
     * canvas from the drawable's intrinsic size. An intrinsic width of 550 with a target of 275
     * gives a scale of 0.5.
     */
    public Bitmap getBitmap(int id,int width,int height){
        Drawable d = myCanvas.getResources().getDrawable(id);
        Canvas c = new Canvas();
        Bitmap b = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        c.setBitmap(b);
        c.scale((float)width/d.getIntrinsicWidth(),(float)height/d.getIntrinsicHeight());
        d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
        d.draw(c);
        return b;
    }
    /**
     * The first value is used for idle controls; the second while a finger is on a control.
     */
    public static final int TRANSPARENCY_NORMAL = 100;
    public static final int TRANSPARENCY_ON_CLICK = 25;
}
