package com.lorralor.redtriangle.MainGame;

/**
 * A live bullet as it is uploaded inside its player's record.
 */
public class BulletPosition {
    public float posX, posY, direction;
    public long id;
}
