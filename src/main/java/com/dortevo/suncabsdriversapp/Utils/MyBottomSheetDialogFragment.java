package com.dortevo.suncabsdriversapp.Utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.Fragments.CurrentTripFragment;
import com.dortevo.suncabsdriversapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet listing the driver's current rides under a title: it hosts a CurrentTripFragment,
 * which loads the trips each time the sheet is shown.
 */
public class MyBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private static final String ARG_TITLE = "title";

    /**
     * The sheet whose view was created last, so a tapped ride can close it.
     */
    public static MyBottomSheetDialogFragment myBottomSheetDialogFragment;

    public static MyBottomSheetDialogFragment newInstance(String title) {
        MyBottomSheetDialogFragment fragment = new MyBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myBottomSheetDialogFragment = this;
        View root = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        ((TextView) root.findViewById(R.id.bottom_sheet_title)).setText(getArguments().getString(ARG_TITLE));
        // A restored sheet already has its list fragment back.
        if (getChildFragmentManager().findFragmentById(R.id.bottom_sheet_rides) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.bottom_sheet_rides, new CurrentTripFragment())
                    .commit();
        }
        return root;
    }
}
