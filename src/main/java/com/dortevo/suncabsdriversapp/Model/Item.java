/*
 * Pairs a Bitmap image with an int title. The constructor sets both, and only the image can change
 * later.
 */
package com.dortevo.suncabsdriversapp.Model;

import android.graphics.Bitmap;

public class Item {
    private int mDrawableRes;
    Bitmap image;
    /**
     * The title is an int, not text, and has no setter.
     */
    private int mTitle;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Item(Bitmap  image, int title) {
        this.image=image;
        mTitle = title;
    }

    public int getDrawableResource() {
        return mDrawableRes;
    }

    public int getTitle() {
        return mTitle;
    }
}
