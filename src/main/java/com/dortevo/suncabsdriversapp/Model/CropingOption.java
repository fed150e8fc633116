/*
 * Plain holder pairing a title and icon with an Intent; all fields are public.
 */
package com.dortevo.suncabsdriversapp.Model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;}
