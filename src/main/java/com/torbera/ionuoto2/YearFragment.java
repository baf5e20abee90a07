/*
 * Shows entries of all types in an expandable list, with one group per year from the current year
 * back to the earliest year that has data of type 0 or type 1. Each group's rows come from
 * DataManager.listAllEntries and are drawn by GroupedListAdapter in mode 3, which colours rows by
 * entry type. A tapped row's id and entry type reach openItem through YearChildClickListener.
 * onResume rebuilds the list when MainActivity reports updated data.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

// The fragment containing the list of entries grouped by year
// ( the list is created inside a LinearLayout passed via XML)
public class YearFragment extends Fragment {

    /**
     * Set in onCreateView; YearChildClickListener reads it for strings and toasts.
     */
    Context context;

    private LinearLayout rootLayout = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {
        context = getActivity();
        rootLayout = (LinearLayout) inflater.inflate(R.layout.expandable_show_fragment, container, false);
        final ExpandableListView listView = (ExpandableListView) rootLayout.findViewById(R.id.listexp);
        // populateYears needs context and rootLayout, both assigned above.
        populateYears();
        listView.setOnChildClickListener(new YearChildClickListener(this));
        return rootLayout;
    }


    @Override
    public void onActivityCreated(final Bundle b) {
        super.onActivityCreated(b);
    }

    @Override
    public void onResume() {
        super.onResume();
        final MainActivity parent = (MainActivity) getActivity();
        // One shared flag covers every type here, unlike the per-type flags DataTypeFragment
        // reads.
        final Boolean updated = parent.consumeDataUpdated();
        if (updated) refresh();
    }

    private void populateYears() {

        final GregorianCalendar gCal = new GregorianCalendar();
        final HashMap<String, List> children = new HashMap<String, List>();

        // anno corrente
        final int lastYear = gCal.get(Calendar.YEAR);

        // primo anno con evento inserito (x Swim)
        final DataManager dataMng = new DataManager(context);
        final int swimFirstYear = dataMng.getMinYear(0, lastYear);

        // primo anno con evento inserito (x Running)
        final int runFirstYear = dataMng.getMinYear(1, lastYear);
        // Takes the smaller of the two first years: with type 0 starting at Y-3 and type 1 at Y-1,
        // the list starts at Y-3.
        int firstYear = runFirstYear;
        if (runFirstYear >= swimFirstYear) {
            firstYear = swimFirstYear;
        }
        final List<String> header = new ArrayList<String>();
        final List<String> entries = new ArrayList<String>();
        int rank = 0;
        int year = lastYear;
        // Years run from the current one downwards, and rank keeps header positions in step with
        // the keys put into children.
        while (year >= firstYear) {
            header.add(String.valueOf(year));
            final String sYearBegin = "01/01/" + year;
            final String sYearEnd = "01/01/" + String.valueOf(year + 1);
            final List<String> toAdd = dataMng.listAllEntries(sYearBegin, sYearEnd);
            children.put(header.get(rank), toAdd);
            year -= 1;
            rank += 1;
        }
        // Mode 3 makes the adapter read each row's last field as entry type and colour the row by
        // it.
        final GroupedListAdapter adapter = new GroupedListAdapter(context, header, children, 3);
        final ExpandableListView listView = (ExpandableListView) rootLayout.findViewById(R.id.listexp);
        listView.setAdapter(adapter);
    }

    // passa il dettaglio dell'item cliccato
    void openItem(final String id, int tipo) {
        final MainActivity parent = (MainActivity) getActivity();
        // The entry type is passed straight through as MainActivity's detail type, with no
        // mapping.
        parent.openDetail(tipo, id);
    }

    public void refresh() {
        final ExpandableListView listView = (ExpandableListView) rootLayout.findViewById(R.id.listexp);
        final BaseExpandableListAdapter adapter = (GroupedListAdapter) listView.getExpandableListAdapter();
        adapter.notifyDataSetChanged();
        // populateYears sets a freshly built adapter on the list.
        populateYears();
    }
}
