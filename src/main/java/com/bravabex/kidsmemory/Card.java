/*
 * Holds one board card: the drawable id it shares with its pair, the view that draws it, and the
 * flags Matrix sets as the card is turned up, turned back and removed.
 */
package com.bravabex.kidsmemory;

import android.widget.ImageView;

public class Card {
    int resourceId;
    ImageView img;
    /**
     * True while the card shows its back; Matrix clears it when the card is turned up and sets it
     * again after a miss.
     */
    boolean hole=true;
    boolean toRemoved=false;
    /**
     * Once true, Matrix ignores taps on the card.
     */
    boolean removed=false;


    public boolean isHole() {
        return hole;
    }

    public void setHole(boolean hole) {
        this.hole = hole;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isToRemoved() {
        return toRemoved;
    }

    public void setToRemoved(boolean toRemoved) {
        this.toRemoved = toRemoved;
    }

    public ImageView getImg() {
        return img;
    }

    public void setImg(ImageView img) {
        this.img = img;
    }
}
