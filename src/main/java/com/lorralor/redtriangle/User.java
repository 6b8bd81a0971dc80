package com.lorralor.redtriangle;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Plain holder for account fields. Password and about start empty. username stays null until set.
 * showIDOnServer starts false. A password is kept and stored only as a salted hash.
 */
public class User {
    static final String HASH_PREFIX = "pbkdf2:";
    static final int HASH_ITERATIONS = 100000;

    String username;
    String password = "";
    String about="";
    long xp;
    long level;
    boolean showIDOnServer=false;

    public String getAbout() {
        return about;
    }

    public long getLevel() {
        return level;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public long getXp() {
        return xp;
    }

    public boolean isShowIDOnServer() {
        return showIDOnServer;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setShowIDOnServer(boolean showIDOnServer) {
        this.showIDOnServer = showIDOnServer;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setXp(long xp) {
        this.xp = xp;
    }

    /**
     * The form a password is stored in: "pbkdf2:" with the salt and the PBKDF2 hash.
     */
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return HASH_PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hash(password, salt);
    }

    /**
     * Whether the entered password is the one stored. A stored value without the hash prefix was
     * saved before passwords were hashed and is compared as it is.
     */
    public static boolean passwordMatches(String entered, String stored) {
        if (!stored.startsWith(HASH_PREFIX)) return stored.equals(entered);
        String[] parts = stored.split(":");
        return MessageDigest.isEqual(parts[2].getBytes(), hash(entered, Base64.decode(parts[1], Base64.NO_WRAP)).getBytes());
    }

    static String hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, HASH_ITERATIONS, 160);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
