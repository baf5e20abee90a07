package com.torbera.ionuoto2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Graph_activity extends Activity {

	protected BarChart chart;
	String pas[] = null, pas_event[] = null, pas_test[] = null;
	int selected_yearpass = -1;
	private int giorni_del_mese;
	private int anno;
	int mese; 
	int grafico; // 1 - Allenamenti per mese; 2 - Allenamenti per anno; 3 - Allenamenti per anno a confronto 
				// 4 - Allenamenti per mese a confronto; 5 - Eventi; 6 - Test di valutazione; 7 - Km nuotati in vasca
				// 8 - Eventi a confronto
	private boolean graphRequest = false;
	int azzurro, rosso, bianco;
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	    // Save UI state changes to the savedInstanceState.
	    // This bundle will be passed to onCreate if the process is
	    // killed and restarted.
	    savedInstanceState.putInt("mese", mese);
	    savedInstanceState.putInt("anno", anno);
	    savedInstanceState.putInt("annoselected", selected_yearpass);
	    savedInstanceState.putInt("idgraph", grafico);
	    // graphRequest is saved so the restored activity redraws only if a chart was shown before.
	    savedInstanceState.putBoolean("restore", graphRequest);
	  }

	  protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // Restore UI state from the savedInstanceState.
	    // This bundle has also been passed to onCreate.
	    mese = savedInstanceState.getInt("mese");
	    anno = savedInstanceState.getInt("anno");
	    grafico = savedInstanceState.getInt("idgraph");
	    selected_yearpass = savedInstanceState.getInt("annoselected");
	    boolean myBoolean = savedInstanceState.getBoolean("restore");
	    // This runs after onCreate, so the restored month, year and type replace today's defaults
	    // before the chart is rebuilt.
	    if (myBoolean)
	    	updateChart();
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		azzurro = this.getResources().getColor(
				android.R.color.holo_blue_dark);
		rosso = this.getResources().getColor(
				android.R.color.holo_orange_dark);
		bianco = this.getResources().getColor(
				android.R.color.white);
		
		setContentView(R.layout.mpandroidchart_graph);
		chart = (BarChart) findViewById(R.id.mpachart);
		 chart.setDrawBarShadow(false);
		 chart.setDrawValueAboveBar(true);
		 chart.setDescription("");
		 // anno and mese must be set before loadYearLists, which sizes the year arrays from anno.
		 GregorianCalendar oggi = new GregorianCalendar();
		 anno = oggi.get(Calendar.YEAR);
		 mese = oggi.get(Calendar.MONTH);
		 // 0 means no chart has been requested yet.
		 grafico = 0;
		 // Init the arrays of years
		 loadYearLists(oggi);
		 
		 //Adatto gli oggetti della view agli attributi della classe
		 Spinner mymesi = (Spinner) findViewById( R.id.spinner_graph_month1 );
		 ArrayAdapter<String> adaptermesi = new ArrayAdapter<String>(this,
				 android.R.layout.simple_spinner_item,
				 getResources().getStringArray(R.array.months));
		 adaptermesi.setDropDownViewResource(R.layout.dropdown_item);
		 mymesi.setAdapter(adaptermesi);
		 Spinner mytipi = (Spinner) findViewById( R.id.spinner_graph1 );
		 ArrayAdapter<String> adaptertipi = new ArrayAdapter<String>(this,
				 android.R.layout.simple_spinner_item,
				 getResources().getStringArray(R.array.grafici));
		 adaptertipi.setDropDownViewResource(R.layout.dropdown_item);
		 mytipi.setAdapter(adaptertipi);
		 Spinner myanni = (Spinner) findViewById( R.id.spinner_graph_year1 );
		 ArrayAdapter<String> adapteranni = new ArrayAdapter<String>(this,
				 android.R.layout.simple_spinner_item,
				 this.pas);
		 adapteranni.setDropDownViewResource(R.layout.dropdown_item);
		 myanni.setAdapter(adapteranni);
		 
		 setListeners(this);
		 
		 restoreSpinners();
	}
	
	private BarData buildDistanceData (){
		String graphtitle = "";
		// Mi preparo a ricevere un numero di barre pari al numero di anni 
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();	
		int conteggio_voce[] = new int[this.pas.length];
		boolean oltre7km = false;
		DataManager busta = new DataManager(this);
		for (int r=0;r<this.pas.length;++r)
		{
			int myyears = Integer.parseInt(this.pas[r]);
			String da = "01/01/" + myyears;
			String a = "01/01/" + (myyears+1);
			conteggio_voce[r] = busta.sumSeriesBetween(da, a); 
			// One year over 7000 metres switches every bar to kilometres, so all years share one
			// unit, e.g. 12500 becomes 12.5.
			if (conteggio_voce[r] > 7000)
				oltre7km = true;
		}
		for (int r=0;r<this.pas.length;++r)
		{
			if (oltre7km)
			{
				// Dividing by 1000.0 keeps the fraction that integer division would drop.
				yVals.add(new BarEntry((float) (conteggio_voce[r] / 1000.0), r));
				graphtitle = "Chilometri nuotati in vasca";
			} else {
				yVals.add(new BarEntry((float) conteggio_voce[r], r));
				graphtitle = "Metri nuotati in vasca";
			}
		}
		for (String s: this.pas)
			xVals.add(s);
		// Associo l'array numerico ai valori effettivi
		BarDataSet set1 = new BarDataSet(yVals, graphtitle);
		set1.setBarSpacePercent(35f);
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);	
		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		return data;	
	}
	
	private BarData buildMonthData (){
		String graphtitle = "";
		// Mi preparo a ricevere un numero di barre pari al numero di mesi 
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();	
		DataManager busta = new DataManager(this);
		String[] mesiarray = this.getResources().getStringArray(R.array.months);
		// Only the whole-year sentinel (mese 13) fills this chart; for a single month the data set
		// stays empty.
		if (this.mese+1 < 13 ) // Solo il grafico di un anno intero ha dati
		{} else { // grafico di dati accumulati di un anno intero
			graphtitle = "Test di valutazione";
			// The leading blank label shifts the month names so month r (1 to 12) sits at x index
			// r.
			xVals.add("");
			for (String s: mesiarray)
				xVals.add(s);
			for (int r=1; r<13; ++r)
			{
				// For each month in turn (for the selected year -anno-)
				// retrieve every entry for test from DB	
				if (r+1 == 13) 	{
					float conteggio_mese = busta.countEntries(4, false, "01/" + r + "/" + this.anno, "01/01/" + (this.anno+1));
					yVals.add(new BarEntry(conteggio_mese, r));	
				} else {
					float conteggio_mese = busta.countEntries(4, false, "01/" + r + "/" + this.anno, "01/" + (r+1) + "/" + this.anno);		
					yVals.add(new BarEntry(conteggio_mese, r));							
				}		
			}
		}
		
		BarDataSet set1 = new BarDataSet(yVals, graphtitle);
		set1.setBarSpacePercent(35f);
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		
		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		return data;	
	}
	
	private BarData buildEventData (){
		String graphtitle = "";
		// Mi preparo a ricevere un numero di barre pari al numero di eventi 
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();	
		DataManager busta = new DataManager(this);
		if (this.mese==13) { 
			// Grafico di eventi di un anno
			graphtitle = "Eventi anno " + this.anno;
			String[] mesiarray = this.getResources().getStringArray(R.array.months);
			xVals.add("");
			for (String s: mesiarray)
				xVals.add(s);
			for (int r=1; r<13; ++r)
			{
				if (r+1 == 13) 	{
					float conteggio_eventi = busta.countEntries(2, false, "01/" + r + "/" + this.anno, "01/01/" + (this.anno+1));
					yVals.add(new BarEntry(conteggio_eventi, r));	
				} else {
					float conteggio_eventi = busta.countEntries(2, false, "01/" + r + "/" + this.anno, "01/" + (r+1) + "/" + this.anno);		
					yVals.add(new BarEntry(conteggio_eventi, r));							
				}			
			}
		}
		
		// Sentinel 14 gives one bar per year from pas_event instead of one per month.
		if (this.mese==14) { 
			// Grafico di eventi
			graphtitle = "Eventi";
			for (int r=0; r<this.pas_event.length; ++r)
			{
				int myyears = Integer.parseInt(this.pas_event[r]);
				String da = "01/01/" + myyears;
				String a = "01/01/" + (myyears+1);
				float conteggio_eventi = busta.countEntries(2, false, da, a); // conteggio di tutti eventi
				yVals.add(new BarEntry(conteggio_eventi, r));
			}
			for (String s: this.pas_event)
				xVals.add(s);
		}
		
		BarDataSet set1 = new BarDataSet(yVals, graphtitle);
		set1.setBarSpacePercent(35f);
		set1.setColor(azzurro);
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		return data;	
	}
	
	private BarData buildTrainingData (boolean differenzia) {
		BarDataSet set2 = null;
		String graphtitle = "";
		String graphtitle2 = "";
		// Mi preparo a ricevere un numero di barre pari ai giorni del mese o ai mesi dell'anno
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = null;
		DataManager busta = new DataManager(this);
		if (this.mese+1 < 13) { 	// GRAFICO DI UN MESE DI ALLENAMENTI
			// giorni_del_mese mi serve per la struttura dell'array di interi che conterrà il conteggio
			// allenamenti/giornate del mese: the days of the month drawn, also for a restored chart or
			// a comparison moved one year on.
			this.giorni_del_mese = new GregorianCalendar(this.anno, this.mese, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
			int conteggio_giorni[] = new int[this.giorni_del_mese];
			Arrays.fill(conteggio_giorni, 0);
			xVals = new ArrayList<String>();
			for (int i=0;i<this.giorni_del_mese; ++i)
			{
				xVals.add(i + 1 + "");
			}
			graphtitle = "Allenamenti mese: " + (this.mese+1) + "/" + this.anno;
			String mydate1;
			String mydate2;
			// Dates are "01/month/year" with a 1-based month; December cannot go to month 13, so
			// its upper bound is 1 January of the next year, e.g. mese 11, anno 2024 gives
			// "01/12/2024" to "01/01/2025".
			if (this.mese+1 + 1 > 12) { 
				mydate1 = "01/" + (this.mese+1) + "/" + (this.anno);
				mydate2 = "01/01/" + (this.anno+1);
			} else {
				mydate1 = "01/" + (this.mese+1) + "/" + (this.anno);
				mydate2 = "01/" + (this.mese+1 + 1) + "/" + (this.anno);
			}
			ArrayList<String> dati1 = busta.getDailySeries(mydate1, mydate2);
			// Ogni voce ha la forma giorno-conteggio
			for (String s: dati1){
				// Each entry is "day-count" with a 1-based day, so the day becomes a 0-based index
				// into conteggio_giorni; a day above giorni_del_mese would overflow the array.
				// Entries are per session, so a day adds up its sessions.
				String[] toks = s.split("-");
				conteggio_giorni[Integer.parseInt(toks[0])-1] += Integer.parseInt(toks[1]);
			}	
			// Without comparison each day with sessions gives one bar of its total; with
			// comparison the bars are built below from the arrays so both sets get one entry per day.
			if (!differenzia)
				for (int i=0;i<this.giorni_del_mese; ++i)
					if (conteggio_giorni[i] > 0)
						yVals.add(new BarEntry(conteggio_giorni[i], i));
			
			// Conteggio allenamenti dello stesso mese dell'anno precedente, se richiesto
			if (differenzia)
			{
				// anno (precedente) Y
				// Sized for any month, as the previous year's month may be one day longer (29
				// February); the loop below reads only the days of the month drawn.
				int dati2[] = new int[31];
				Arrays.fill(dati2, 0);
				// anno is lowered only to build the previous year's dates and title, and is raised
				// again just after; any early return between the two would leave anno one year
				// back.
				this.anno -= 1;
				graphtitle2 = "Allenamenti mese: " + (this.mese+1) + "/" + this.anno;
				String mydate21;
				String mydate22;
				if (this.mese+1 + 1 > 12) { 
					mydate21 = "01/" + (this.mese+1) + "/" + (this.anno);
					mydate22 = "01/01/" + (this.anno+1);
				} else {
					mydate21 = "01/" + (this.mese+1) + "/" + (this.anno);
					mydate22 = "01/" + (this.mese+1 + 1) + "/" + (this.anno);
				}
				ArrayList<String> dati21 = busta.getDailySeries(mydate21, mydate22);
				for (String s: dati21){
					String[] toks = s.split("-");
					dati2[Integer.parseInt(toks[0])-1] += Integer.parseInt(toks[1]);
				}
				this.anno += 1;
				yVals2 = new ArrayList<BarEntry>();
				set2 = new BarDataSet(yVals2, graphtitle2);
				// The four tests cover every pairing of zero and positive counts, so each day adds
				// exactly one entry to each set; a negative count would add none.
				for (int i=0;i<this.giorni_del_mese; ++i)
				{
					// confronto dati1 e dati2
					if (conteggio_giorni[i] > 0 && dati2[i] == 0)
					{
						// formo n e n_1
						yVals.add(new BarEntry(conteggio_giorni[i], i));
						yVals2.add(new BarEntry(0, i));
					}
					// formo n-1 e n
					if (dati2[i] > 0 && conteggio_giorni[i] == 0)
					{
						// formo n e n_1
						yVals.add(new BarEntry(0, i));
						yVals2.add(new BarEntry(dati2[i], i));
					}
					// n e n-1 entrambi presenti
					if (conteggio_giorni[i] > 0 && dati2[i] > 0)
					{
						yVals.add(new BarEntry(conteggio_giorni[i], i));
						yVals2.add(new BarEntry(dati2[i], i));
					}
					// 0 e 0
					if (conteggio_giorni[i] == 0 && dati2[i] == 0)
					{
						// formo n e n_1
						yVals.add(new BarEntry(0, i));
						yVals2.add(new BarEntry(0, i));
					}
				}
			}									
		} else { // GRAFICO DI UN ANNO DI ALLENAMENTI O DUE ANNI ALLENAMENTI CONFRONTATI
			xVals = new ArrayList<String>(12);
			// Carico le prime 12 posizioni con nome dei mesi primi valori mese
			String[] mesiarray = this.getResources().getStringArray(R.array.months);
			for (String s: mesiarray)
				xVals.add(s);
			graphtitle = "Allenamenti anno: " + this.anno;
			// Here months use x index r-1 with no blank label, unlike the event and test charts.
			for (int r=1; r<13; ++r)
			{
				// For each month in turn (for the selected year -anno-) 
				// retrieve every entry for training from DB
				if (r+1 == 13) 	{
					int conteggio_mesi = (int) busta.countEntries(1, false, "01/" + r + "/" + this.anno, "01/01/" + (this.anno+1));
					yVals.add(new BarEntry(conteggio_mesi, r-1));	
				} else {
					int conteggio_mesi = (int) busta.countEntries(1, false, "01/" + r + "/" + this.anno, "01/" + (r+1) + "/" + this.anno);					
					yVals.add(new BarEntry(conteggio_mesi, r-1));
				}							
			}
			if (differenzia)
			{
				// Confronto con l'anno precedente
				this.anno -= 1;
				graphtitle2 = "Allenamenti anno: " + this.anno;
				yVals2 = new ArrayList<BarEntry>();
				for (int r=1; r<13; ++r)
				{
					// For each month in turn (for the selected year -anno-) 
					// retrieve every entry for training from DB	
					if (r+1 == 13) 	{
						int conteggio_mesi = (int) busta.countEntries(1, false, "01/" + r + "/" + this.anno, "01/01/" + (this.anno+1));
						yVals2.add(new BarEntry(conteggio_mesi, r-1));	
					} else {
						int conteggio_mesi = (int) busta.countEntries(1, false, "01/" + r + "/" + this.anno, "01/" + (r+1) + "/" + this.anno);					
						yVals2.add(new BarEntry(conteggio_mesi, r-1));
					}							
				}
				this.anno += 1;
				set2 = new BarDataSet(yVals2, graphtitle2);
			}

		}
		BarDataSet set1 = new BarDataSet(yVals, graphtitle);
		set1.setBarSpacePercent(35f);
		set1.setColor(azzurro);
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		if (differenzia)
		{
			// caricare yVals2;
			set2.setBarSpacePercent(35f);
			set2.setColor(rosso);
			dataSets.add(set2);
		}
		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		data.setGroupSpace(0f);
		return data;
	}

	private void loadYearLists(GregorianCalendar cal1) {
		// Dati bruti
		DataManager busta = new DataManager(this);
		int minyear = busta.getMinYear(0, this.anno);
		// The array size uses anno while the loop ends at the calendar's year; onCreate sets anno
		// from the same calendar first, so both agree, e.g. minyear 2019 and 2024 give "2019" to
		// "2024".
		this.pas = new String[this.anno-minyear+1];	
		int maxyear = cal1.get (Calendar.YEAR);
		int k = 0;
		int r = minyear;
		while (r<=maxyear)
		{
			this.pas[k] = String.valueOf(r);
			r++;
			k++;
		}
		// Dati eventi
		int minyear_event = busta.getMinYear(1, this.anno);
		this.pas_event = new String[this.anno-minyear_event+1];	
		k = 0;
		r = minyear_event;
		while (r<=maxyear)
		{
			this.pas_event[k] = String.valueOf(r);
			r++;
			k++;
		}						

		// Dati di test di valutazione
		int minyear_test = busta.getMinYear(4, this.anno);
		this.pas_test = new String[this.anno-minyear_test+1];
		k = 0;
		r = minyear_test;
		while (r<=maxyear)
		{
			this.pas_test[k] = String.valueOf(r);
			r++;
			k++;
		}
	}
		
	private void setListeners(Context ct) {
	/**Setting Listeners*/
		/**Setting Listeners*/
		Spinner grafico_tipo = (Spinner) findViewById( R.id.spinner_graph1 );
		grafico_tipo.setOnItemSelectedListener(new GraphTypeListener(this,ct));
		/**Setting Listeners*/
		Spinner grafico_mese = (Spinner) findViewById( R.id.spinner_graph_month1 );
		grafico_mese.setOnItemSelectedListener(new GraphMonthListener(this));
		Spinner grafico_anno = (Spinner) findViewById( R.id.spinner_graph_year1 );
		grafico_anno.setOnItemSelectedListener(new GraphYearListener(this));
	}

	private void restoreSpinners() {
		// Riporta le selezioni là dove erano state fatte prima di andare in stop
		Spinner mesi = (Spinner) findViewById( R.id.spinner_graph_month1);
		mesi.setSelection(mese, false);
		Spinner myanni = (Spinner) findViewById( R.id.spinner_graph_year1 );
		// With no saved year the spinner defaults to its last entry, which is the current year.
		if (selected_yearpass < 0){
			selected_yearpass = myanni.getAdapter().getCount()-1;
		}
		myanni.setSelection(selected_yearpass, false);
		Spinner mytipi = (Spinner) findViewById( R.id.spinner_graph1 );
		// The chart type spinner always starts on entry 1, whatever grafico was.
		mytipi.setSelection(1, false);
	}
	
	
	public void mostramelo_click (View v)
	{
		Spinner mytype = (Spinner) findViewById( R.id.spinner_graph1 );
		this.grafico = mytype.getSelectedItemPosition();
		// Position 0 of the type spinner draws nothing.
		if (this.grafico > 0)
		{
			Spinner mymesi = (Spinner) findViewById( R.id.spinner_graph_month1 );
			// The spinner position is used as the 0-based Calendar month.
			mese = mymesi.getSelectedItemPosition();
			Spinner myanni = (Spinner) findViewById( R.id.spinner_graph_year1 );
			anno = Integer.parseInt(myanni.getSelectedItem().toString());
			// Lanciare i conteggi degli allenamenti di ciascun giorno (se giorni>28, giorni>29, giorni>:30)
			updateChart();
		}
	}
	
	private void updateChart() {
		// This is set even when no data is built, so a later restore still calls updateChart.
		graphRequest  = true;
		BarData data = null;
		
		switch (this.grafico)
		{
		case 1: data = buildTrainingData(false); break;
		// Modes 2 and 5 to 7 force mese to the sentinel 13 and mode 8 to 14; the builders test
		// mese to pick whole-year or per-year layouts, so the month chosen in the spinner is
		// overwritten and only mese+1 < 13 means a single month.
		case 2:	this.mese = 13; // anno completo, qualsiasi selezione mese vale lo stesso in questo caso
				data = buildTrainingData(false); break;
		// Comparison needs at least two years in pas; otherwise data stays null and the chart
		// keeps its previous content.
		case 3: if (pas.length >= 2)	{
				// If the earliest year is selected there is no earlier year to compare against, so
				// anno moves one year forward and the builder compares it with the earliest year.
				int firstanno = Integer.parseInt(pas[0]);
				if (firstanno == this.anno)
					this.anno++;
				this.mese = 13; // anno completo
				data = buildTrainingData(true);
				}
				break;
		case 4: if (pas.length >= 2)	{
				int firstanno = Integer.parseInt(pas[0]);
				if (firstanno == this.anno)
					this.anno++;
				data = buildTrainingData(true);
				}
				break;
		case 5: this.mese = 13; data = buildEventData(); break;
		case 6: this.mese = 13; data = buildMonthData(); break;
		case 7: this.mese = 13; data = buildDistanceData(); break;
		case 8: this.mese = 14; data = buildEventData(); break;

		}
		
		if (data != null){
			chart.getXAxis().setDrawLabels(true);
			data.setValueFormatter(new GraphValueFormatter(this));
			chart.setData(data);
			// Refresh grafico (sempre)
			chart.invalidate();
		}
	}

}
