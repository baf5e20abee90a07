/*
 * Lists the rows of the stili table in a ListView. onCreateView opens a writable database through
 * SwimDbHelper and keeps it in a field until onDestroyView closes it. loadStili queries every row,
 * puts a placeholder StyleItem with id 0 first, and sets a new StyleAdapter on the list. onResume
 * runs refreshList only when MainActivity's consumeStileUpdated returns true. refreshList empties
 * the current adapter before loadStili replaces it.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class StileShowFragment extends Fragment {

    private Context context;
    private int selected = 0;
    private RelativeLayout rootLayout = null;
    private SQLiteDatabase database;

    public StileShowFragment() {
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
        // reload data when resuming
        super.onResume();
        // The refresh runs only when consumeStileUpdated returns true. The cast requires getActivity() to
        // return a MainActivity.
        if(((MainActivity)getActivity()).consumeStileUpdated())
            this.refreshList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // assegna il contesto al fragment
        this.context = getActivity();
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.stilenuoto_show_fragment, container, false);
        SwimDbHelper helper = new SwimDbHelper(context);
        // The handle is shared by loadStili and refreshList and must stay open until
        // onDestroyView, since refreshList can query it again on resume.
        database = helper.getWritableDatabase();
        this.loadStili();
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView opens it again when the view is made anew.
        database.close();
    }

    private void loadStili(){
        String[] table_columns = new String[] {
                "_id",
                "stile",
        };
        ListView listView = (ListView) rootLayout.findViewById(android.R.id.list);
        StyleItem temp;
        ArrayList items = new ArrayList();
        // The first list entry is always this placeholder with id 0 and an empty name. Database
        // rows start at position 1.
        temp = new StyleItem();
        temp.setId(0L);
        temp.setValues(0L, "");
        items.add(temp);
        // Empty strings for selection, groupBy, having and orderBy are treated as absent, so every
        // row is returned with no ORDER BY and no fixed order.
        Cursor cursor = database.query("stili", table_columns, "", null, "", "", "");
        // With zero rows, the adapter receives only the placeholder entry.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            StyleItem stile;
            while (!cursor.isAfterLast()) {
                stile = readStile(cursor);
                items.add(stile);
                cursor.moveToNext();
            }
        }
        cursor.close();
        StyleAdapter myAdapter = new StyleAdapter(context, R.layout.list_item_stilinuoto, items);
        try {
            listView.setAdapter(myAdapter);
        }
        catch(NullPointerException e) {
        }
        catch (Throwable e) {
        }
    }

    private StyleItem readStile(Cursor cursor) {
        StyleItem temp = new StyleItem();
        // Column 0 is _id because of the order in table_columns. The same id is stored both
        // through setId and as the first setValues argument.
        long lpk = cursor.getLong(0);
        temp.setId(lpk);
        temp.setValues(lpk, cursor.getString(cursor.getColumnIndex("stile")));
        return temp;
    }

    private void refreshList() {
        ListView listView = (ListView) rootLayout.findViewById(android.R.id.list);
        // This relies on loadStili having already set a StyleAdapter in onCreateView. The old
        // entries are cleared here, and loadStili then sets a new adapter.
        StyleAdapter myAdapter = (StyleAdapter) listView.getAdapter();
        myAdapter.clear();
        myAdapter.notifyDataSetChanged();
        this.loadStili();
    }
}
