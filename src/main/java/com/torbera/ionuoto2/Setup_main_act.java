package com.torbera.ionuoto2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Each entry of R.array.setup_options must hold "title_description": the part before the first "_"
 * is the title, the part after is the description. An entry without "_" throws when reading
 * info[1].
 */
public class Setup_main_act extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ridisegno la pagina
        setContentView(R.layout.setup_main);
        ListView lstopzioni= (ListView)findViewById(R.id.opzionisetup);
        //Lista opzioni da inserire nella listView
        ArrayList<ListItem> options=new ArrayList<ListItem>();
        //Carico l'array con l'indice delle opzioni
        String[] allopts = getResources().getStringArray(R.array.setup_options);
        for (String allopt : allopts) {
            // A description containing another "_" is cut there, since only info[0] and info[1]
            // are used.
            String[] info = allopt.split("_");
            options.add(new ListItem(info[0], info[1], true));
        }

        //creo e imposto l'adapter
        lstopzioni.setAdapter(new UtilsAdapter(this, R.layout.list_item_utils, options));
        //definisco la routine da eseguire al click in lista
        lstopzioni.setOnItemClickListener(new SetupMenuClickListener(this, this));
    }
}
