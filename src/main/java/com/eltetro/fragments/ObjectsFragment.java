/*
 * Lists every showplace from PlaceManager and filters the list as the user types in the search
 * field. onActivityCreated wires the list, its adapter and the handlers after onCreateView has
 * inflated the layout. The full list arrives in a callback and is kept in places, while the
 * adapter's showplaces holds what is shown, full or filtered. A row tap opens TextActivity for
 * that row's uid, and setSearchFocus moves the search panel into view and raises the keyboard.
 */
package com.eltetro.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.eltetro.ElteTroApplication;
import com.eltetro.R;
import com.eltetro.TextActivity;
import com.eltetro.list_adapters.ObjectsListAdapter;
import com.eltetro.manager.PlaceManager;
import com.eltetro.model.Showplace;
import com.eltetro.utils.OperationResult;
import com.eltetro.utils.Utilities;
import com.eltetro.views.SearchPanel;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class ObjectsFragment extends Fragment {
    View rootView;

    private EditText searchEditText;
    private ListView objectsListView;
    private SearchPanel searchPanel;

    /**
     * Full unfiltered list. It is empty until the PlaceManager callback fills it, and every filter
     * pass starts from it.
     */
    private ArrayList<Showplace> places = new ArrayList<Showplace>();

    private int lastPosition = 0;
    int bufferSize = 0;

    /**
     * Row heights by adapter position, filled in by getScroll as each row becomes the first
     * visible one.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_objects, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // 50 dp converted to pixels for this screen.
        bufferSize = Utilities.dpToPx(50);

        objectsListView = (ListView)rootView.findViewById(R.id.objects_list_view);

        searchPanel = (SearchPanel)rootView.findViewById(R.id.search_panel);
        searchEditText = (EditText)rootView.findViewById(R.id.search_text);

        final ObjectsListAdapter listAdapter = new ObjectsListAdapter();
        objectsListView.setAdapter(listAdapter);

        PlaceManager.getInstance().getPlaces(new OperationResult() {
            @Override
            public void completitionHandler(Object result) {
                // Both now refer to the same list, so the adapter shows everything until a filter
                // replaces its list.
                listAdapter.showplaces = places = (ArrayList<Showplace>)result;
                objectsListView.invalidateViews();
            }
        });

        // Selection handler:
        objectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(ElteTroApplication.getSharedContext(), TextActivity.class);
                // position indexes the list currently shown, filtered or not, so it matches the tapped
                // row.
                intent.putExtra("uid", listAdapter.showplaces.get(position).uid);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.no_change);
            }
        });

        // Search handler:
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No filtering happens before places arrives. A non-empty query keeps each place
                // whose lowercased name Utilities.findString matches against the lowercased query,
                // and empty text restores the full list. Each pass scans all of places, so
                // deleting characters widens the result again.
                if(places.size() != 0){
                    int len = searchEditText.getText().toString().length();
                    if(len != 0) {
                        ArrayList<Showplace> filterArray = new ArrayList<Showplace>();
                        for(Showplace showplace: places){
                            if(Utilities.findString(showplace.name.toLowerCase(), searchEditText.getText().toString().toLowerCase())){
                                filterArray.add(showplace);
                            }
                        }
                        listAdapter.showplaces = filterArray;
                    }else{
                        listAdapter.showplaces = places;
                    }
                }
                objectsListView.invalidateViews();
            }
        });
    }

    public EditText getSearchEdit(){
        return searchEditText;
    }

    public void setSearchFocus(final InputMethodManager imm){
        // Moves the panel to the top. 100 ms later, on the UI thread, it focuses the field and
        // asks the given InputMethodManager to show the keyboard.
        searchPanel.setY(0);
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                imm.showSoftInput(searchEditText, 0);
            }
        }, 100);
    }

    /**
     * Estimates the list's pixel scroll as the hidden part of the first visible row plus the
     * cached heights of the rows above it; rows never seen add nothing. At least one row must be
     * visible. For example, with heights 100 and 120 stored for rows 0 and 1, and row 2 first
     * visible with top -30, the result is 30 + 100 + 120 = 250.
     */
    private int getScroll() {

        View c = objectsListView.getChildAt(0); //this is the first visible row
        int scrollY = -c.getTop();
        listViewItemHeights.put(objectsListView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < objectsListView.getFirstVisiblePosition(); ++i) {
            if(listViewItemHeights.get(i) != null){
                scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
            }
        }
        return scrollY;
    }
}
