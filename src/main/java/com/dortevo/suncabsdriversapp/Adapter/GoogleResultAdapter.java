/*
 * Shows geocoder Address results in a RecyclerView and passes a tapped row's Address to an
 * ItemListener. Each ViewHolder registers itself as its row's click handler and keeps the Address
 * last bound to it. A click therefore returns the address the row shows at that moment. The
 * listener can be swapped at any time, and with none set, clicks do nothing.
 */
package com.dortevo.suncabsdriversapp.Adapter;

import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevo.suncabsdriversapp.R;

import java.util.List;

public class GoogleResultAdapter extends RecyclerView.Adapter<GoogleResultAdapter.ViewHolder> {
    private List<Address> mItems;
    private ItemListener mListener;

    public GoogleResultAdapter(List<Address> mItems, ItemListener listener) {
        this.mItems = mItems;
        mListener = listener;
    }

    /**
     * Every holder reads this field when it is clicked, so the change applies to rows that are
     * already bound; null turns clicks off.
     */
    public void setListener(ItemListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.google_result_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Rebinding overwrites the holder's stored item, so a recycled row reports its new
        // address.
        viewHolder.setData(mItems.get(i));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Address item;
        public ImageView imageView;
        public TextView textTitle;
        public TextView textAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            textTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            textAddress = (TextView) itemView.findViewById(R.id.txtAddress);
        }

        public void setData(Address item) {
            this.item = item;
            // Line 0 is the title and the loop below adds lines 1 up to and including
            // getMaxAddressLineIndex; with an index of 0 only the locality follows.
            textTitle.setText(item.getAddressLine(0));

            StringBuilder address = new StringBuilder();
            for (int i = 1; i <= item.getMaxAddressLineIndex(); i++)
                address.append(item.getAddressLine(i)).append("\n");
            address.append(item.getLocality()).append("\n");
            textAddress.setText(address.toString());
        }

        @Override
        public void onClick(View view) {
            // The listener field is read when the click happens, not when the row is bound.
            if (mListener != null)
                mListener.onItemClick(item);
        }
    }

    public interface ItemListener {
        void onItemClick(Address item);
    }
}
