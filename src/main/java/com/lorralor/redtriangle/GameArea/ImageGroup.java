package com.lorralor.redtriangle.GameArea;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The images a sprite can show, each with an anchor: the bitmap point drawn at the sprite's x, y.
 * Their names only label them for the reader. One body serves all images. The first image added
 * is selected.
 */
public class ImageGroup {
    ArrayList<Bitmap> images = new ArrayList<>();
    ArrayList<float[]> anchors = new ArrayList<>();
    int selectedIndex = 0;
    Body body;

    /**
     * Anchors the image at its centre.
     */
    public void addImage(Bitmap bitmap, String name) {
        addImage(bitmap, name, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
    }

    public void addImage(Bitmap bitmap, String name, float anchorX, float anchorY) {
        images.add(bitmap);
        anchors.add(new float[]{anchorX, anchorY});
    }

    public Bitmap getImage() {
        return images.get(selectedIndex);
    }

    float[] getAnchor() {
        return anchors.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setImage(int index) {
        selectedIndex = index;
    }

    /**
     * After the last image comes the first.
     */
    public void setNextImage() {
        selectedIndex = (selectedIndex + 1) % images.size();
    }

    public void replaceImage(int index, Bitmap bitmap, float anchorX, float anchorY) {
        images.set(index, bitmap);
        anchors.set(index, new float[]{anchorX, anchorY});
    }

    public void setCommonBody(Body body) {
        this.body = body;
    }

    /**
     * Its own lists of the same bitmaps, the same selection and a cloned body.
     */
    public ImageGroup createClone() {
        ImageGroup clone = new ImageGroup();
        clone.images.addAll(images);
        for (float[] anchor : anchors) clone.anchors.add(anchor.clone());
        clone.selectedIndex = selectedIndex;
        if (body != null) clone.body = body.createClone();
        return clone;
    }
}
