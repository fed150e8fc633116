/*
 * An empty Fragment subclass that adds no views, state or behaviour of its own.
 */
package com.dortevo.suncabsdriversapp.Fragments;

import androidx.fragment.app.Fragment;

public class AllCarFragment extends Fragment {
}
