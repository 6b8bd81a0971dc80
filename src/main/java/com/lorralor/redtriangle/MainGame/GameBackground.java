/*
 * Paints an animated backdrop: a solid fill, plus a grid of faint tiles that covers six page
 * widths and six page heights around the world origin. Each tile draws five 600-pixel squares
 * whose offsets bounce inside an 800-pixel cell. update shifts whole tiles by the given factors
 * and wraps any tile that leaves the grid to the opposite side, so the pattern repeats without
 * end.
 */
package com.lorralor.redtriangle.MainGame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.lorralor.redtriangle.Page;

import java.util.ArrayList;

public class GameBackground{

    public GameBackground(Page page,int baseColor,int tilesColor){
        this.page = page;
        GAMEPAGE_WIDTH = page.getWidth();
        GAMEPAGE_HEIGHT = page.getHeight();
        this.tilesColor = tilesColor;
        backgroundColor = baseColor;
        //spread the space left over by the 800px tiles evenly between them
        extraSpaceX = GAMEPAGE_WIDTH * TIMES % 800;
        extraSpaceY = GAMEPAGE_HEIGHT * TIMES % 800;
        int divisionY = GAMEPAGE_HEIGHT * TIMES / 800;
        int divisionX = GAMEPAGE_WIDTH * TIMES / 800;
        extraSpaceX /= divisionX;
        extraSpaceY /= divisionY;
        extraSpaceX += 800;
        extraSpaceY += 800;
        for(int i=0;i<divisionY;i++){
            for(int j=0;j<divisionX;j++){
                // Tiles start at minus three page sizes, for example (-6900, -3240), and are 600
                // square inside cells of about 810.
                backgroundTiles.add(new BackgroundTiles(
                        new Rect(
                                -GAMEPAGE_WIDTH*(TIMES/2) + j * extraSpaceX
                                ,
                                -GAMEPAGE_HEIGHT*(TIMES/2) + i * extraSpaceY
                                ,
                                -GAMEPAGE_WIDTH*(TIMES/2) + j * extraSpaceX + 600
                                ,
                                -GAMEPAGE_HEIGHT*(TIMES/2) + i * extraSpaceY + 600
                        )
                        ,5));
            }
        }

    }
    Page page;
    int TIMES = 6;
    int GAMEPAGE_WIDTH,GAMEPAGE_HEIGHT;
    int backgroundColor,tilesColor;
    int extraSpaceX,extraSpaceY;
    ArrayList<BackgroundTiles> backgroundTiles = new ArrayList<>();
    public void paint(Paint p,Canvas c,float scale){
        //first draw background color
        p.setColor(backgroundColor);
        c.drawRect(0,0,page.getWidth(),page.getHeight(),p);
        p.setColor(tilesColor);
        // setColor resets alpha to the colour's own, so alpha is set after it: 255/17 = 15, very
        // faint. It is restored to 255 for later users of the shared Paint.
        p.setAlpha(255/17);
        for(int i=0;i<backgroundTiles.size();i++){
            backgroundTiles.get(i).paint(p,c,scale);
        }
        p.setAlpha(255);
    }
    public void update(float xFactor,float yFactor,float scale){
        for(int i=0;i<backgroundTiles.size();i++){
            backgroundTiles.get(i).update(xFactor,yFactor,scale);
        }
    }
    class BackgroundTiles{
        BackgroundTiles(Rect rectFrame,int partitions){
            mainRect = rectFrame;
            for(int i=0;i<partitions;i++){
                // Each square gets a random offset in [10, 790] and a velocity of ±5 on each axis.
                rectsChange.add(new Point(random(10,790),random(10,790)));
                rectsChangeDirection.add(new Point((random(0,1)==0 ? -1 : 1) * 5,(random(0,1)==0 ? -1 : 1) * 5));
            }
        }
        Rect mainRect;
        ArrayList<Point> rectsChange = new ArrayList<>(5);
        ArrayList<Point> rectsChangeDirection = new ArrayList<>(5);
        public void paint(Paint p, Canvas c, float scale){
            for(int i=0;i<rectsChange.size();i++){
                // Adding the page half-size puts the world origin at the screen centre. There is
                // no camera term, so any scrolling has to come through update's xFactor and
                // yFactor.
                c.drawRect(
                        (mainRect.left + rectsChange.get(i).x) * scale + GAMEPAGE_WIDTH / 2f
                        ,
                        (mainRect.top + rectsChange.get(i).y) * scale + GAMEPAGE_HEIGHT / 2f
                        ,
                        (mainRect.right + rectsChange.get(i).x) * scale + GAMEPAGE_WIDTH / 2f
                        ,
                        (mainRect.bottom + rectsChange.get(i).y) * scale + GAMEPAGE_HEIGHT / 2f
                        ,
                        p);
            }
        }
        public void update(float xFactor,float yFactor,float scale){
            for(int i=0;i<rectsChangeDirection.size();i++){
                rectsChange.get(i).x += rectsChangeDirection.get(i).x;
                // Offsets bounce between 10 and 790. After a bounce the step becomes 5 * scale
                // truncated to int, so scale 0.5 gives 2 and the speed then follows the zoom.
                if(rectsChange.get(i).x > 790){
                    rectsChangeDirection.get(i).x = (int)(-5f * scale);
                }
                if(rectsChange.get(i).x < 10){
                    rectsChangeDirection.get(i).x = (int)(5f * scale);
                }
                rectsChange.get(i).y += rectsChangeDirection.get(i).y;
                if(rectsChange.get(i).y > 790){
                    rectsChangeDirection.get(i).y = (int)(-5f * scale);
                }
                if(rectsChange.get(i).y < 10){
                    rectsChangeDirection.get(i).y = (int)(5f * scale);
                }
            }
            mainRect.left += xFactor;
            mainRect.right += xFactor;
            // With width 2300 and spacing 811, the left limit is -6900 - 405 = -7305 and the right
            // limit is 6495. Crossing either moves the tile by the full 13800 to the other side.
            if(mainRect.left < - GAMEPAGE_WIDTH*(TIMES/2) - extraSpaceX / 2){
                mainRect.left += GAMEPAGE_WIDTH * TIMES;
                mainRect.right += GAMEPAGE_WIDTH * TIMES;
            }else if(mainRect.left > GAMEPAGE_WIDTH*(TIMES/2) - extraSpaceX / 2){
                mainRect.left -= GAMEPAGE_WIDTH * TIMES;
                mainRect.right -= GAMEPAGE_WIDTH * TIMES;
            }
            mainRect.top += yFactor;
            mainRect.bottom += yFactor;
            if(mainRect.top < - GAMEPAGE_HEIGHT*(TIMES/2) - extraSpaceY / 2){
                mainRect.top += GAMEPAGE_HEIGHT * TIMES;
                mainRect.bottom += GAMEPAGE_HEIGHT * TIMES;
            }else if(mainRect.top > GAMEPAGE_HEIGHT*(TIMES/2) - extraSpaceY / 2){
                mainRect.top -= GAMEPAGE_HEIGHT * TIMES;
                mainRect.bottom -= GAMEPAGE_HEIGHT * TIMES;
            }
        }
    }
    /**
     * Uniform int in [l1, l2] with both ends included; random(0, 1) gives 0 or 1 with equal odds.
     */
    public static int random(int l1, int l2) {
        return (int) (Math.random() * (l2 - l1 + 1)) + l1;
    }
}
