/*
 * Draws a modal dialog with a title, a word-wrapped message and an OK button in the fixed 2300 by
 * 1080 drawing space, and reports touches on that button. paint redraws everything each frame, and
 * the touch methods set buttonTransparency so the next paint shows the button pressed. A press
 * counts only as a down followed by an up inside the button.
 */
package com.lorralor.redtriangle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class MessageBox {

    String title, message;
    /**
     * Set in the constructor to x 1050 to 1250 and y 850 to 915, below the message panel, and used
     * both for drawing and for hit testing.
     */
    Rect okButton;
    /**
     * Alpha for the button fill: 255 when idle and 100 while held down, which also marks that a
     * press has started.
     */
    int buttonTransparency = 255;

    public MessageBox(String title, String message){
        this.title = title;
        this.message = message;
        okButton = new Rect();
        okButton.left = getWidth()/2 - 100;
        okButton.top = getHeight()/2 + 310;
        okButton.right = getWidth()/2 + 100;
        okButton.bottom = getHeight()/2 + 375;
    }

    public int getWidth(){
        return 2300;
    }

    public int getHeight(){
        return 1080;
    }

    public void paint(Paint paint , Canvas canvas){
        //Draw Background
        paint.setColor(Color.rgb(0,0,0));
        paint.setAlpha(100);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0,0,getWidth(),getHeight(),paint);

        //Draw Holder Report
        paint.setColor(Color.rgb(128,255,255));
        paint.setAlpha(255);
        // The body spans x 650 to 1650 and y 240 to 940, and the header above it spans y 140 to
        // 240.
        canvas.drawRect(getWidth()/2 - 500 , getHeight()/2 - 300  , getWidth()/2 + 500 , getHeight()/2 + 400 , paint);


        //Draw Header
        paint.setColor(Color.rgb(0,255,64));
        canvas.drawRect(getWidth()/2 - 500 , getHeight()/2 - 400  , getWidth()/2 + 500 , getHeight()/2 - 300 , paint);



        //draw borders
        paint.setColor(Color.rgb(0,0,0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawRect(getWidth()/2 - 500 , getHeight()/2 - 400  , getWidth()/2 + 500 , getHeight()/2 + 400 , paint);
        //draw border line
        canvas.drawLine(getWidth()/2 - 500 , getHeight()/2 - 300 , getWidth()/2 + 500 , getHeight()/2 - 300 , paint);



        //draw Header Title
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0,0,0));
        canvas.drawText(title,getWidth()/2 - 480 , getHeight()/2  - 315, paint);

        //draw message
        paint.setColor(Color.rgb(100,100,100));
        // Wraps by growing the substring from start to end one character at a time and measuring
        // it. Lines are drawn at x 670 with baselines 90 apart from y 320, so the third line sits
        // at 500, and a newline is drawn as part of its line.
        int currentLine = 0;
        int start = 0;
        int end = 1;
        while(true){
            String line = message.substring(start , end);
            Rect bounds = new Rect();
            paint.getTextBounds(line ,0,line.length(),bounds);
            int widthValue = bounds.width();
            if(message.charAt(end-1) == '\n'){
                canvas.drawText(message.substring(start , end),getWidth()/2 - 480, getHeight()/2 - 220 + currentLine * 90, paint);
                currentLine++;
                start = end;
                end++;
                // A newline that ends the message leaves nothing more to draw.
                if(end > message.length()) break;
            }
            else {
                end++;
                if(end > message.length()){
                    canvas.drawText(message.substring( start , end -1),getWidth()/2 - 480, getHeight()/2 - 220 + currentLine * 90, paint);
                    break;
                }
                else if(widthValue > 940){
                    // Back to the measured text less the character that pushed it over, so the
                    // drawn line fits.
                    end -= 2;
                    // Kept for a line with no break character, which is then cut at the width
                    // limit. If substring 0 to 31 is the first to exceed 940, end drops to 30 and
                    // then backs up to just past the last space, comma, period or bracket.
                    int fullEnd = end;
                    // step back to the nearest break character, or keep the full line if none is found
                    while(true){
                        // The break character stays on the current line because end points just
                        // past it.
                        if(message.charAt(end-1) == ' ' || message.charAt(end-1) == '.' || message.charAt(end-1) == ',' || message.charAt(end-1) == '(' || message.charAt(end-1) == ')' ){
                            break;
                        }
                        end--;
                        if(end <= start){
                            end = fullEnd;
                            break;
                        }
                    }
                    canvas.drawText(message.substring( start , end),getWidth()/2 - 480, getHeight()/2 - 220 + currentLine * 90 , paint);
                    currentLine++;
                    start = end;
                    end++;
                }
            }
        }


        //OK
        //Draw Border
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(128,128,192));
        // After setColor, which sets the alpha too.
        paint.setAlpha(buttonTransparency);
        canvas.drawRect(okButton,paint);
        paint.setColor(Color.rgb(0,0,0));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(okButton,paint);
        //Draw Text
        Rect okBounds = new Rect();
        // Centres OK on x 1150 using its measured width, with the baseline its text height below y
        // 860.
        paint.getTextBounds("OK",0,2,okBounds);
        int width = okBounds.width();
        int height = okBounds.height();
        paint.setColor(Color.rgb(0,0,0));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText("OK",getWidth()/2 -width/2f, getHeight()/2 + 320 + height , paint);
        // Restores full opacity on the shared Paint for whatever draws next.
        paint.setAlpha(255);
    }

    /**
     * Returns the flags inside and released. A down inside gives inside only and dims the button.
     * An up inside after such a down gives both and restores it, and any other event gives
     * neither. A touch outside resets the alpha, so dragging off the button cancels the press.
     */
    public boolean[] checkAsAButton(Rect rect , float x , float y , int touchType) {
        if (rect.contains((int) x, (int) y)) {
            if (touchType == MotionEvent.ACTION_DOWN) {
                buttonTransparency = 100;
                return new boolean[]{true, false};
            } else if (touchType == MotionEvent.ACTION_UP) {
                if(buttonTransparency == 100){
                    buttonTransparency = 255;
                    return new boolean[]{true, true};
                }
            }
        } else {
            buttonTransparency = 255;
        }
        return new boolean[]{false, false};
    }

    /**
     * Returns the OK button's pair unchanged, which MyCanvas uses to consume the touch and to
     * close the box.
     */
    public boolean[] onTouchEvent(float x, float y, MotionEvent motionEvent) {
        int touchType = motionEvent.getAction();
        boolean[] isClicked = checkAsAButton(okButton , x , y, touchType);
        if(isClicked[0]){
            if(isClicked[1]){
                return new boolean[]{true,true};
            }
            else {
                return new boolean[]{true,false};
            }
        }

        return new boolean[]{false,false};
    }

}
