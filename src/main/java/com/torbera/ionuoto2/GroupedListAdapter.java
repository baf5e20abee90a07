/*
 * Backs an ExpandableListView whose groups are title strings and whose children are "@"-separated
 * row strings, kept in a map keyed by group title. Each child is split into fields: field 1 goes
 * to the id view, field 0 to the data view, and fields 2 and 3 to the note view. In mode 3 the
 * last field is read as an entry type that picks the row's background colour.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

// customizzazione dell'adapter per la view gerarchica
public class GroupedListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List groups;
    /**
     * Keys must equal the strings in groups; a group with no entry makes getChild and
     * getChildrenCount fail on a null list.
     */
    private HashMap childrenByGroup;
    /**
     * Only the value 3 changes rendering.
     */
    private int mode=0;

    public GroupedListAdapter(final Context context, final List groups, final HashMap childrenByGroup, final int mode) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.mode = mode;
    }

    @Override
    public Object getChild(int gPosition, int cPosition) {
        return ((List) childrenByGroup.get(groups.get(gPosition))).get(cPosition);
    }

    @Override
    public long getChildId(int gPosition, int cPosition) {
        // The position serves as the id; since hasStableIds is false, the list does not rely on
        // ids across changes.
        return cPosition;
    }

    @Override
    public View getChildView(int gPosition, int cPosition, boolean b, View view, ViewGroup viewGroup) {

        String htmlLine = (String) getChild(gPosition, cPosition);

        // Recycled views are reused as they are, so every field below is set again on each call.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_std, null);
        }
        // "A@42@B" gives id "42", data "A" and note "B", while "A@42@B@C" gives note "B C". At
        // least three fields are needed, or parts[2] throws.
        final String parts[] = htmlLine.split("@");
        final TextView id = (TextView) view.findViewById(R.id.item_id);
        id.setText(parts[1]);

        final TextView data = (TextView) view.findViewById(R.id.item_data);
        data.setText(parts[0]);

        final TextView note = (TextView) view.findViewById(R.id.item_note);
        boolean flagMode = false;
        int entryType = 0;
        // In this mode the last field must parse as an integer: 1 gives holo orange, any other
        // value the blue.
        if (this.mode == 3) {
            flagMode = true;
            entryType = Integer.parseInt(parts[parts.length - 1]);
        }
        // The background is set only in mode 3, so in other modes rows keep the layout's own
        // background.
        if (flagMode) {
            if (entryType == 1) {
                // takes the system holo_orange_dark color
                view.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_dark));
            } else {
                // set inline color #33b5e5
                view.setBackgroundColor(Color.parseColor("#33b5e5"));
            }
        }
        if (parts.length > 3) {
            note.setText(parts[2] + " " + parts[3]);
        } else {
            note.setText(parts[2]);
        }

        return view;
    }

    @Override
    public int getChildrenCount(final int i) {
        return ((List) childrenByGroup.get(groups.get(i))).size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        String headerTitle = (String) getGroup(i);
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_header_group, null);
        }
        final TextView headerText = (TextView) view.findViewById(R.id.listgroupheader);
        // Group titles are always drawn bold.
        headerText.setTypeface(null, Typeface.BOLD);
        headerText.setText(headerTitle);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child is selectable, which lets the child click listeners fire.
        return true;
    }
}
