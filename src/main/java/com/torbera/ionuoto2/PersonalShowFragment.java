/*
 * Shows stored personal data in three TextViews of personal_show_fragment: the name, birth date
 * and sex from OptionsStore settings group 3. onCreateView inflates the layout and fills it once.
 * onResume fills it again only when MainActivity's consumePersonalUpdated returns true.
 */
package com.torbera.ionuoto2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PersonalShowFragment extends Fragment {

    private LinearLayout rootLayout = null;

    public PersonalShowFragment() {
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
        // Reloads only when consumePersonalUpdated returns true. The cast requires getActivity() to return a
        // MainActivity.
        if(((MainActivity)getActivity()).consumePersonalUpdated())
            this.loadPersonalData();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // chiama il corrispondente metodo della super classe
        super.onCreateView(inflater, container, savedInstanceState);
        // crea la vista del fragment dal layout personal_show_fragment
        rootLayout = (LinearLayout) inflater.inflate(R.layout.personal_show_fragment, container, false);
        // rootLayout must be assigned first, because loadPersonalData looks up its TextViews
        // inside it.
        this.loadPersonalData();
        return rootLayout;
    }

    private void loadPersonalData() {
        OptionsStore dataStore = new OptionsStore();
        // Entries 0, 1 and 2 are shown exactly as stored, so a "-" value, which describeCooper
        // treats as missing, appears on screen as is.
        String[] data = dataStore.loadSettings(3,this.getActivity());
        TextView personalName = (TextView)rootLayout.findViewById(R.id.nome);
        personalName.setText(data[0]);
        TextView personalDate = (TextView)rootLayout.findViewById(R.id.datan);
        personalDate.setText(data[1]);
        TextView personalSex = (TextView)rootLayout.findViewById(R.id.sex);
        personalSex.setText(data[2]);
    }

}
