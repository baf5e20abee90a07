/*
 * Forwards spinner selections to CalendarFragment, passing the selected position as is so the
 * fragment filters its events by circuit.
 */
package com.torbera.ionuoto2;

import android.view.View;
import android.widget.AdapterView;

// informa il fragment quando cambia la selezione
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    final CalendarFragment myParent;

    SpinnerSelectionListener(final CalendarFragment parent) {
        super();
        myParent = parent;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
        myParent.filterByCircuit(pos);
    }

    /**
     * Nothing to do: the filter from the last selection stays.
     */
    @Override
    public void onNothingSelected(final AdapterView<?> arg0) {
    }
}
