/*
 * Supplies the eight tabs of a swipeable pager: getPageTitle maps each position to a localized
 * title string and getItem builds a new fragment for that position. Positions 0, 1 and 5 share
 * DataTypeFragment and differ only by the integer "DataType" argument (0, 1 and 4). The other
 * positions each get their own fragment class with no arguments. The context given at construction
 * is used only to look up title strings.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    /**
     * ctx must stay usable for as long as the pager asks for titles, since getPageTitle reads
     * every string from it.
     */
    public MainPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        this.context = ctx;
    }

    /**
     * Returns 8. Positions 0 to 7 must each have a case in getPageTitle and in getItem.
     */
    @Override
    public int getCount() {
        //8 pagine
        return 8;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0..7 falls to the default case and gets the empty string as its
        // title.
        String title = "";
        switch (position) {
            case 0:
                title = this.context.getString(R.string.titleInVasca);
                break;
            case 1:
                title = this.context.getString(R.string.titleOW);
                break;
            case 2:
                title = this.context.getString(R.string.titleCrono);
                break;
            case 3:
                title = this.context.getString(R.string.titleStili);
                break;
            case 4:
                title = this.context.getString(R.string.titleCalendario);
                break;
            case 5:
                title = this.context.getString(R.string.titleTests);
                break;
            case 6:
                //personal info
                title = this.context.getString(R.string.titlePersonal);
                break;
            case 7:
                //App info
                title = this.context.getString(R.string.titleInfo);
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for a position outside 0..7. A fresh Bundle is built on every call but is
        // attached only in the DataTypeFragment cases.
        Fragment theFrg = null;
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                //(0)Visualizza Lista nuoto in vasca
                args.putInt("DataType", 0);
                theFrg = new DataTypeFragment();
                theFrg.setArguments(args);
                break;
            case 1:
                //(1)OpenWater tutte le acque
                args.putInt("DataType", 1);
                theFrg = new DataTypeFragment();
                theFrg.setArguments(args);
                break;
            case 2:
                theFrg = new YearFragment();
                break;
            case 3:
                //(3)il tab presenta gli stili
                theFrg = new StileShowFragment();
                break;
            case 4:
                //(4)il tab presenta il calendario
                theFrg = new CalendarFragment();
                break;
            // The DataType value does not follow the tab position: here position 5 sends 4 to
            // DataTypeFragment.
            case 5:
                //(5)il tab presenta i risultati dei test
                args.putInt("DataType", 4);
                theFrg = new DataTypeFragment();
                theFrg.setArguments(args);
                break;
            case 6:
                //(6)il tab presenta informazioni personali
                theFrg = new PersonalShowFragment();
                break;
            case 7:
                //(7)il fragment è dedicato informazioni sull'applicazione
                theFrg = new InfoFragment();
                break;
            default:
                break;
        }
        return theFrg;
    }
}
