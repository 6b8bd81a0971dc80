/*
 * Lets the player reposition the on-screen controls and then test them. A hidden template
 * controller sprite is cloned into two large joystick bases, a smaller knob over each base and a
 * speed control, all placed at coordinates taken from myCanvas.someData. In the default mode, a
 * down on a control selects it and later events drag it, clamped to its half of the screen, with
 * the new position written back through someData. The Try button switches to a test mode that
 * rescales every touch pointer and routes it to the joysticks and speed control, and the back
 * button leaves that mode before it leaves the page.
 */
package com.lorralor.redtriangle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Sprite;

public class SettingControllerPage extends Page {

    /**
     * Controller transparencies for the idle and touched states in try mode; the same value 100
     * also serves as checkAsAButton's pressed mark on back and tryButton.
     */
    public static final int TRANSPARENCY_NORMAL = 100;
    public static final int TRANSPARENCY_ON_CLICK = 25;

    Sprite back;
    Sprite tryButton;

    Sprite controller, controller1, controller1Smaller, controller2, controller2Smaller, controllerSpeed;

    public SettingControllerPage(MyCanvas myCanvas) {
        this.myCanvas = myCanvas;

        useGameBackground();

        back = new Sprite();
        back.imageGroup.addImage(getBitmap(R.drawable.back_button, 578, 817), "Back");
        back.x = 200;
        back.y = 100;
        back.setScale(70);

        Body backBody = new Body();
        backBody.setOuterPart( new BodyPart(-200, -100, 360, 170));
        back.imageGroup.setCommonBody(backBody);
        addSprite(back);

        tryButton = new Sprite();
        tryButton.imageGroup.addImage(getBitmap(R.drawable.trybutton, 578, 817), "Try");
        tryButton.setScale(50);
        Body tryButtonBody = new Body();
        tryButtonBody.setOuterPart( new BodyPart(-275, -100, 550, 200));
        tryButton.imageGroup.setCommonBody(tryButtonBody);
        addSprite(tryButton);
        // Centred horizontally on the page width and placed 150 down.
        tryButton.x = getWidth()/2f;
        tryButton.y = 150;

        controller = new Sprite();
        controller.imageGroup.addImage(getBitmap(R.drawable.controller, 275, 275), "Controller");
        controller.setScale(100);
        controller.setTransparency(TRANSPARENCY_NORMAL);
        Body controllerBody = new Body();
        controllerBody.setOuterPart( new BodyPart(0, 0, 130));
        controller.imageGroup.setCommonBody(controllerBody);
        addSprite(controller);

        // The template is only a source for clones and is hidden at the end; the 140-scale clones
        // act as joystick bases, and the 50-scale ones act as knobs that share each base's
        // position.
        controller1 = controller.createClone();
        controller1.setScale(140);
        controller1.x = myCanvas.someData.controller1X;
        controller1.y = myCanvas.someData.controller1Y;

        controller1Smaller = controller.createClone();
        controller1Smaller.setScale(50);
        controller1Smaller.x = myCanvas.someData.controller1X;
        controller1Smaller.y = myCanvas.someData.controller1Y;

        controller2 = controller.createClone();
        controller2.setScale(140);
        controller2.x = myCanvas.someData.controller2X;
        controller2.y = myCanvas.someData.controller2Y;

        controller2Smaller = controller.createClone();
        controller2Smaller.setScale(50);
        controller2Smaller.x = myCanvas.someData.controller2X;
        controller2Smaller.y = myCanvas.someData.controller2Y;

        controllerSpeed = controller.createClone();
        controllerSpeed.setScale(80);
        controllerSpeed.x = myCanvas.someData.controllerSpeedX;
        controllerSpeed.y = myCanvas.someData.controllerSpeedY;

        controller.hide();
    }

    @Override
    public void paint(Paint paint, Canvas canvas) {

    }

    /**
     * Same {hit, clicked} check as on the account page: a down inside marks transparency 100, an
     * up inside with that mark is a click, and touching elsewhere resets it to 255.
     */
    public boolean[] checkAsAButton(Sprite b, float x0, float y0, int action){
        if (b.isColliding(x0, y0)){
            if (action == MotionEvent.ACTION_DOWN){
                b.setTransparency(100);
                return new boolean[]{true, false};
            } else if (action == MotionEvent.ACTION_UP){
                if (b.getTransparency() == 100){
                    b.setTransparency(255);
                    return new boolean[]{true, true};
                }
            }
        } else {
            b.setTransparency(255);
        }
        return new boolean[]{false, false};
    }

