/*
 * Opens the detail of a tapped calendar event by passing its key to CalendarFragment.
 */
package com.torbera.ionuoto2;

import android.view.View;
import android.widget.AdapterView;

//  click su un elemento
class EventItemClickListener implements AdapterView.OnItemClickListener {

    final CalendarFragment myParent;

    EventItemClickListener(final CalendarFragment parent) {
        super();
        myParent = parent;
    }

    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Row 0 never opens a detail and shows the no-events message instead. Rows from 1 on must
        // hold EventItem objects, or the cast throws.
        if (position > 0) {
            // the row's own event key: a circuit filter shows only some of the events
            myParent.openEventDetail(((EventItem) parent.getItemAtPosition(position)).getKey());
        } else {
            final String showMessage = myParent.context.getString(R.string.titolo_err)
                    + "\n" + myParent.context.getString(R.string.no_events);
            new ToastMessage(myParent.context, showMessage);
        }
    }
}
