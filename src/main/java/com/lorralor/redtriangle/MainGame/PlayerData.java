package com.lorralor.redtriangle.MainGame;

import java.util.ArrayList;

/**
 * A player's record as it is uploaded whole to GameArea/PlayerData/&lt;userID&gt; and read back
 * by the other clients under the same names.
 */
public class PlayerData {
    public String userID;
    public String userName;
    public float posX, posY, direction, health;
    public int score, online;
    public ArrayList<BulletPosition> bullets = new ArrayList<BulletPosition>();
}
