/*
 * Supplies spinner rows for a list of counter persons and shows each person's name in a freshly
 * inflated row.
 */
package com.dortevo.suncabsdriversapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.Model.CounterPerson;
import com.dortevo.suncabsdriversapp.R;

import java.util.List;

public class CounterPersonSpinnerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    List<CounterPerson> counterPersonList;

    public CounterPersonSpinnerAdapter(Context applicationContext,List<CounterPerson> counterPersonList) {
    this.context = applicationContext;
    this.counterPersonList = counterPersonList;

    inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // The count follows the list given to the constructor, and getView reads the person by the
        // same index.
        return counterPersonList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
      return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view passed in is replaced by a new inflation on every call, so no row view is
        // reused. The row's image view is looked up but its content is not changed.
        view = inflter.inflate(R.layout.couter_drop_down_item, null);
        TextView names = (TextView) view.findViewById(R.id.textView);
        ImageView icon = (ImageView) view.findViewById(R.id.imageView);
        names.setText(counterPersonList.get(i).getName());
        return view;
    }
}