    /**
     * selectedController is -1 when nothing is being dragged, otherwise 0 for controller1, 1 for
     * controller2 and 2 for the speed control; diffX and diffY hold the offset from the finger to
     * the sprite centre, so a drag does not snap the sprite onto the finger.
     */
    int selectedController = -1;
    float diffX, diffY;
    boolean tryMode = false;
    /**
     * In try mode these remember which control a pointer last held, so a finger keeps steering it
     * after sliding off the sprite as long as it stays on that control's half of the screen.
     */
    boolean collidedOnC1 = false;
    boolean collidedOnC2 = false;
    boolean collidedOnCS = false;
    @Override
    public boolean onTouchEvent(float x0, float y0, MotionEvent event) {
        int action = event.getAction();

        boolean[] backState = checkAsAButton(back, x0, y0, action);
        if (backState[0]){
            if (backState[1]){
                // In try mode the back button only ends the test, shows the Try button again and
                // re-centres both knobs on their bases; switching pages needs a later press.
                if (tryMode){
                    tryMode = false;
                    tryButton.show();
                    controller1Smaller.setPosition(controller1);
                    controller2Smaller.setPosition(controller2);
                } else myCanvas.activePage = myCanvas.pages.get(2);

                myCanvas.playClap();
            }
            return true;
        }
        boolean[] tryState = checkAsAButton(tryButton, x0, y0, action);
        if (tryState[0]){
            if (tryState[1]){
                tryButton.hide();
                tryMode = true;
                myCanvas.playClap();
            }
            return true;
        }

        if (!tryMode){
            // A down with nothing selected picks the first hit in the order controller1,
            // controller2, speed; a down while a drag is active falls through to the move branch
            // below.
            if (action == MotionEvent.ACTION_DOWN && selectedController == - 1){
                if (controller1.isColliding(x0, y0)) {
                    selectedController = 0;
                    diffX = controller1.x - x0;
                    diffY = controller1.y - y0;
                    return true;
                }
                if (controller2.isColliding(x0, y0)){
                    selectedController = 1;
                    diffX = controller2.x - x0;
                    diffY = controller2.y - y0;
                    return true;
                }
                if (controllerSpeed.isColliding(x0, y0)){
                    selectedController = 2;
                    diffX = controllerSpeed.x - x0;
                    diffY = controllerSpeed.y - y0;
                    return true;
                }
            } else if (action == MotionEvent.ACTION_UP){
                // Any up ends the drag, whether or not it lands on a control.
                selectedController = -1;
                return true;
            } else {
                if (selectedController ==  0){
                    // The x is clamped so that controller1 stays left of centre by half its image
                    // width: with getWidth() 2300, an image 300 wide and diffX 10,
                    // min(1150-10-150, x0)+10 caps newX at 1000.
                    float newX = Math.min(getWidth()/2f - diffX - controller1.getImageWidth()/2f, x0) + diffX;
                    float newY = y0 + diffY;
                    myCanvas.someData.setController1(newX, newY);
                    controller1.x = newX;
                    controller1.y = newY;
                    controller1Smaller.x = newX;
                    controller1Smaller.y = newY;
                    controller1.updateBody();
                    controller1Smaller.updateBody();
                    return true;
                } else if (selectedController ==  1){
                    // Mirror of the left clamp: newX is at least half the page width plus half the
                    // image width, so controller2, and the speed control below, stay on the right
                    // half.
                    float newX = Math.max(getWidth()/2f - diffX + controller2.getImageWidth()/2f, x0) + diffX;
                    float newY = y0 + diffY;
                    myCanvas.someData.setController2(newX, newY);
                    controller2.x = newX;
                    controller2.y = newY;
                    controller2Smaller.x = newX;
                    controller2Smaller.y = newY;
                    controller2.updateBody();
                    controller2Smaller.updateBody();
                    return true;
                } else if (selectedController ==  2){
                    float newX = Math.max(getWidth()/2f - diffX + controllerSpeed.getImageWidth()/2f, x0) + diffX;
                    float newY = y0 + diffY;
                    myCanvas.someData.setControllerSpeed(newX, newY);
                    controllerSpeed.x = newX;
                    controllerSpeed.y = newY;
                    controllerSpeed.updateBody();
                    return true;
                }
            }
        } else {
            boolean result = false;
            int pointerCount = event.getPointerCount();
            for (int index = 0; index < pointerCount; index++) {
                // x0 and y0 describe only one pointer, so each pointer's raw pixel position is
                // rescaled into the 2300 by 1080 space used here; on a canvas 1150 pixels wide, a
                // raw x of 575 maps to 1150.
                float actualX = (event.getX(index)*2300)/myCanvas.getWidth();
                float actualY = (event.getY(index)*1080)/myCanvas.getHeight();
                int maskedAction = event.getActionMasked();
                int pointerIndex = event.getActionIndex();
                // A pointer counts as pressed unless it is the one being lifted
                boolean clicked = false;
                if ((maskedAction == MotionEvent.ACTION_DOWN) ||
                        (maskedAction == MotionEvent.ACTION_MOVE) ||
                        (maskedAction == MotionEvent.ACTION_POINTER_DOWN) ||
                        (maskedAction == MotionEvent.ACTION_POINTER_UP) && (pointerIndex != index)) {
                    clicked = true;
                }

                if (controller1.isColliding(actualX, actualY) || (collidedOnC1 && actualX < getWidth()/2f)){
                    result = true;
                    if (clicked){
                        final float direction = controller1.getDirection(actualX, actualY);
                        // The knob's offset from the base is capped at half the image width, so a
                        // finger far away leaves the knob on the rim in the finger's direction.
                        final float magnitude = Math.min(controller1.getImageWidth()/2f, controller1.getDistance(actualX, actualY));

                        controller1Smaller.setPosition(controller1);
                        controller1Smaller.move(magnitude, direction);

                        controller1.setTransparency(TRANSPARENCY_ON_CLICK);
                        controller1Smaller.setTransparency(TRANSPARENCY_ON_CLICK);
                        collidedOnC1 = true;
                    } else {
                        // A pointer that is not pressed releases the joystick: the knob returns to
                        // the base centre and the capture is cleared.
                        controller1.setTransparency(TRANSPARENCY_NORMAL);
                        controller1Smaller.setTransparency(TRANSPARENCY_NORMAL);
                        controller1Smaller.setPosition(controller1);
                        collidedOnC1 = false;
                    }
                }
                // && binds tighter than ||, so a touch on controller2 is ignored while the speed
                // control is held, unless controller2 already has a captured pointer on the right
                // half; the speed control is only checked when this branch is not taken.
                if (controller2.isColliding(actualX, actualY) && !collidedOnCS || (collidedOnC2 && actualX > getWidth()/2f)){
                    result = true;
                    if (clicked){
                        final float direction = controller2.getDirection(actualX, actualY);
                        final float magnitude = Math.min(controller2.getImageWidth()/2f, controller2.getDistance(actualX, actualY));

                        controller2Smaller.setPosition(controller2);
                        controller2Smaller.move(magnitude, direction);

                        controller2.setTransparency(TRANSPARENCY_ON_CLICK);
                        controller2Smaller.setTransparency(TRANSPARENCY_ON_CLICK);
                        collidedOnC2 = true;
                    } else {
                        controller2.setTransparency(TRANSPARENCY_NORMAL);
                        controller2Smaller.setTransparency(TRANSPARENCY_NORMAL);
                        controller2Smaller.setPosition(controller2);
                        collidedOnC2 = false;
                    }
                } else if (controllerSpeed.isColliding(actualX, actualY) || (collidedOnCS && actualX > getWidth()/2f)){
                    result = true;
                    if (clicked){
                        controllerSpeed.setTransparency(TRANSPARENCY_ON_CLICK);
                        collidedOnCS = true;
                    } else {
                        controllerSpeed.setTransparency(TRANSPARENCY_NORMAL);
                        collidedOnCS = false;
                    }
                }
            }
            // True if any pointer touched or held one of the controls.
            return result;
        }

        // Reached in edit mode when a move arrives with no control selected, or when a down lands
        // on no control.
        return false;
    }
}
