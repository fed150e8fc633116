/*
 * Lists crop choices, one row per CropingOption, and shows each option's icon and title from the
 * croping_selector layout.
 */
package com.dortevo.suncabsdriversapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.Model.CropingOption;
import com.dortevo.suncabsdriversapp.R;

import java.util.ArrayList;

public class CropingOptionAdapter extends ArrayAdapter {
    private ArrayList mOptions;
    private LayoutInflater mInflater;

    public CropingOptionAdapter(Context context, ArrayList options) {
        super(context, R.layout.croping_selector, options);

        mOptions = options;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated only when none is offered.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.croping_selector, null);

        // The list is untyped and is cast per item, so any element that is not a CropingOption
        // throws ClassCastException here.
        CropingOption item = (CropingOption) mOptions.get(position);

        if (item != null) {
            ((ImageView) convertView.findViewById(R.id.img_icon))
                    .setImageDrawable(item.icon);

            ((TextView) convertView.findViewById(R.id.txt_name)).setText(item.title);

            return convertView;
        }

        return null;
    }
}
