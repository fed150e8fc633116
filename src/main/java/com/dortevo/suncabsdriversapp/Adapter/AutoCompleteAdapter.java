/*
 * Fills a place-suggestion dropdown with one row for each PlaceAutoComplete in the list passed to
 * the constructor. Each row splits that suggestion's description at commas. The first part goes to
 * the name text, and the remaining parts are joined with commas again for the detail text. Row
 * views are recycled, and each one keeps its ViewHolder in its tag so the lookups run only once
 * per view.
 */
package com.dortevo.suncabsdriversapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.Model.PlaceAutoComplete;
import com.dortevo.suncabsdriversapp.R;
import com.google.android.gms.location.places.GeoDataApi;

import java.util.List;
import java.util.StringTokenizer;

public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {
    Context context;
    List<PlaceAutoComplete> Results;
    ViewHolder holder;
    private Activity mActivity;
    public static GeoDataApi geoDataApi;

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> objects, Activity mActivity) {
        super(context, R.layout.autocomplete_row, objects);
        this.context=context;
        this.Results=objects;
        this.mActivity=mActivity;
    }

    @Override
    public int getCount() {
        // The row count comes from the list passed to the constructor.
        return Results.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its holder stored as the tag only when no recycled view is
        // offered; otherwise the stored holder is reused.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.autocomplete_row, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.place_name);
            holder.rootLayout=(RelativeLayout)convertView.findViewById(R.id.rootLayout);
            holder.location=(TextView)convertView.findViewById(R.id.place_detail);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.Place=Results.get(position);
        // Example: "Main Street, Springfield, State" gives the name "Main Street" and the detail "
        // Springfield, State", with the spaces after the commas kept. A description with no comma
        // leaves the detail empty.
        StringTokenizer tokens=new StringTokenizer(holder.Place.getPlaceDesc(),",");
        holder.name.setText(tokens.nextToken());
        String detail="";
        // Join the remaining parts of the description with commas
        int count=tokens.countTokens();
        // The count is read before the loop because countTokens shrinks as nextToken consumes
        // parts. Only the last part gets no trailing comma.
        for (int i=0;i<count;i++)
        {
            if (i==count-1)
            {
                detail=detail+tokens.nextToken();
            } else {
                detail=detail+tokens.nextToken()+",";
            }
        }
        holder.location.setText(detail);
        return convertView;
    }
    class ViewHolder
    {
        PlaceAutoComplete Place;
        TextView name;
        TextView location;
        RelativeLayout rootLayout;
    }
}
