// Stand-in for the Google Maps class SupportMapFragment, which is not served here.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment showing a GoogleMap. Put it in a layout with a fragment tag naming this class.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    /**
     * The fragment's map, made on first use from the activity. Null before the fragment is attached.
     */
    public GoogleMap getMap() {
        if (map == null && getActivity() != null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getMap().getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
