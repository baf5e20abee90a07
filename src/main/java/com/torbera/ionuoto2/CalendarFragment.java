package com.torbera.ionuoto2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows events from torbera.csv in the data directory, filtered by circuit through the spinner.
 */
public class CalendarFragment extends Fragment {

    Context context;
    // address of the events file
    private final String url = "http://files.example/torbera.csv";
    // entries for the list
    ArrayList items;
    private int selectedCircuit = 0;
    private LinearLayout rootLayout = null;
    // data dir name
    String dataDir;

    public CalendarFragment() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        switch(((MainActivity)this.getActivity()).consumePendingResultId()) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // pass the context to the fragment
        this.context = getActivity();
        // read data dir from options store
        OptionsStore store = new OptionsStore();
        String[] values = store.loadSettings(1, this.context);
        // dataDir is joined to "torbera.csv" by plain concatenation, so the stored value must
        // end with a path separator.
        dataDir = values[0];
        // crea la vista del fragment dal layout calendario_show_fragment
        rootLayout = (LinearLayout) inflater.inflate(R.layout.calendario_show_fragment, container, false);
        // assign download button listener operating on the parent activity
        final View button = rootLayout.findViewById(R.id.load_xml_btn);
        // assign the listener
        button.setOnClickListener(new DownloadClickListener(this));
        // set the spinner listener
        Spinner spinner = (Spinner)rootLayout.findViewById(R.id.spinner_circuito);
        // default setting value
        spinner.setSelection(3);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        // load csv if any
        if(this.hasCsvFile()) {
            CsvLoader itemLoader = new CsvLoader();
            itemLoader.setContext(context);
            itemLoader.loadItems(dataDir + "torbera.csv");
            items = itemLoader.getItems();
            this.reloadList();
        }
        // list view and listener
        final ListView lv = (ListView) rootLayout.findViewById(android.R.id.list);
        // attiva il filtro di testo
        lv.setTextFilterEnabled(true);
        // assegna il listener per il click
        lv.setOnItemClickListener(new EventItemClickListener(this));
        return rootLayout;
    }

    /**
     * Sorts items in place, so items must be non-null and its elements must be mutually
     * comparable.
     */
    private void refreshList() {
        // List View
        ListView lv = (ListView) rootLayout.findViewById(android.R.id.list);
        // sort before display
        Collections.sort(items);
        // assegna l'adapeter alla ListView
        lv.setAdapter(new CalendarAdapter(context, R.layout.list_item_calendario, items));
    }

    /**
     * Call this only after items has been replaced. ArrayAdapter.clear empties the list the old
     * adapter wraps, which would be items itself if it had not been replaced.
     */
    public void reloadList() {
        // List View
        ListView lv = (ListView) rootLayout.findViewById(android.R.id.list);
        // ottieni l'adapter
        CalendarAdapter cAd = (CalendarAdapter) lv.getAdapter();
        if(cAd != null) {
            cAd.clear();
            cAd.notifyDataSetChanged();
        }
        this.refreshList();
    }

    void openEventDetail(String key) {
        MainActivity act = (MainActivity) getActivity();
        act.openDetail(5, key);

    }

    /**
     * 3 loads every event. Any other value filters on the first digit of its decimal form, so 12
     * keeps circuit '1'. Without the file, nothing changes.
     */
    public void filterByCircuit(int pCircuito) {
        ListView lv = (ListView) rootLayout.findViewById(android.R.id.list);
        // ottieni l'adapter e il file
        if(this.hasCsvFile()) {
            CalendarAdapter cAd = (CalendarAdapter) lv.getAdapter();
            CsvLoader itemLoader = new CsvLoader();
            itemLoader.setContext(context);
            if (pCircuito == 3)
                itemLoader.loadItems(dataDir + "torbera.csv");
            else
                itemLoader.loadItemsByCircuit(dataDir + "torbera.csv", Integer.toString(pCircuito).charAt(0));
            items = itemLoader.getItems();
            this.reloadList();
        }
    }

    /**
     * Checks only existence, so a directory with this name also passes.
     */
    private boolean hasCsvFile() {
        File myDir = new File(dataDir + "torbera.csv");
        return myDir.exists();
    }
}
