/*
 * Opens the detail of a tapped row in YearFragment's combined list. It reads the row string from
 * the adapter and passes field 1 as the item id and the last field as the entry type.
 */
package com.torbera.ionuoto2;

import android.view.View;
import android.widget.ExpandableListView;

//  click su un elemento
class YearChildClickListener implements ExpandableListView.OnChildClickListener {

    final YearFragment myParent;

    YearChildClickListener(final YearFragment parent) {
        super();
        myParent = parent;
    }

    public boolean onChildClick(final ExpandableListView parent, final View clickedView, final int groupPosition,
                                   final int childPosition, final long id) {
        final String clickedItem = (String) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        final String parts[] = clickedItem.split("@");
        // "A@42@B@1" gives id "42" and type 1. The type is parsed before the id check, so a
        // non-numeric last field throws even on rows that would show the error.
        final int entryType = Integer.parseInt(parts[parts.length - 1]);
        final String toShow = parts[1];
        // Ids of 0 or below show the no-series message instead.
        if (Integer.parseInt(toShow) > 0) {
            myParent.openItem(toShow, entryType);
        } else {
            final String showMessage = myParent.context.getString(R.string.titolo_err)
                    + "\n" + myParent.context.getString(R.string.no_series);
            new ToastMessage(myParent.context, showMessage);
        }
        return true;
    }


}
