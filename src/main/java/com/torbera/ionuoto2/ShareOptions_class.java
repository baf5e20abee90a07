package com.torbera.ionuoto2;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Permette di scegliere l'app e/o il servizio di social network associato allo share
 */
public class ShareOptions_class extends FragmentActivity {
    //indica se le opzioni di questa pagina sono gia' state salvate
    private boolean hasSaved;
    //savedOptions contiene i parametri salvati
    private String[] savedOptions = {"", "", ""};
    //elenco dei nomi delle app selezionate
    private ArrayList selectedApps = new ArrayList();

    /**
     * Saved page options, slot 4 of OptionsStore: [0] "1" or "0" for the link checkbox, [1] the
     * URL text, [2] the chosen app labels joined by ";".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareoptions_frm);

        // The result decides whether the widgets are restored from savedOptions and is passed on
        // to saveSettings as its last argument.
        hasSaved = loadOptions();

        CheckBox linkCheck = (CheckBox) findViewById(R.id.share_link);
        EditText tmpUrl = (EditText) findViewById(R.id.share_url);
        if (hasSaved) {
            //ripristino lo stato
            if (savedOptions[0].equals("1")) {
                linkCheck.setChecked(true);
            } else {
                linkCheck.setChecked(false);
            }
            tmpUrl.setText(savedOptions[1]);
            //recupero l'elenco delle app scelte; an empty choice leaves the list empty
            if (savedOptions[2].length() > 0) {
                selectedApps = new ArrayList(Arrays.asList(savedOptions[2].split(";")));
            }
        } else {
            linkCheck.setChecked(false);
            tmpUrl.setText("");
        }

        //recupero l'elenco delle app installate in grado di gestire lo share e popolo la listview
        populateAppList();
    }

    //recupero le opzioni salvate della pagina: sono salvate se il primo valore non e' vuoto
    private boolean loadOptions() {
        OptionsStore settings = new OptionsStore();
        savedOptions = settings.loadSettings(4, this);
        return savedOptions[0].length() > 0;
    }

    //lettura delle selezioni fatte dall'utente e salvataggio nelle settings
    public void saveoptions_click(View view) {
        String usePromo;
        CheckBox linkCheck = (CheckBox) findViewById(R.id.share_link);
        if (linkCheck.isChecked()) {
            usePromo = "1";
        } else {
            usePromo = "0";
        }

        EditText tmpUrl_ed = (EditText) findViewById(R.id.share_url);
        String tmpUrl = tmpUrl_ed.getText().toString();

        //recupero le app selezionate dall'utente e popolo la stringa che le rappresenta.
        ListView listapp = (ListView) findViewById(R.id.listapp);
        // The array can also hold positions the user later unchecked, with value false, so each
        // entry is tested before use.
        SparseBooleanArray cpa = listapp.getCheckedItemPositions();
        int items = cpa.size();
        // If no position was ever toggled, selectedApps keeps the list restored in onCreate.
        if (items > 0) {
            selectedApps = new ArrayList();
        }
        for (int i = 0; i < items; ++i) {
            int iPosition = cpa.keyAt(i);
            if (cpa.get(iPosition)) {
                selectedApps.add(listapp.getItemAtPosition(iPosition).toString());
            }
        }
        //Genero la stringa per il salvataggio, le app sono separate da ";"
        String apps = "";
        // Joins the labels with ";": ["A", "B"] gives "A;B;" and the substring drops the last ";",
        // giving "A;B". With none selected the string stays "".
        switch (selectedApps.size()) {
            case 0:
                break;
            case 1:
                apps = (String) selectedApps.get(0);
                break;
            default:
                for (Object selectedApp : selectedApps) {
                    apps += selectedApp + ";";
                }
                apps = apps.substring(0, apps.length() - 1);
                break;
        }

        String errori = "";
        if (usePromo.equals("1")) {
            // A URL is required only when the link box is checked. Up to 5 characters is rejected,
            // so "abcde" fails and "abcdef" passes.
            if (tmpUrl.length() <= 5) {
                errori += getString(R.string.url_required);
            }
        }

        // The page saves and closes only when there are no errors. Otherwise it stays open and
        // shows the errors in a toast.
        if (errori.length() == 0) {
            OptionsStore settings = new OptionsStore();
            savedOptions = new String[]{usePromo, tmpUrl, apps};
            settings.saveSettings(4, this, savedOptions, hasSaved);
            //chiudo la pagina
            finish();
            overridePendingTransition(0, R.anim.fadeout_animation);
        } else {
            new ToastMessage(this,
                    getString(R.string.titolo_err) + "\n" + getString(R.string.errori) + "\n" + errori);
        }
    }

    private void populateAppList() {
        //costruisco la lista articoli
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Lists every activity that accepts ACTION_SEND with "text/plain". Their labels are sorted
        // alphabetically, so list positions follow that order.
        List<ResolveInfo> apps_found = getPackageManager().queryIntentActivities(share, 0);
        // With no matching app the list gets no adapter and stays empty.
        if (apps_found.size() > 0) {
            //elenco dei nomi delle app trovate
            ArrayList<String> appLabels = new ArrayList<String>();
            for (ResolveInfo found : apps_found) {
                String p = found.activityInfo.loadLabel(getPackageManager()).toString();
                appLabels.add(p);
            }

            Collections.sort(appLabels);

            //inserisco l'elenco delle app nella list view
            ListView lista = (ListView) findViewById(R.id.listapp);
            //adapter a scelta multipla
            ArrayAdapter appAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, appLabels);
            lista.setAdapter(appAdapter);
            //seleziono le app salvate in precedenza
            if (hasSaved) {
                for (int i = 0; i < lista.getCount(); i++) {
                    if (matchesSelected(lista.getItemAtPosition(i).toString())) {
                        lista.setItemChecked(i, true);
                    }
                }
            }
        }
    }


    //controlla se il nome contiene una delle app salvate
    private boolean matchesSelected(String toCompare) {
        boolean trovato = false;
        for (String checkTrove : (ArrayList<String>) selectedApps) {
            trovato = toCompare.contains(checkTrove);
            if (trovato) {
                break;
            }
        }

        return trovato;
    }
}
