package com.lorralor.redtriangle;

/**
 * Plain holder for account fields. Password and about start empty. username stays null until set.
 * showIDOnServer starts false.
 */
public class User {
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
}
