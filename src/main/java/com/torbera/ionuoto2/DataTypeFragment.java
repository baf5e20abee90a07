/*
 * Shows the entries of one data type in an expandable list, with one group per year from the
 * current year back to the first year DataManager reports for that type. The type comes from the
 * "DataType" argument. It picks both the list's contents and, through openSeries, which detail
 * MainActivity opens. Child taps go through DataChildClickListener back to openSeries, and
 * onResume rebuilds the list when the activity's flag for this type is set.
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

// The fragment containing the list of entries of one data type grouped by year
// ( the list is created inside a LinearLayout passed via XML)
public class DataTypeFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView; DataChildClickListener reads it for strings and
     * toasts.
     */
    Context context;

    private LinearLayout rootLayout = null;
    private int dataType = 0; // tipo di dati letto dall'argomento "DataType"

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {
        context = getActivity();
        final Bundle args = getArguments();
        // Read before populateYears, which queries DataManager with it.
        dataType = args.getInt("DataType");
        rootLayout = (LinearLayout) inflater.inflate(R.layout.expandable_show_fragment, container, false);
        final ExpandableListView listView = (ExpandableListView) rootLayout.findViewById(R.id.listexp);
        // populateYears needs rootLayout and context, both assigned above.
        populateYears();
        listView.setOnChildClickListener(new DataChildClickListener(this));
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
        // each list reads its own flag: 0 pool, 1 open water, 4 tests
        final Boolean updated = dataType == 1 ? parent.consumeOpenWaterUpdated()
                : dataType == 4 ? parent.consumeTestsUpdated() : parent.consumeSessionsUpdated();
        // Only a set flag rebuilds the list; otherwise the current adapter stays.
        if (updated) refresh();
    }

    private void populateYears() {

        final GregorianCalendar gCal = new GregorianCalendar();
        final HashMap<String, List> children = new HashMap<String, List>();

        // anno corrente
        final int lastYear = gCal.get(Calendar.YEAR);

        // primo anno con evento inserito per il tipo di dati
        final DataManager dataMng = new DataManager(context);
        // If this returns a year later than lastYear, the loop adds no group and the list is
        // empty.
        final int firstDataYear = dataMng.getMinYear(dataType, lastYear);

        // array string con elenco anni da mostrare
        final List<String> header = new ArrayList<String>();
        final List<String> entries = new ArrayList<String>();
        int rank = 0;
        int year = lastYear;
        // Groups run newest first. With current year Y and first data year Y-2, header becomes Y,
        // Y-1, Y-2, and rank 0, 1, 2 indexes them.
        while (year >= firstDataYear) {
            header.add(String.valueOf(year));
            // The bounds are the first day of the year and the first day of the next year, in
            // dd/MM/yyyy form.
            final String sYearBegin = "01/01/" + year;
            final String sYearEnd = "01/01/" + String.valueOf(year + 1);
            final List<String> toAdd = dataMng.listEntries(dataType, sYearBegin, sYearEnd,true);
            // The year string is both the group title and the key into children, and
            // GroupedListAdapter looks rows up by that same string.
            children.put(header.get(rank), toAdd);
            year -= 1;
            rank += 1;
        }
        // dataType becomes the adapter mode; the adapter colours rows only when the mode is 3.
        final GroupedListAdapter adapter = new GroupedListAdapter(context, header, children, dataType);
        final ExpandableListView listView = (ExpandableListView) rootLayout.findViewById(R.id.listexp);
        listView.setAdapter(adapter);
    }

    // passa il dettaglio dell'item cliccato
    void openSeries(String pId) {
        // Maps the list type to MainActivity's detail type: 0 and 1 pass unchanged, 4 becomes 6,
        // and any other type opens nothing.
        switch (dataType) {
            case 0:
                ((MainActivity) getActivity()).openDetail(0, pId);
                break;
            case 1:
                ((MainActivity) getActivity()).openDetail(1, pId);
                break;
            case 4:
                ((MainActivity) getActivity()).openDetail(6, pId);
                break;
        }
    }

    public void refresh() {
        final ExpandableListView listView = (ExpandableListView) rootLayout.findViewById(R.id.listexp);
        final BaseExpandableListAdapter adapter = (GroupedListAdapter) listView.getExpandableListAdapter();
        adapter.notifyDataSetChanged();
        // populateYears builds a fresh adapter from DataManager and sets it on the list.
        populateYears();
    }
}
